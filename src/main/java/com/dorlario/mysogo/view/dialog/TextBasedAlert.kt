/*
 * Shows an in-app alert built from a title, description and image URL. The title or description
 * view is hidden when its text is empty, and the dialog closes on the continue button.
 */
package com.dorlario.mysogo.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorlario.mysogo.R
import com.dorlario.mysogo.view.custom.RoundRectCorner

class TextBasedAlert (private val mActivity: Activity, private val mTitle: String, private val mDescription: String, private val mImage: String): Dialog(mActivity) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_inapp_alert)

        // Glide loads mImage asynchronously into the rounded image view, showing ic_sogo_new while
        // loading and again if the load fails.
        Glide.with(mActivity).load(mImage)
            .apply(RequestOptions().placeholder(R.drawable.ic_sogo_new).error(R.drawable.ic_sogo_new))
            .into(findViewById<RoundRectCorner>(R.id.iv_alert_image))

        // An empty title collapses its view with GONE, so the layout closes up the space instead
        // of leaving a blank line; the description below follows the same rule.
        if (mTitle.isEmpty()){
            findViewById<TextView>(R.id.iv_alert_title).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.iv_alert_title).text = mTitle
        }

        if (mDescription.isEmpty()){
            findViewById<TextView>(R.id.iv_alert_desc).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.iv_alert_desc).text = mDescription
        }
        findViewById<TextView>(R.id.iv_alert_continue).setOnClickListener { dismiss() }
    }
}
