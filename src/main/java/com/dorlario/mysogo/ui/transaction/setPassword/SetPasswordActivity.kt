/*
 * Lets the user choose a new password, checks it locally, sends it through SetPasswordPresenter
 * and then decides where to go next. Seven transaction fields arrive as intent extras from
 * startSetPasswordActivity and are kept only so they can be passed on to TransactionDetailActivity
 * when the flow ends. onClick validates both fields and calls presenter.setPassword. passwordSet
 * then shows a success dialog. Closing that dialog either returns to MainActivity, when the date
 * passed in is empty, or asks the presenter to release points. The reply to that request arrives
 * in releasePointsResponse, which opens the transaction detail screen.
 */
package com.dorlario.mysogo.ui.transaction.setPassword

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.ui.transaction.TransactionDetailActivity
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.Validations
import com.xw.repo.XEditText
import java.util.regex.Matcher
import java.util.regex.Pattern

class SetPasswordActivity : BaseActivityMVP<SetPasswordPresenter>(), SetPasswordView, View.OnClickListener {

    lateinit var appPreference: AppPreference
    /**
     * These fields hold the extras read in afterViews. date also acts as the branch key in
     * passwordSet: an empty string leads to MainActivity, and anything else leads to the points
     * release.
     */
    private var transId = ""
    private var type = ""
    private var image = ""
    private var appeal = ""
    private var reason = ""
    private var title = ""
    private var points = ""
    private var date = ""
    private var status = ""

    override fun instantiatePresenter(): SetPasswordPresenter {
        return SetPasswordPresenter(this)
    }

    override fun afterViews() {
        appPreference = AppPreference.getInstance(this)
        // Each !! throws if its extra is absent, so the activity must be opened with all seven
        // keys, as startSetPasswordActivity does.
        date = intent.getStringExtra("date")!!
        transId = intent.getStringExtra("tid")!!
        reason = intent.getStringExtra("treason")!!
        type = intent.getStringExtra("type")!!
        status = intent.getStringExtra("status")!!
        title = intent.getStringExtra("title")!!
        points = intent.getStringExtra("point")!!

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_next).setOnClickListener(this)
    }

    /**
     * A null input becomes the empty string, which fails the length rule. The pattern requires at
     * least one digit, one lowercase letter, one uppercase letter, one symbol from the listed set,
     * no whitespace and eight or more characters. For example, "Abcdef1!" passes, "abcdef1!" fails
     * for lack of an uppercase letter, and "Abc 1!xyz" fails because of the space.
     */
    fun isValidPassword(password: String?): Boolean {
        val pattern: Pattern
        val matcher: Matcher
        val PASSWORD_PATTERN = "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[~`!@#$%^&*()_+=|:;<,>.?/])(?=\\S+$).{8,}$"
        pattern = Pattern.compile(PASSWORD_PATTERN)
        matcher = pattern.matcher(password.orEmpty())

        // The pattern is anchored with ^ and $, so find succeeds only when the entire input
        // matches.
        return matcher.find()
    }

    override fun onClick(v: View?) {
        if (v == findViewById<ImageView>(R.id.iv_back)) {
            finish()
        } else if (v == findViewById<TextView>(R.id.tv_next)) {
            // The checks run in order and stop at the first failure, so only one field shows an
            // error at a time. The match check runs only after both fields pass the rules.
            if (!isValidPassword(findViewById<XEditText>(R.id.et_password).text.toString())) {
                findViewById<XEditText>(R.id.et_password).setError("Password must contain minimum of 8 characters including one uppercase, one lowercase, one number, and one special character")
                return
            }

            if (!isValidPassword(findViewById<XEditText>(R.id.et_confirm_password).text.toString())) {
                findViewById<XEditText>(R.id.et_confirm_password).setError("Password must contain minimum of 8 characters including one uppercase, one lowercase, one number, and one special character")
                return
            }

            if (!Validations.validatePasswordMatch(this, findViewById<XEditText>(R.id.et_password), findViewById<XEditText>(R.id.et_confirm_password)))
                return

            // Only the first field's text is sent. After the match check, both fields hold the
            // same value.
            presenter.setPassword(this, findViewById<XEditText>(R.id.et_password).text.toString())
        }
    }

    override fun onBackPressed() {
        finish()
    }

    override fun passwordSet(commonResponse: CommonResponse) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogLayout: View = inflater.inflate(R.layout.dialog_password_updated, null)
        builder.setView(dialogLayout)

        val tvDesc = dialogLayout.findViewById<TextView>(R.id.tv_description)
        val btnOk = dialogLayout.findViewById<TextView>(R.id.tv_btn_ok)
        tvDesc.text ="Congratulations! You have successfully\nset your password."

        val alertDialog = builder.create()
        btnOk.setOnClickListener {
            alertDialog.dismiss()
        }
        alertDialog.show()
        alertDialog.setCancelable(true)
        alertDialog.setCanceledOnTouchOutside(true)
        // Cancelling the dialog fires both the cancel listener and the dismiss listener. This flag
        // makes the navigation or the points release run only once, whichever listener fires
        // first.
        var handled = false
        alertDialog.setOnDismissListener(DialogInterface.OnDismissListener {
            if (handled) return@OnDismissListener
            handled = true
            alertDialog.dismiss()
            if (date.isEmpty()){
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("", 5)
                startActivity(intent)
                finish()
            }else{
                // The receipt number is read from AppPreference under "RECEIPT_NUMBER", and !!
                // throws if the stored value is null.
                presenter.releasePoints(appPreference.getString("RECEIPT_NUMBER")!!)
            }
        })
        alertDialog.setOnCancelListener(DialogInterface.OnCancelListener {
            if (handled) return@OnCancelListener
            handled = true
            alertDialog.dismiss()
            if (date.isEmpty()){
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("", 5)
                startActivity(intent)
                finish()
            }else{
                presenter.releasePoints(appPreference.getString("RECEIPT_NUMBER")!!)
            }
        })
    }

    override fun releasePointsResponse(commonResponse: CommonResponse) {
        // Passes on the fields received at start, so the detail screen opens for the same
        // transaction. finish then removes this screen from the back stack.
        TransactionDetailActivity.startTransactionDetailActivity(this,date,transId,reason,type,status,title,points)
        finish()
    }

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this, error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this)
    }

    /**
     * Loading state is shown through the base activity's progress dialog, unlike the receipt
     * viewer, which shows nothing.
     */
    override fun showLoading() {
        showProgressDialog()
    }

    override fun hideLoading() {
        hideProgressDialog()
    }

    override fun getLayoutId() = R.layout.fragment_enter_password

    companion object {
        fun startSetPasswordActivity(activity: Activity, date: String, transId: String, transReason: String, type: String, status: String, title: String, points: String) {
            val intent = Intent(activity, SetPasswordActivity::class.java)
                    .putExtra("date", date)
                    .putExtra("tid", transId)
                    .putExtra("treason", transReason)
                    .putExtra("type", type)
                    .putExtra("status", status)
                    .putExtra("title", title)
                    .putExtra("point", points)
            activity.startActivity(intent)
        }
    }
}
