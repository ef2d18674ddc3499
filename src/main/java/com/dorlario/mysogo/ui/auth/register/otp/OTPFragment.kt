/*
 * Drives a four-box one-time-code screen shared by registration, login password reset and profile
 * password change, with the presenter handling network calls and the countdown. afterViews picks
 * the host activity, wires the digit boxes to move focus forward on input and back on delete, and
 * starts the countdown. Presenter callbacks (onTimerStarted, onTimerFinished, the send, verify,
 * update and reset responses) update the shared timer and flags, then route to the next fragment
 * through the host's changeFragment. The host type, the reset flags and whether a social-media
 * token is stored together decide which API is called and which screen follows.
 */
package com.dorlario.mysogo.ui.auth.register.otp

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.sms_reset_otp.SmsResetOtpResponse
import com.dorlario.mysogo.ui.auth.login.LoginActivity
import com.dorlario.mysogo.ui.auth.register.RegisterActivity
import com.dorlario.mysogo.ui.auth.register.SkipProfileFragment
import com.dorlario.mysogo.ui.auth.register.confirmMigrationDetails.ConfirmDetailsFragment
import com.dorlario.mysogo.ui.auth.register.dates.DatesFragment
import com.dorlario.mysogo.ui.auth.register.password.PasswordFragment
import com.dorlario.mysogo.ui.base.BaseFragmentMVP
import com.dorlario.mysogo.ui.profile.password.ProfilePasswordActivity
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import kotlinx.android.synthetic.main.fragment_enter_otp.*

class OTPFragment : BaseFragmentMVP<OTPPresenter>(), OTPView, View.OnClickListener {

    // Read from the "reset_by_sms" argument; when true, Next and resend go through the
    // password-reset APIs instead of the registration verify and send APIs.
    private var isResetBySMS = false
    // Only picks between email and phone inside the reset paths and selects the email wording of
    // the title; it never sends the registration flow down the reset APIs by itself.
    private var isResetByEmail = false
    private var isTimerStarted = false
    // Assigned only in onTimerStarted, so every cancel call relies on the presenter having
    // reported a timer first.
    private lateinit var mTimer: CountDownTimer
    // Set in afterViews only when the host is a RegisterActivity, LoginActivity or
    // ProfilePasswordActivity; for any other host afterViews returns before any wiring.
    private lateinit var mainActivity: Activity
    lateinit var appPreference: AppPreference
    // Holds the stored user phone; it is filled at the end of afterViews and read later by
    // sendOTPResponse when the countdown restarts.
    private var phone = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_enter_otp
    }

    // Last step of the social-media branch of verifyOTPResponse: success moves a registration host
    // on to DatesFragment, and failure shows the server message.
    override fun updatePhoneResponse(commonResponse: CommonResponse) {
        if (commonResponse.status == "success") {
            if (mainActivity is RegisterActivity) {
                (mainActivity as RegisterActivity).changeFragment(DatesFragment())
            }
        } else {
            AppUtil.showAlertDialog(
                mainActivity,
                getString(R.string.app_name),
                commonResponse.message!!
            )
        }
    }

    // Reply to a resend: success hides the resend link and restarts the countdown with the stored
    // phone minus its "+", e.g. "+60123" becomes "60123".
    override fun sendOTPResponse(commonResponse: CommonResponse) {
        if (commonResponse.status == "success") {
            tv_resend.visibility = View.GONE
            val phoneNumber = phone.replace("+", "")
            presenter.startCounter(mainActivity, phoneNumber, isResetByEmail)
            isTimerStarted = true
        } else {
            AppUtil.showAlertDialog(
                mainActivity,
                getString(R.string.app_name),
                commonResponse.message!!
            )
        }
    }

    // Success stops the countdown and branches: a stored social-media token triggers
    // updateProfileAPI, whose reply lands in updatePhoneResponse; otherwise a migrated account
    // goes to ConfirmDetailsFragment and any other account to PasswordFragment.
    override fun verifyOTPResponse(commonResponse: CommonResponse) {
        if (commonResponse.status == "success") {
            mTimer.cancel()

            val token = mPreference.getString("socialmediatoken")
            if (!token.isNullOrEmpty()) {

                presenter.updateProfileAPI(
                    appPreference.getString("customer_id")!!,
                    appPreference.getString("user_phone")!!,
                    appPreference.getString("user_country_code")!!
                )
            } else {
                val isMigrated = appPreference.getBoolean("is_migrated", false)
                if (isMigrated) {
                    if (mainActivity is RegisterActivity) {
                        (mainActivity as RegisterActivity).changeFragment(ConfirmDetailsFragment())
                    }
                } else {
                    if (mainActivity is RegisterActivity) {
                        (mainActivity as RegisterActivity).changeFragment(PasswordFragment())
                    }
                }
            }
        } else {
            AppUtil.showAlertDialog(
                mainActivity,
                getString(R.string.app_name),
                commonResponse.message!!
            )
        }
    }

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(requireActivity(), error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(requireActivity())
    }

    override fun showLoading() {
        showProgressDialog()
    }

    override fun hideLoading() {
        hideProgressDialog()
    }

    override fun instantiatePresenter(): OTPPresenter {
        return OTPPresenter(this)
    }

    override fun afterViews() {

        // A missing bundle or key counts as false, which leaves the registration flow.
        isResetBySMS = arguments?.getBoolean("reset_by_sms") ?: false
        isResetByEmail = arguments?.getBoolean("reset_by_email") ?: false

        // Each branch stores the same activity reference; the checks only keep unknown hosts out.
        if ((activity is RegisterActivity)) {
            mainActivity = activity as Activity
        } else if ((activity is LoginActivity)) {
            mainActivity = activity as Activity
        } else if ((activity is ProfilePasswordActivity)) {
            mainActivity = activity as Activity
        } else {
            return
        }

        // Both reset flows share the same heading, while registration keeps the layout's own text.
        if (isResetBySMS || isResetByEmail) {
            tv_phone_verify.text = "OTP Verification"
        }

        appPreference = AppPreference.getInstance(mainActivity)

        iv_back.setOnClickListener(this)
        tv_next.setOnClickListener(this)
        tv_skip_now.setOnClickListener(this)

        val et_first_digit = requireView().findViewById<EditText>(R.id.et_first_digit)
        val et_second_digit = requireView().findViewById<EditText>(R.id.et_second_digit)
        val et_third_digit = requireView().findViewById<EditText>(R.id.et_third_digit)
        val et_fourth_digit = requireView().findViewById<EditText>(R.id.et_fourth_digit)

        // Opens the keyboard and puts the caret in the first box so typing can start at once.
        requestFocus(et_first_digit)

        // The fourth box gets no forward watcher because there is no box after it.
        et_first_digit.addTextChangedListener(GenericTextWatcher(et_first_digit,et_second_digit))
        et_second_digit.addTextChangedListener(GenericTextWatcher(et_second_digit,et_third_digit))
        et_third_digit.addTextChangedListener(GenericTextWatcher(et_third_digit,et_fourth_digit))

        // The first box gets no previous view, and GenericKeyEvent never goes back from it.
        et_first_digit.setOnKeyListener(GenericKeyEvent(et_first_digit,null))
        et_second_digit.setOnKeyListener(GenericKeyEvent(et_second_digit,et_first_digit))
        et_third_digit.setOnKeyListener(GenericKeyEvent(et_third_digit,et_second_digit))
        et_fourth_digit.setOnKeyListener(GenericKeyEvent(et_fourth_digit,et_third_digit))

        // One character per box is what lets GenericTextWatcher treat length 1 as a full box and
        // move on.
        et_first_digit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1))
        et_second_digit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1))
        et_third_digit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1))
        et_fourth_digit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1))

        val phoneNumber = phone.replace("+", "")
        presenter.startCounter(mainActivity, phoneNumber, isResetByEmail)

        // Builds the displayed number, e.g. country code "60" and phone "1234" show as "60-1234";
        // missing values become empty strings.
        val countryCode = appPreference.getString("user_country_code") ?: ""
        val phone = appPreference.getString("user_phone") ?: ""
        val intCountryCode = "$countryCode-$phone"
        tv_otp_title.text = if (isResetByEmail) "A message OTP sent to your email address ${appPreference.getString("user_email","")},please enter for verification."
        else "A message OTP sent to your mobile phone $intCountryCode,please enter for verification."

        this.phone = appPreference.getString("user_phone") ?: ""
    }


    // when compares the clicked view with the synthetic view properties, so only these three views
    // are handled.
    override fun onClick(v: View?) {
        when (v) {
            iv_back -> mainActivity.onBackPressed()

            tv_next -> {
                if (isResetBySMS) {
                    val countryCode = appPreference.getString("user_country_code")
                    // The code is the four boxes joined in order, e.g. 1, 2, 3, 4 gives "1234"; an
                    // empty box adds nothing, so the string can be shorter.
                    val otp =
                        ("" + et_first_digit.text + et_second_digit.text + et_third_digit.text + et_fourth_digit.text)

                    // The email is sent only for an email reset, otherwise an empty string, and
                    // the country code is sent without its "+".
                    presenter.getResetPasswordOTPAPI(
                        if (isResetByEmail) (appPreference.getString("user_email") ?: "")
                        else "",
                        appPreference.getString("user_phone") ?: "",
                        countryCode?.replace("+", "") ?: "",
                        otp
                    )

                } else {

                    val otp =
                        ("" + et_first_digit.text + et_second_digit.text + et_third_digit.text + et_fourth_digit.text)

                    // With a social-media token the customer id goes along with the code; without
                    // one an empty id is sent.
                    val token = mPreference.getString("socialmediatoken")
                    if (!token.isNullOrEmpty()) {
                        presenter.verifyOTPAPI(
                            appPreference.getString("customer_id")!!,
                            appPreference.getString("user_phone")!!,
                            appPreference.getString("user_country_code")!!,
                            otp
                        )
                    } else {
                        presenter.verifyOTPAPI(
                            "",
                            appPreference.getString("user_phone")!!,
                            appPreference.getString("user_country_code")!!,
                            otp
                        )
                    }
                }
            }

            tv_skip_now -> {
                // The countdown is stopped before leaving, so it cannot fire onTimerFinished on
                // this fragment later.
                mTimer.cancel()
                if (mainActivity is RegisterActivity) {
                    (mainActivity as RegisterActivity).changeFragment(SkipProfileFragment())
                }
            }
        }
    }

    // Attaches a watcher that moves focus to second once first holds one character and back to
    // previous once it is emptied.
    private fun textWatcherForOtp(first: TextView, second: TextView, previous: TextView?) {

        first.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                if (s.isEmpty() && previous != null) {
                    previous.requestFocus()
                } else if (s.length == 1) {
                    second.requestFocus()
                }
            }
        })
    }

    // Toggles the soft keyboard before taking focus, so a keyboard that is already open may be
    // closed instead.
    private fun requestFocus(view: View) {
        val imm = mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY)

        view.requestFocus()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tells the presenter the view is gone once the fragment is destroyed.
        presenter.onViewDestroyed()
    }

    // Keeping the timer lets the success and skip paths cancel it before navigating.
    override fun onTimerStarted(timer: CountDownTimer) {
        isTimerStarted = true
        mTimer = timer
    }

    // The countdown label is hidden and the resend link shown; the safe calls allow for the views
    // being absent when the timer ends.
    override fun onTimerFinished() {
        isTimerStarted = false
        mTimer.cancel()

        tv_resend_code?.visibility = View.INVISIBLE
        tv_resend?.let {
            it.visibility = View.VISIBLE

            it.setOnClickListener {
                // Resend follows the same split as Next: the reset flow calls forgotPassword, with
                // an email only for email resets, and registration calls getOTPAPI.
                if (isResetBySMS) {

                    presenter.forgotPassword(
                        if (isResetByEmail) (appPreference.getString("user_email") ?: "")
                        else "",
                        appPreference.getString("user_phone") ?: "",
                        appPreference.getString("user_country_code") ?: ""
                    )

                } else {
                    presenter.getOTPAPI(
                        appPreference.getString("user_phone")!!,
                        appPreference.getString("user_country_code")!!
                    )
                }
            }
        }
    }

    // Reply to the reset verification: success stores the returned customer id and opens
    // PasswordFragment with "reset_by_sms" set, on whichever reset host is showing.
    override fun onResetBySMSResponse(response: SmsResetOtpResponse) {
        super.onResetBySMSResponse(response)
        if (response.status == "success") {
            mTimer.cancel()

            appPreference.putString(
                "customer_id",
                response.custid
            )
            val fragment = PasswordFragment()
            val bundle = Bundle()
            bundle.putBoolean("reset_by_sms", isResetBySMS)
            fragment.arguments = bundle

            if (mainActivity is LoginActivity) {
                (mainActivity as LoginActivity).changeFragment(fragment)
            } else if (mainActivity is ProfilePasswordActivity) {
                (mainActivity as ProfilePasswordActivity).changeFragment(fragment)
            }
        } else {
            // The failure dialog is built from requireActivity and has an empty title, unlike the
            // app-name title used by the other responses.
            AppUtil.showAlertDialog(
                requireActivity(),
                "",
                response.message
            )
        }
    }


    // Moves focus forward as soon as one of the first three boxes holds a character; the id check
    // limits it to those boxes, which must be given a nextView.
    class GenericTextWatcher(private val currentView:View,private val nextView:View?):TextWatcher {
        override fun beforeTextChanged(p0: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(editable: Editable) {
            val text = editable.toString()
            when(currentView.id){
                R.id.et_first_digit-> if (text.length==1)nextView!!.requestFocus()
                R.id.et_second_digit-> if (text.length==1)nextView!!.requestFocus()
                R.id.et_third_digit-> if (text.length==1)nextView!!.requestFocus()
            }

        }

    }
    // Handles delete on an empty box by clearing the previous box and focusing it, so repeated
    // deletes walk back one digit at a time.
    class GenericKeyEvent(private val currentView:EditText,private val previousView:EditText?):View.OnKeyListener {
        override fun onKey(p0: View?, keyCode: Int, event: KeyEvent?):Boolean {
            // Only key-down is handled, so each press acts once and key-up events fall through.
            if (event!!.action==KeyEvent.ACTION_DOWN){
                if (keyCode==KeyEvent.KEYCODE_DEL)
                {
                    // The first box has nothing before it, so delete there is left to the
                    // EditText.
                    if (currentView.id!=R.id.et_first_digit)
                    {
                        //the focus is not in first digit
                        //so if EditTextBox is blank then switch to previous view and also clear the data on previous view
                        if (currentView.text.isEmpty())
                        {
                            previousView!!.setText(null)
                            previousView.requestFocus()
                            // Returning true consumes the delete so the EditText does not process
                            // it as well.
                            return true
                        }
                    }
                }
            }
            // Any other key, or delete in a box that still holds a digit, is left to the
            // EditText's normal handling.
            return false
        }


    }
}
