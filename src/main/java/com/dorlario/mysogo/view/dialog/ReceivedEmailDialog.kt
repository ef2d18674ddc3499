/*
 * Shows a two-button dialog: yes only closes it, while no closes it and opens a
 * ForgotPasswordDialog with the same activity and presenter and the string "New Password".
 */
package com.dorlario.mysogo.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.Button
import com.dorlario.mysogo.R

/**
 * mPresenter is typed Any? and is never used here except to be passed on to the next dialog.
 */
class ReceivedEmailDialog(var mActivity: Activity, var mPresenter: Any?):Dialog(mActivity){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_received_email)

        findViewById<Button>(R.id.btn_yes).setOnClickListener {
            dismiss()
        }

        findViewById<Button>(R.id.btn_no).setOnClickListener {
            dismiss()
            var dialog = ForgotPasswordDialog(mActivity, mPresenter, "New Password")
            dialog.show()
            // Cancelable is set after show(), so the follow-up dialog can be closed with back or
            // an outside touch.
            dialog.setCancelable(true)
        }
    }
}
