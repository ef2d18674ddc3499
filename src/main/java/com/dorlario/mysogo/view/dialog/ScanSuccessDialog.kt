/*
 * Shows the keep-receipt layout and, when its button is tapped, starts MainActivity from the host
 * activity.
 */
package com.dorlario.mysogo.view.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.widget.TextView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.services.PohKongDBOpenHelper
import com.dorlario.mysogo.ui.MainActivity

class ScanSuccessDialog(activity: Activity) : Dialog(activity) {
    var mActivity: Activity = activity

    lateinit var helper: PohKongDBOpenHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_keep_receipt)

        findViewById<TextView>(R.id.btn_got_it).setOnClickListener {
            // The dialog is not dismissed and the host is not finished here, so both remain
            // beneath MainActivity on the back stack.
            mActivity.startActivity(Intent(mActivity, MainActivity::class.java))
        }
    }
}
