/*
 * Shows a reset-password prompt with the supplied message and hides the SMS button. The email
 * button calls LoginPresenter.forgotPassword with the stored email and two empty strings, then
 * closes the dialog.
 */
package com.dorlario.mysogo.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.auth.login.LoginPresenter

/**
 * mPresenter must be a LoginPresenter by the time the email button is tapped; any other value,
 * null included, makes the cast there throw.
 */
class ResetPasswordDialog(var mActivity: Activity, var mPresenter: Any?, email: String, message: String):Dialog(mActivity) {
    var countryCode = "6"
    var bySms = false
    var message1 = ""
    var email1 = ""
    var dialogTitle = ""

    /**
     * The constructor arguments are copied into fields so onCreate can read them after the dialog
     * is shown.
     */
    init {
        email1 = email
        message1 = message
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_reset_password)
        findViewById<TextView>(R.id.tv_pw_description).text = message1
        findViewById<ImageView>(R.id.iv_close_dialog).setOnClickListener {
            dismiss()
        }

        findViewById<Button>(R.id.btn_send_sms).visibility = View.GONE
        findViewById<Button>(R.id.btn_send_email).setOnClickListener {
            var presenter = mPresenter as LoginPresenter
            presenter.forgotPassword(email1, "", "")
            dismiss()
        }
    }
}
