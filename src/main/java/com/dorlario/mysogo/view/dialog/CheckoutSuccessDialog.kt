/*
 * Shows a checkout confirmation whose OK button closes the dialog, finishes the host activity and
 * stores "1" under "wallet_tab".
 */
package com.dorlario.mysogo.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import com.dorlario.mysogo.R
import com.dorlario.mysogo.util.AppPreference
import kotlinx.android.synthetic.main.dialog_checkout_success.*

class CheckoutSuccessDialog(activity: Activity) : Dialog(activity) {
    var mActivity = activity
    lateinit var appPreference: AppPreference

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_checkout_success)
        appPreference = AppPreference.getInstance(mActivity)

        tv_btn_ok.setOnClickListener {
            dismiss()
            mActivity.finish()
            // Runs after finish(), which only schedules the activity's teardown, so the preference
            // write still happens.
            appPreference.putString("wallet_tab", "1")
        }
    }
}
