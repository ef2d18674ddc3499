/*
 * Asks the user to confirm leaving. OK dismisses the dialog and calls finishAffinity on the host,
 * which closes it and the activities below it that share its affinity, while Cancel only
 * dismisses.
 */
package com.dorlario.mysogo.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import com.dorlario.mysogo.R
import kotlinx.android.synthetic.main.dialog_exit.*

class ExitDialog(activity: Activity) : Dialog(activity) {
    var mActivity = activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_exit)
        tv_btn_ok.setOnClickListener {
            dismiss()
            mActivity.finishAffinity()
        }
        tv_btn_cancel.setOnClickListener {
            dismiss()
        }
    }
}
