/*
 * Offers a migrating user three choices: close the page, request a password-reset link for an
 * existing account, or go to registration. The login choice opens an email dialog that validates
 * the input, stores it in emailForgot and hands it to MigrateSelectionPresenter.forgotPassword.
 * The presenter reports back through showLoading, hideLoading, the error methods or
 * profileForgotPassword. On success the stored email is quoted in a confirmation, and pressing OK
 * opens LoginActivity and closes this screen.
 */
package com.dorlario.mysogo.ui.auth.migrateUser

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.ui.auth.login.LoginActivity
import com.dorlario.mysogo.ui.auth.register.RegisterActivity
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.xw.repo.XEditText

class MigrateSelectionActivity : BaseActivityMVP<MigrateSelectionPresenter>(), MigrateSelectionView,
    View.OnClickListener {


    /**
     * The presenter gets this activity as its view, so its results come back through the
     * MigrateSelectionView overrides below.
     */
    override fun instantiatePresenter(): MigrateSelectionPresenter {
        return MigrateSelectionPresenter(this)
    }

    /**
     * Last email accepted by the dialog. It is kept as a field because the reply arrives later and
     * profileForgotPassword quotes it. It stays empty until a valid submission.
     */
    private var emailForgot = ""




    /**
     * All three controls share this activity as listener, so onClick has to tell them apart.
     */
    override fun afterViews() {
        findViewById<ImageView>(R.id.iv_close_page).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_login).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_sign_up).setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        // Each branch compares the clicked View by reference with a fresh findViewById result, so
        // a click from any other view matches no branch and is ignored.
        when (v) {
            findViewById<ImageView>(R.id.iv_close_page) -> {
                finish()
            }

            findViewById<TextView>(R.id.tv_login) -> {
                val builder = AlertDialog.Builder(this)
                val dialogView = layoutInflater.inflate(R.layout.dialog_migrate_email, null)
                builder.setView(dialogView)

                val alertDialog = builder.create()


                dialogView.findViewById<ImageView>(R.id.iv_close_dialog)
                    .setOnClickListener {
                        alertDialog.dismiss()
                    }
                dialogView.findViewById<TextView>(R.id.btn_submit).setOnClickListener {
                    // This local shadows the field of the same name, which is why the field is
                    // written below through this.emailForgot.
                    val emailForgot =
                        dialogView.findViewById<XEditText>(R.id.et_pw_email).text.toString()
                    // Emptiness is checked first, so a blank field gets the fill-in message rather
                    // than the invalid-email one. In both error cases the dialog stays open.
                    if (emailForgot.isEmpty()) {
                        AppUtil.showAlertDialog(
                            this@MigrateSelectionActivity,
                            "",
                            "Please fill in all the fields."
                        )
                    } else if (!AppUtil.isValidEmail(emailForgot)) {
                        AppUtil.showAlertDialog(
                            this@MigrateSelectionActivity,
                            "",
                            "Please key in a valid email address."
                        )
                    } else {
                        // The field is set before the request starts, so it holds this email by
                        // the time profileForgotPassword runs. The dialog closes only after a
                        // valid submission.
                        this.emailForgot = emailForgot
                        presenter.forgotPassword(emailForgot)
                        alertDialog.dismiss()
                    }

                }
                alertDialog.show()
                alertDialog.setCancelable(true)
                alertDialog.setCanceledOnTouchOutside(true)
            }

            findViewById<TextView>(R.id.tv_sign_up) -> {
                val intent = Intent(this, RegisterActivity::class.java)
                // Registration is opened with IS_MIGRATED set to true. This screen is not
                // finished, unlike the login path's success case.
                intent.putExtra("IS_MIGRATED", true)

                startActivity(intent)
            }


        }
    }


    /**
     * The status is compared with the api_success string ignoring case, so "SUCCESS" and "success"
     * both match. Any other status shows the server's message under the app name.
     */
    override fun profileForgotPassword(commonResponse: CommonResponse) {
        if (commonResponse.status.equals(getString(R.string.api_success), true)) {
            AppUtil.showDialogWithCallBack(this,
                "Reset Password",
                "A verification link has been sent to ${emailForgot}",
                object : AppUtil.Companion.AlertInterface {
                    override fun onOkCLick() {
                        startActivity(Intent(this@MigrateSelectionActivity, LoginActivity::class.java))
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
     * Called directly for String errors, and also through MigrateSelectionView's default
     * showError(Int) for resource IDs such as the no-internet message.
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


    override fun getLayoutId(): Int {
        return R.layout.activity_migrate_methods
    }
}
