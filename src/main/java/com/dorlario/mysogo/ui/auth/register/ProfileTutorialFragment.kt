/*
 * Shows a tutorial layout for two seconds, then opens MainActivity and finishes RegisterActivity.
 * Any tid, type, status and sid extras that reached the registration screen are passed on to
 * MainActivity.
 */
package com.dorlario.mysogo.ui.auth.register

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.base.BaseFragment

class ProfileTutorialFragment : BaseFragment() {
    private lateinit var mainActivity: RegisterActivity
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_profile_tutorial, container, false)
        mainActivity = activity as RegisterActivity
        // This timer is a local value and is never cancelled, so onFinish has to check for itself
        // whether the fragment is still attached.
        val timer = object: CountDownTimer(2000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
        }
        override fun onFinish() {
            // After the fragment is detached, startActivity would fail, so a late finish does
            // nothing instead.
            if (!isAdded) return
            val mainIntent = Intent(mainActivity, MainActivity::class.java)
            if(mainActivity.intent.extras != null) {
                // getString returns null for a missing key, so MainActivity gets a null value for
                // that extra rather than no entry.
                mainIntent.putExtra("tid", mainActivity.intent.extras!!.getString("tid"))
                mainIntent.putExtra("type", mainActivity.intent.extras!!.getString("type"))
                mainIntent.putExtra("status", mainActivity.intent.extras!!.getString("status"))
                mainIntent.putExtra("sid", mainActivity.intent.extras!!.getString("sid"))
            }
            startActivity(mainIntent)
            // Finishing the host removes the registration screens, so pressing back in
            // MainActivity does not return to them.
            mainActivity.finish()
        }
    }
    timer.start()

    return view
    }
}
