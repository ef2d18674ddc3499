package com.dorlario.mysogo.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.TextView
import com.dorlario.mysogo.R

/**
 * Tells the user that the password reset they asked for has been sent; OK or close dismisses it.
 */
class ForgotPasswordSucessDialog(activity: Activity) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_basic_text)

        findViewById<TextView>(R.id.tv_title).setText(R.string.auth_forgot_password_sent_title)
        findViewById<TextView>(R.id.tv_description).setText(R.string.auth_forgot_password_sent)
        findViewById<TextView>(R.id.tv_btn_ok).setOnClickListener { dismiss() }
        findViewById<android.view.View>(R.id.iv_close).setOnClickListener { dismiss() }
    }
}
