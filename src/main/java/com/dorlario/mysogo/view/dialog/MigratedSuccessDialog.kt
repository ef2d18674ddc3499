/*
 * Tells the user the migration succeeded, then restarts at MainActivity whether they tap OK or
 * press back.
 */
package com.dorlario.mysogo.view.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.MainActivity

class MigratedSuccessDialog(activity: Activity) : Dialog(activity) {

    var mActivity: Activity
    init {
        mActivity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_migrated_success)

        findViewById<TextView>(R.id.tv_title).text = mActivity.getString(R.string.migrated_success_dialog_title)
        findViewById<Button>(R.id.btn_ok).setOnClickListener {
            dismiss()
            mActivity.startActivity(Intent(mActivity, MainActivity::class.java))
            // finishAffinity closes this activity and those below it in the task, leaving
            // MainActivity as the only screen.
            mActivity.finishAffinity()
        }
    }

    /**
     * Back does not simply close the dialog; it leads to the same MainActivity restart as OK.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        dismiss()
        mActivity.startActivity(Intent(mActivity, MainActivity::class.java))
        mActivity.finishAffinity()
    }

}
