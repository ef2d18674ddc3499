/*
 * Shown over RegisterActivity to prompt for profile completion. Its message names the reward
 * points from AppUtil when a nonzero value is set. One button closes the dialog and stays on
 * registration. The other starts MainActivity with the tid, type, status and sid extras copied
 * from RegisterActivity's intent, then finishes RegisterActivity.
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
import com.dorlario.mysogo.ui.auth.register.RegisterActivity
import com.dorlario.mysogo.util.AppUtil

class RegisterSuccessDialog(activity: Activity?):Dialog(activity!!) {
    /**
     * The constructor casts the activity to RegisterActivity, so a null activity throws on !! and
     * any other activity type fails the cast at construction.
     */
    var mActivity: RegisterActivity = activity as RegisterActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_complete_profile)

        var pointsTxt = "Get the most out of your\nMembership. Complete your\nProfile Info. and be rewarded with " + AppUtil.getCompleteprofile() + " Pts."
        findViewById<TextView>(R.id.tv_just_earned).run{
            // The generic text is used when the points value is null, empty or exactly "0"; for
            // "50" the points sentence ending "rewarded with 50 Pts." is shown. `or` does not
            // short-circuit, so both checks run.
            text = if (AppUtil.getCompleteprofile().isNullOrEmpty() or AppUtil.getCompleteprofile().contentEquals("0")){
                "Get the most out of your\nMembership. Complete your\nProfile Info. And stay in the know about deals & exclusive offers!"
            } else pointsTxt
        }

        // Completing now only closes the dialog, leaving the user in RegisterActivity.
        findViewById<TextView>(R.id.tv_complete_now).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tv_update_later).setOnClickListener {
            val intent = Intent(mActivity, MainActivity::class.java)
            // Each extra is copied as a String, and a missing key forwards null for that extra.
            if (mActivity.intent.extras != null) {
                intent.putExtra("tid", mActivity.intent.extras!!.getString("tid"))
                intent.putExtra("type", mActivity.intent.extras!!.getString("type"))
                intent.putExtra("status", mActivity.intent.extras!!.getString("status"))
                intent.putExtra("sid", mActivity.intent.extras!!.getString("sid"))
            }
            mActivity.startActivity(intent)
            // finish() removes RegisterActivity, so back from MainActivity does not return to
            // registration.
            mActivity.finish()
        }

    }
}
