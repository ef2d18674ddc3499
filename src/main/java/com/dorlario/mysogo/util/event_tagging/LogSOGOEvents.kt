/*
 * Sends a named analytics event to Firebase, with one parameter whose key and value are both the
 * event name.
 */
package com.dorlario.mysogo.util.event_tagging

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent

object LogSOGOEvents {
    fun doEventLog(context: Context, eventName: String){
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        firebaseAnalytics.logEvent(eventName){
            param(value= eventName , key = eventName)
        }
    }
}
