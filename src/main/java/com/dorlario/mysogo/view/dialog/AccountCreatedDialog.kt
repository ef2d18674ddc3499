/*
 * Registration dialog that may show the points just earned and, on Next, moves the hosting
 * activity to a fragment chosen by the stored social media token.
 */
package com.dorlario.mysogo.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.TextView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.auth.register.RegisterActivity
import com.dorlario.mysogo.ui.auth.register.dates.DatesFragment
import com.dorlario.mysogo.ui.auth.register.otp.SocialOTPFragment
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil

class AccountCreatedDialog(activity: Activity?) :
    Dialog(activity!!) {
    var mActivity: RegisterActivity

    private lateinit var appPreference: AppPreference

    init {
        // Requires a non-null RegisterActivity; any other activity fails this cast.
        mActivity = activity as RegisterActivity
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_account_created)
        appPreference = AppPreference.getInstance(mActivity)

        // The reward line changes only when AppUtil.register is neither "" nor "0"; a value of
        // "50" yields "You have been rewarded" with "50 Pts." on the next line.
        if (!AppUtil.register.contentEquals("")  && !AppUtil.register.contentEquals("0")){
            findViewById<TextView>(R.id.tv_just_earned).text = "You have been rewarded\n" + AppUtil.register + " Pts."
        }

        // click action for next button
        findViewById<TextView>(R.id.tv_next).setOnClickListener {
            // With no stored socialmediatoken the flow goes to DatesFragment, otherwise to
            // SocialOTPFragment; the dialog is dismissed before either switch.
            if(appPreference.getString("socialmediatoken").isNullOrEmpty()){
                dismiss()
                mActivity.changeFragment(DatesFragment())
            }else{
                dismiss()
                mActivity.changeFragment(SocialOTPFragment())
            }
        }
    }
}
