/*
 * Confirms skipping profile completion in RegisterActivity. When AppUtil holds a nonzero points
 * value, the message names that reward. Complete-now closes the dialog to stay. Update-later
 * starts MainActivity with the tid, type, status and sid extras copied from RegisterActivity's
 * intent, then finishes RegisterActivity.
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

class SkipProfileDialog(activity: Activity?):Dialog(activity!!){
    /**
     * activity must be a non-null RegisterActivity; null throws on !! and any other type fails
     * this cast.
     */
    var mActivity: RegisterActivity = activity as RegisterActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_skip_profile)

        // The layout's default text stays when the points value is null, empty or "0"; for "20"
        // the message ends "rewarded 20 Pts.".
        if (!(AppUtil.getCompleteprofile().isNullOrEmpty() or AppUtil.getCompleteprofile().contentEquals("0"))){
            findViewById<TextView>(R.id.tv_just_earned).text = "Please complete your Profile Info.\nat your 'Edit Profile' section to be\nrewarded " + AppUtil.getCompleteprofile() + " Pts."
        }

        findViewById<TextView>(R.id.tv_complete_now).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tv_update_later).setOnClickListener {
            val intent = Intent(mActivity, MainActivity::class.java)
            // Without extras MainActivity starts with none; with extras, each missing key is
            // forwarded as a null string.
            if (mActivity.intent.extras != null) {
                intent.putExtra("tid", mActivity.intent.extras!!.getString("tid"))
                intent.putExtra("type", mActivity.intent.extras!!.getString("type"))
                intent.putExtra("status", mActivity.intent.extras!!.getString("status"))
                intent.putExtra("sid", mActivity.intent.extras!!.getString("sid"))
            }
            mActivity.startActivity(intent)
            mActivity.finish()
        }
    }

}
