/*
 * Lets the user change their password by validating three fields locally and then asking the
 * presenter to update it on the server. afterViews wires the back and next views to onClick.
 * onClick checks the new and confirm passwords before calling presenter.updatePassword. The
 * presenter reports back through profileUpdatePassword, showError, showTimedOutError and the
 * loading callbacks. On success, the new password is saved under "pw_str" in AppPreference once
 * the confirmation dialog is dismissed, and the user is sent back to ProfilePasswordActivity.
 */
package com.dorlario.mysogo.ui.profile.changePassword

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.ui.profile.password.ProfilePasswordActivity
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.Validations
import com.xw.repo.XEditText
import timber.log.Timber

class ChangePassActivity : BaseActivityMVP<ChangePassPresenter>(), ChangePassView,
    View.OnClickListener {

    /**
     * Set in afterViews; onClick and the success dialog read and write it.
     */
    lateinit var appPreference: AppPreference


    override fun instantiatePresenter(): ChangePassPresenter = ChangePassPresenter(this)

    override fun getLayoutId(): Int = R.layout.activity_change_password

    override fun afterViews() {
        appPreference = AppPreference.getInstance(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_next).setOnClickListener(this)
    }

    /**
     * Identifies the clicked view by comparing it with the views looked up again by id.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<ImageView>(R.id.iv_back)) {
            startActivity(Intent(this, ProfilePasswordActivity::class.java))
            finish()
        } else if (v == findViewById<TextView>(R.id.tv_next)) {

            val pwStr = appPreference.getString("pw_str")

            val oldPass = findViewById<XEditText>(R.id.et_old_password).text.toString()
            val newPass = findViewById<XEditText>(R.id.et_password).text.toString()
            val confirmPass =
                findViewById<XEditText>(R.id.et_confirm_password).text.toString()

            // Checks run in a fixed order, and only the first failure is reported. The order is
            // new password strength, new versus old, confirm strength, and then whether new and
            // confirm match.
            if (!isValidPassword(newPass)) {

                findViewById<XEditText>(R.id.et_password).error =
                    "Password must contain minimum of 8 characters including one uppercase, one lowercase, one number, and one special character"
            } else if (newPass == oldPass) {

                findViewById<XEditText>(R.id.et_password).error =
                    "New password cannot be the same as old password"
            } else if (!isValidPassword(confirmPass)) {
                findViewById<XEditText>(R.id.et_confirm_password).error =
                    "Password must contain minimum of 8 characters including one uppercase, one lowercase, one number, and one special character"
            } else {
                if (!Validations.validatePasswordMatch(
                        this,
                        findViewById<XEditText>(R.id.et_password),
                        findViewById<XEditText>(R.id.et_confirm_password)
                    )
                ) {
                    // The mismatch dialog's OK callback does nothing, so the user stays on the
                    // form to retry.
                    AppUtil.showDialogWithCallBack(
                        this,
                        "Password Mismatch",
                        "Passwords you have entered do not\nmatch. Please try again",
                        object : AppUtil.Companion.AlertInterface {
                            override fun onOkCLick() {}

                        })
                } else {
                    // The new password is passed before the old one.
                    presenter.updatePassword(
                        this,
                        newPass,
                        oldPass
                    )

                }

            }
        }


    }

    /**
     * Back goes explicitly to ProfilePasswordActivity instead of relying on the back stack.
     */
    override fun onBackPressed() {
        startActivity(Intent(this, ProfilePasswordActivity::class.java))
        finish()
    }

    override fun profileUpdatePassword(commonResponse: CommonResponse) {
        // The status is lowercased, so "SUCCESS" and "Success" both count as success.
        val status = commonResponse.status!!.lowercase()
        if (status == "success") {

            val builder = AlertDialog.Builder(this)
            val inflater = this.layoutInflater
            val  dialogLayout: View =
                inflater.inflate(R.layout.dialog_password_changed, null)
            builder.setView(dialogLayout)
            val btnOK = dialogLayout.findViewById<TextView>(R.id.tv_btn_ok)
            val dialog = builder.create()
            btnOK.setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()
            // Cancellation is turned off after show, so only the OK button dismisses the dialog,
            // which then triggers the dismiss listener.
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)

            // Stores the confirm field's text, which the match check has made equal to the new
            // password, and then leaves for ProfilePasswordActivity.
            dialog.setOnDismissListener {
                dialog.dismiss()
                appPreference.putString(
                    "pw_str",
                    findViewById<XEditText>(R.id.et_confirm_password).text.toString()
                )
                startActivity(
                    Intent(
                        this,
                        ProfilePasswordActivity::class.java
                    ))
                finish()
            }
        } else {
            // Any non-success status shows the server message in an alert with an empty title.
            val message: String = commonResponse.message!!
            AppUtil.showAlertDialog(
                this,
                "",
                message
            )
        }
    }

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this, error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this)
    }

    override fun showLoading() {
        Timber.i("show Loading Profile")
        showProgressDialog()
    }

    override fun hideLoading() {
        Timber.i("hide Loading Profile")
        hideProgressDialog()
    }

    /**
     * Requires a digit, a lowercase letter, an uppercase letter and one of the listed symbols,
     * with no whitespace and at least 8 characters. For example, "Abcdef1!" passes, while
     * "abcdef1!" fails for lacking an uppercase letter.
     */
    fun isValidPassword(password: String?): Boolean {
        val passRegex =
            Regex("^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[~`!@#$%^&*()_+=|:;<,>.?/])(?=\\S+$).{8,}$")
        return password != null && passRegex.find(password) != null
    }
}
