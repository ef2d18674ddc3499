/*
 * Screen where the user enters a code sent to their stored phone number, has the presenter verify
 * it, and on success updates the profile with that number. afterViews reads the phone from
 * AppPreference, links four one-character fields so focus moves forward and back, and asks the
 * presenter to start a countdown. The presenter returns the timer through onTimerStarted. When the
 * countdown finishes, a resend link requests a new code. Results come back through
 * verifyOTPResponse, sendOTPResponse and updatePhoneResponse, and any failure shows the server's
 * message in a dialog.
 */
package com.dorlario.mysogo.ui.profile.view.verifyOTP

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import kotlinx.android.synthetic.main.fragment_enter_otp.*

class VerifyOTPActivity : BaseActivityMVP<VerifyOTPPresenter>(), VerifyOTPView, View.OnClickListener {

    // Assigned in afterViews, so every callback that reads it must run after that; an earlier read
    // throws UninitializedPropertyAccessException.
    lateinit var appPreference: AppPreference
    private var phone = ""
    private var isTimerStarted = false
    // Set only through onTimerStarted; verifyOTPResponse cancels it, so a successful verification
    // that arrives before the presenter has reported a timer would throw.
    private lateinit var mTimer: CountDownTimer

    override fun updatePhoneResponse(commonResponse: CommonResponse) {
        // Any status other than exactly "success" falls to the alert branch.
        if (commonResponse.status.equals("success")) {

            AppUtil.showDialogWithCallBack(this, "Mobile Number Update", "Your mobile number has been successfully updated!",
                object : AppUtil.Companion.AlertInterface {
                    override fun onOkCLick() {
                        appPreference.putString("APPLY_TOURIST", "TRUE")
                        val intent = Intent(this@VerifyOTPActivity, MainActivity::class.java)
                        intent.putExtra("", 5)
                        startActivity(intent)
                    }
                })

        } else {
            // The message is force-unwrapped, so a failed response must carry a non-null message.
            AppUtil.showAlertDialog(this, getString(R.string.app_name), commonResponse.message!!)
        }
    }

    override fun sendOTPResponse(commonResponse: CommonResponse) {
        if (commonResponse.status == "success") {
            // The resend link stays hidden while the new countdown runs; "+" is removed before
            // counting, e.g. "+15551234" becomes "15551234".
            tv_resend.visibility = View.GONE
            getPresenter().startCounter(this, phone.replace("+", ""))
            isTimerStarted = true
        } else {
            AppUtil.showAlertDialog(this, getString(R.string.app_name), commonResponse.message!!)
        }

    }

    override fun verifyOTPResponse(commonResponse: CommonResponse) {

        if (commonResponse.status == "success") {
            mTimer.cancel()
            // Verification success cancels the countdown, then updates the profile from the stored
            // preference values, not from the text on screen.
            getPresenter().updateProfileAPI(

                appPreference.getString("customer_id")!!,
                appPreference.getString("user_phone")!!,
                appPreference.getString("user_country_code")!!
            )
        } else {
            AppUtil.showAlertDialog(this, getString(R.string.app_name), commonResponse.message!!)
        }
    }


    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(
            this,
            error
        )
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(
            this
        )
    }

    override fun showLoading() {
        showProgressDialog()
    }

    override fun hideLoading() {
        hideProgressDialog()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_enter_otp
    }

    override fun instantiatePresenter(): VerifyOTPPresenter {
        return VerifyOTPPresenter(this)
    }

    override fun afterViews() {
        appPreference = AppPreference.getInstance(this)
        phone = appPreference.getString("user_phone")!!
        // An empty stored phone leaves the layout's default text in place; a null value throws at
        // the force-unwrap above.
        if (!phone.isEmpty()) {
            tv_otp_phone.text = phone
        }

        iv_back.setOnClickListener(this)
        tv_next.setOnClickListener(this)
        tv_skip_now.setOnClickListener(this)


        requestFocus(et_first_digit)
        // Each field names the next field (focus after one character) and the previous one (focus
        // after clearing). The fourth field's next is itself, so focus stays there, and the first
        // has no previous field.
        textWatcherForOtp(et_first_digit, et_second_digit, null)
        textWatcherForOtp(et_second_digit, et_third_digit, et_first_digit)
        textWatcherForOtp(et_third_digit, et_fourth_digit, et_second_digit)
        textWatcherForOtp(et_fourth_digit, et_fourth_digit, et_third_digit)

        // The one-character cap ensures afterTextChanged only sees a length of 0 or 1.
        et_first_digit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1))
        et_second_digit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1))
        et_third_digit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1))
        et_fourth_digit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1))

        // The countdown starts as soon as the screen opens, before any resend.
        getPresenter().startCounter(this, phone.replace("+", ""))
        tv_skip_now.visibility = View.GONE
    }

    override fun onClick(v: View?) {

        when (v) {
            iv_back -> {
                onBackPressed()
            }

            tv_next -> {
                // Digits are joined in field order, e.g. 1, 2, 3, 4 gives "1234"; empty fields add
                // nothing, so a shorter code can be sent.
                val location = "" + et_first_digit.text + et_second_digit.text + et_third_digit.text + et_fourth_digit.text
                getPresenter().verifyOTPAPI(
                    appPreference.getString("customer_id")!!,
                    appPreference.getString("user_phone")!!,
                    appPreference.getString("user_country_code")!!,
                    location
                )
            }
        }
    }

    /*
       function to do auto focus for the otp
    */

    private fun textWatcherForOtp(first: TextView, second: TextView, previous: TextView?) {
        first.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {

                // Deleting in a field that is already empty changes no text, so this does not fire
                // and focus stays put.
                if (s.isEmpty() && previous != null) {
                    previous.requestFocus()
                } else if (s.length == 1) {
                    second.requestFocus()
                }
            }
        })
    }

    private fun requestFocus(view: View) {
        val imm =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // toggleSoftInput flips the keyboard's state instead of only showing it, then focus moves
        // to the view.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY)
        view.requestFocus()
    }

    override fun onDestroy() {
        super.onDestroy()
        getPresenter().onViewDestroyed()
    }

    override fun onTimerStarted(timer: CountDownTimer) {
        isTimerStarted = true
        // Kept so a successful verification can stop the countdown.
        this.mTimer = timer
    }

    override fun onTimerFinished() {
        isTimerStarted = false
        // INVISIBLE keeps the label's space in the layout, unlike GONE.
        tv_resend_code.visibility = View.INVISIBLE
        tv_resend.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                // The reply arrives in sendOTPResponse, which hides this link again and restarts
                // the countdown.
                getPresenter().getOTPAPI(
                    appPreference.getString("user_phone")!!,
                    appPreference.getString("user_country_code")!!
                )
            }
        }
    }


}
