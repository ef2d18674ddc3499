/*
 * Asks the user to confirm signing out and, on confirmation, wipes the signed-in state and
 * restarts at the login screen. The OK handler blanks each stored login field in AppPreference,
 * clears the offline cache and the stored push messages, and empties the global application token.
 * It then clears the preference store before leaving. Cancel only closes the dialog.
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
import com.dorlario.mysogo.ui.auth.login.LoginActivity
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.offline_caching.OfflineCacheUtils

class LogOutDialog(activity: Activity) : Dialog(activity){

    var mActivity:Activity
    /**
     * Created only inside the OK handler, so it stays uninitialized until the user confirms.
     */
    lateinit var helper: PohKongDBOpenHelper

    init {
        mActivity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_log_out)

        findViewById<TextView>(R.id.tv_btn_ok).setOnClickListener {
            val appPreference = AppPreference.getInstance(mActivity)
            appPreference.putBoolean("login_status", false)
            appPreference.putBoolean("remember_me", false)
            appPreference.putString("user_email", "")
            appPreference.putString("user_phone", "")
            appPreference.putString("user_nric", "")
            appPreference.putString("pw_str", "")
            appPreference.putString("customer_id", "")
            appPreference.putString("sid", "")
            appPreference.putString("user_name", "")
            appPreference.putString("user_firstname", "")
            appPreference.putString("user_lastname", "")
            appPreference.putString("displayed_message", "")

            // Clearing all offline caches
            OfflineCacheUtils.clearCache()
            // Clearing the stored push messages
            helper = PohKongDBOpenHelper(mActivity)
            helper.deleteTable()
            // Clearing application token globally
            AppUtil.applicationToken = ""

            appPreference.clear()
            // The dialog is dismissed before the activity stack goes away, because a dialog still
            // showing when its activity is destroyed leaks its window.
            dismiss()
            mActivity.startActivity(Intent(mActivity, LoginActivity::class.java))
            // finishAffinity closes this activity and the ones below it in the task, so pressing
            // back from login cannot return to signed-in screens.
            mActivity.finishAffinity()
        }

        findViewById<TextView>(R.id.tv_btn_cancel).setOnClickListener {
            dismiss()
        }


    }
}
