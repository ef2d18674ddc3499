/*
 * Collects the current, new and repeated password, checks them in a fixed order, and passes the
 * new and current password to the presenter given at construction. That presenter is held as Any?,
 * and its runtime type decides both the prefill in onCreate and which updatePassword runs on
 * submit. Each failed check marks one field and stops there.
 */
package com.dorlario.mysogo.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.profile.edit.ProfileEditPresenter
import com.dorlario.mysogo.ui.profile.password.ProfilePasswordPresenter
import com.dorlario.mysogo.ui.settings.SettingsPresenter
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.Validations
import kotlinx.android.synthetic.main.dialog_change_password.*

class ChangePasswordDialog(activity: Activity, profilePasswordPresenter: Any?) : Dialog(activity) {
    var mActivity: Activity
    var appPreference: AppPreference
    var mProfilePasswordPresenter: Any? = null

    init {
        this.mActivity = activity
        appPreference = AppPreference.getInstance(mActivity)
        this.mProfilePasswordPresenter = profilePasswordPresenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_change_password)
        if (mProfilePasswordPresenter is ProfileEditPresenter) {
            // On the profile-edit path the current field is prefilled with the stored password, so
            // the first submit check passes unless the user edits it. Focus then moves to the
            // new-password field.
            et_current_password.setText(AppPreference.getInstance(mActivity).getString("pw_str"))
            Validations.requestFocus(et_new_password, mActivity)
        }
        tv_submit.setOnClickListener {
            AppUtil.hideKeyboard(mActivity)
            val oldPW = appPreference.getString("pw_str")
            val currPw = et_current_password.text.toString()
            val newPw = et_new_password.text.toString()
            val reNewPw = et_new_re_password.text.toString()

            // Checks run in this order and only the first failure is reported. Example: with
            // stored and typed current "Abcdef1!" and new "Abcdef1!", the new password passes the
            // pattern but stops at the equality check below.
            if (oldPW != currPw) {
                et_current_password.error = "Current password does not match"
            } else if (!isValidPassword(newPw)) {
                et_new_password.error = "Password must contain minimum of 8 characters including one uppercase, one lowercase, one number, and one special character"
            } else if (newPw == currPw) {
                et_new_password.error = "New password cannot be the same as old password"
            } else if (!isValidPassword(reNewPw)) {
                et_new_re_password.error = "Password must contain minimum of 8 characters including one uppercase, one lowercase, one number, and one special character"
            } else if (!Validations.validatePasswordMatch(mActivity, et_new_password, et_new_re_password)) {
                AppUtil.showDialogWithCallBack(mActivity, "Password Mismatch",
                    "Passwords you have entered do not\nmatch. Please try again",
                    object : AppUtil.Companion.AlertInterface {
                        override fun onOkCLick() {
                        }
                    })
            } else {
                // Each branch dismisses right after calling updatePassword, passing the new
                // password first and the current one second. A presenter that is neither profile
                // type goes to the SettingsPresenter branch.
                when (mProfilePasswordPresenter) {
                    is ProfilePasswordPresenter -> {
                        (mProfilePasswordPresenter as ProfilePasswordPresenter).updatePassword(
                            mActivity,
                            newPw,
                            currPw
                        )
                        dismiss()
                    }
                    is ProfileEditPresenter -> {
                        (mProfilePasswordPresenter as ProfileEditPresenter).updatePassword(
                            mActivity,
                            newPw,
                            currPw
                        )
                        dismiss()                    }
                    else -> {
                        (mProfilePasswordPresenter as SettingsPresenter).updatePassword(
                            mActivity,
                            newPw,
                            currPw
                        )
                        dismiss()                    }
                }

            }
        }
    }

    // At least 8 characters with a digit, a lowercase and an uppercase letter, a special character and no whitespace
    fun isValidPassword(password: String?): Boolean {
        // A null password fails before matching. Each lookahead requires one character class
        // somewhere in the string, and \S+$ bars any whitespace. So "Abcdef1!" passes, while
        // "abcdef1!" (no uppercase) and "Abcdef1 !" (a space) fail.
        return password != null && """^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[~`!@#$%^&*()_+=|:;<,>.?/])(?=\S+$).{8,}$""".toRegex().find(password) != null
    }
}
