/*
 * Asks the user whether to proceed. Proceeding opens an email dialog whose valid input is stored
 * in emailForgot and passed to NewCardPresenter.forgotPassword. Maybe later and the back key just
 * close the screen. Invalid input is flagged on the field itself with setError instead of a
 * separate alert. The presenter answers through profileForgotPassword, which on success confirms
 * the link was sent to the stored email and then moves to LoginActivity.
 */
package com.dorlario.mysogo.ui.auth.newCard

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.ui.auth.login.LoginActivity
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.xw.repo.XEditText

class NewCardActivity : BaseActivityMVP<NewCardPresenter>(), NewCardView, View.OnClickListener {


    override fun instantiatePresenter(): NewCardPresenter {
        return NewCardPresenter(this)
    }

    /**
     * Holds the submitted email until the asynchronous reply reaches profileForgotPassword.
     */
    private var emailForgot = ""


    override fun afterViews() {
        findViewById<TextView>(R.id.tv_yes_proceed).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_maybe_later).setOnClickListener(this)

    }

    override fun profileForgotPassword(commonResponse: CommonResponse) {
        // A case-insensitive match against api_success counts as success. Anything else shows the
        // server's message titled with the app name.
        if (commonResponse.status.equals(getString(R.string.api_success), true)) {
            AppUtil.showDialogWithCallBack(this,
                "Reset Password",
                "A verification link has been sent to ${emailForgot}",
                object : AppUtil.Companion.AlertInterface {
                    override fun onOkCLick() {
                        startActivity(Intent(this@NewCardActivity, LoginActivity::class.java))
                        // Finishing after starting LoginActivity removes this screen from the back
                        // stack.
                        finish()

                    }

                })
        } else {
            AppUtil.showAlertDialog(
                this,
                getString(R.string.app_name),
                commonResponse.message!!
            )
        }

    }

    /**
     * Also reached through NewCardView's default showError(Int), for example with the no-internet
     * message.
     */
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

    override fun onClick(v: View?) {
        // Clicked views are matched by reference against fresh findViewById results.
        when (v) {
            findViewById<TextView>(R.id.tv_yes_proceed) -> {
                val builder = AlertDialog.Builder(this)
                val dialogView = layoutInflater.inflate(R.layout.dialog_migrate_email, null)

                builder.setView(dialogView)

                val alertDialog = builder.create()



                dialogView.findViewById<ImageView>(R.id.iv_close_dialog)
                    .setOnClickListener {
                        alertDialog.dismiss()
                    }
                dialogView.findViewById<TextView>(R.id.btn_submit).setOnClickListener {
                    val emailForgot =
                        dialogView.findViewById<XEditText>(R.id.et_pw_email).text.toString()
                    // Errors are set on the field and the dialog stays open. An empty value never
                    // reaches isValidEmail.
                    if (emailForgot.isEmpty()) {
                        dialogView.findViewById<XEditText>(R.id.et_pw_email)
                            .setError("Email cannot be empty")

                    } else if (!AppUtil.isValidEmail(emailForgot)) {
                        dialogView.findViewById<XEditText>(R.id.et_pw_email)
                            .setError("Invalid Email")

                    } else {
                        // Inside this lambda, this is the activity, so this reaches the field past
                        // the local of the same name.
                        this.emailForgot = emailForgot
                        presenter.forgotPassword(emailForgot)
                        alertDialog.dismiss()
                    }

                }
                alertDialog.show()
                alertDialog.setCancelable(true)
                alertDialog.setCanceledOnTouchOutside(true)
            }

            findViewById<TextView>(R.id.tv_maybe_later) -> {
                finish()
            }

        }
    }

    /**
     * Finishes directly without calling super, the same as the maybe-later button.
     */
    override fun onBackPressed() {
        finish()
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_create_card
    }
}
