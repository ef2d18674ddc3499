/*
 * Final step of registration: it shows the points earned for completing the profile and then moves
 * on to MainActivity. It needs a RegisterActivity host, carries that activity's launch extras
 * forward and then finishes it.
 */
package com.dorlario.mysogo.view.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.auth.register.RegisterActivity
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil

class ProfileCompletedDialog(activity: Activity) : Dialog(activity) {
    var mActivity: RegisterActivity
    private lateinit var appPreference:AppPreference

    init {
        // The cast throws ClassCastException if the dialog is built from any other activity.
        mActivity = activity as RegisterActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_profile_completed)

        appPreference = AppPreference.getInstance(mActivity)

        // With AppUtil.completeprofile set to "50" this reads "You have been rewarded 50 Pts.";
        // the check below hides the line when the value is null, empty or "0".
        findViewById<TextView>(R.id.tv_just_earned).text="You have been rewarded ${AppUtil.completeprofile} Pts."

        if (AppUtil.completeprofile.isNullOrEmpty() or (AppUtil.completeprofile=="0")){
            findViewById<TextView>(R.id.tv_just_earned).visibility=View.GONE
        }

        findViewById<TextView>(R.id.tv_next).setOnClickListener {
            val intent = Intent(mActivity, MainActivity::class.java)
            // When extras exist, tid, type, status and sid are copied across, and any key missing
            // from them is put as null.
            if(mActivity.intent.extras != null){
                intent.putExtra("tid",mActivity.intent.extras!!.getString("tid"))
                intent.putExtra("type",mActivity.intent.extras!!.getString("type"))
                intent.putExtra("status",mActivity.intent.extras!!.getString("status"))
                intent.putExtra("sid",mActivity.intent.extras!!.getString("sid"))
            }
            mActivity.startActivity(intent)
            mActivity.finish()
        }
    }
}
