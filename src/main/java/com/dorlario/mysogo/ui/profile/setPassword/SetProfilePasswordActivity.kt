/*
 * Screen where the user sets a new password. It checks two fields locally, asks the presenter to
 * send the first one, and shows the server's message in a dialog that closes the screen. Back and
 * next clicks both go to onClick. Loading calls from the presenter map to the base activity's
 * progress dialog, and error calls map to ServerErrorUtils dialogs.
 */
package com.dorlario.mysogo.ui.profile.setPassword

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.Validations
import com.xw.repo.XEditText

import kotlin.text.Regex

import kotlinx.android.synthetic.main.fragment_enter_password.*

class SetProfilePasswordActivity : BaseActivityMVP<SetProfilePasswordPresenter>(), SetProfilePasswordView,
        View.OnClickListener {

    // Picks the interface default, which resolves the resource and ends in showError(String)
    // below, so resource-based errors also appear as the network error dialog.
    override fun showError(errorResId: Int) {
        super<SetProfilePasswordView>.showError(errorResId)
    }

    override fun instantiatePresenter(): SetProfilePasswordPresenter {
        return SetProfilePasswordPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_enter_password
    }

    override fun afterViews() {
        iv_back.setOnClickListener(this)
        tv_next.setOnClickListener(this)
    }


    // Requires a digit, a lowercase letter, an uppercase letter, one of the listed symbols, no
    // whitespace, and at least 8 characters. "Passw0rd!" passes, "passw0rd!" fails for the missing
    // uppercase, and null returns false.
    fun isValidPassword(password: String?): Boolean {
        val PASSWORD_PATTERN = "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[~`!@#\$%^&*()_+=|:;<,>.?/])(?=\\S+\$).{8,}\$";
        return password != null && Regex(PASSWORD_PATTERN).find(password) != null
    }

    override fun onClick(v: View?) {
        if (v == iv_back) {
            finish()
        } else if (v == tv_next) {
            // The checks run in order and stop at the first failure, so one tap marks at most one
            // field. When validatePasswordMatch returns false, nothing is sent to the presenter.
            if (!isValidPassword(et_password.text.toString())) {
                et_password.error = "Password must contain minimum of 8 characters including one uppercase, one lowercase, one number, and one special character"
            } else if (!isValidPassword(et_confirm_password.text.toString())) {
                et_confirm_password.error = "Password must contain minimum of 8 characters including one uppercase, one lowercase, one number, and one special character"
            } else if (!Validations.validatePasswordMatch(this,
                            et_password, et_confirm_password)) {
            } else
                getPresenter().setPassword(this, et_password.text.toString())
        }
    }

    // Every way the dialog closes (the OK button, back, or an outside tap) ends in finish(), so
    // the screen closes once the user dismisses the server's message.
    override fun passwordSet(commonResponse: CommonResponse) {
        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogView: View? = inflater.inflate(R.layout.dialog_simple, null)
        builder.setView(dialogView)
        val message = dialogView!!.findViewById<TextView>(R.id.tv_description)
        message.text = commonResponse.message
        val dialog = builder.create()
        dialogView.findViewById<TextView>(R.id.tv_btn_ok).setOnClickListener {
            dialog.dismiss()

        }
        dialog.show()

        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setOnDismissListener(DialogInterface.OnDismissListener {
            finish()

        })

        dialog.setOnCancelListener(DialogInterface.OnCancelListener {
            finish()
        })
    }


    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this, error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this)

    }

    override fun showLoading() {
        showProgressDialog()
    }

    override fun hideLoading() {
        hideProgressDialog()
    }
}
