/*
 * Offers three choices on the receipt error layout. Cancel goes to MainActivity and retry goes to
 * ScanActivity, each in a new task and each finishing the host activity. Report opens
 * TechnicalActivity with issue category 2 and, when AppUtil holds one, the image URI as a string.
 */
package com.dorlario.mysogo.view.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.widget.TextView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.scan.ScanActivity
import com.dorlario.mysogo.ui.support.technical.TechnicalActivity
import com.dorlario.mysogo.util.AppUtil

class ScanReceiptErrorDialog(var mActivity: Activity) : Dialog(mActivity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_receipt_error)
        findViewById<TextView>(R.id.tv_btn_cancel).setOnClickListener {
            dismiss()
            // The dialog is dismissed before finish(), so it is not left attached to a finishing
            // activity.
            mActivity.startActivity(Intent(mActivity, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            mActivity.finish()
        }

        findViewById<TextView>(R.id.tv_btn_retry).setOnClickListener {
            dismiss()
            mActivity.startActivity(Intent(mActivity, ScanActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            mActivity.finish()
        }

        findViewById<TextView>(R.id.tv_btn_report).setOnClickListener {
            // Report neither dismisses the dialog nor finishes the host, so returning from
            // TechnicalActivity shows this dialog again.
            val intent = Intent(mActivity, TechnicalActivity::class.java)
            intent.putExtra("ISSUE CAT", 2)
            // The image extra is added only for a non-null URI whose string form is non-empty.
            if (!(AppUtil.getImageNewUri() == null || AppUtil.getImageNewUri().toString().isEmpty())) {
                intent.putExtra("ISSUE IMAGE", AppUtil.getImageNewUri().toString())
            }

            mActivity.startActivity(intent)
        }
    }
}
