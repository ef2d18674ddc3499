/*
 * Runs phone verification during registration: as soon as the view is ready it opens a modal
 * dialog that collects a country code and phone number, asks the presenter for an OTP, then reads
 * four single-digit boxes and sends the joined code for verification. Presenter callbacks drive
 * the flow: sendOTPResponse starts the counter, onTimerStarted stores the timer, verifyOTPResponse
 * cancels it and requests a profile update, and updatePhoneResponse moves on to DatesFragment. The
 * phone and countryCode fields are written by the dialog and read by every later presenter call.
 * afterViews must run before any callback, because mainActivity and appPreference are lateinit.
 */
package com.dorlario.mysogo.ui.auth.register.otp

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.ui.auth.register.RegisterActivity
import com.dorlario.mysogo.ui.auth.register.dates.DatesFragment
import com.dorlario.mysogo.ui.base.BaseFragmentMVP
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.Validations
import com.dorlario.mysogo.view.dialog.SkipProfileDialog
import com.xw.repo.XEditText

class SocialOTPFragment : BaseFragmentMVP<OTPPresenter>(), OTPView, View.OnClickListener {

    private lateinit var mainActivity: RegisterActivity
    /**
     * Empty until the user picks an item in the dialog's country spinner; after that it holds the
     * value string, not the displayed text.
     */
    var countryCode: String = ""
    /**
     * Raw text of the dialog's phone field, captured each time Apply is pressed.
     */
    private var phone: String = ""
    lateinit var appPreference: AppPreference
    /**
     * Set true when a countdown starts and false when it finishes.
     */
    private var isTimerStarted = false
    /**
     * Assigned only in onTimerStarted; reading it before the presenter has reported a timer
     * throws, so verifyOTPResponse and onTimerFinished rely on that call coming first.
     */
    private lateinit var mTimer: CountDownTimer

    override fun getLayoutId(): Int {
        return R.layout.fragment_enter_otp
    }

    /**
     * Handles the reply to updateProfileAPI, which verifyOTPResponse issues; the non-null
     * assertion assumes a failure reply always carries a message.
     */
    override fun updatePhoneResponse(commonResponse: CommonResponse) {

        if (commonResponse.status == "success") {
            mainActivity.changeFragment(DatesFragment())
        } else {
            AppUtil.showAlertDialog(
                mainActivity,
                getString(R.string.app_name),
                commonResponse.message!!
            )
        }
    }

    /**
     * On success, hides the resend link, rewrites the title as countryCode-phone (for example
     * "+65" and "91234567" give "+65-91234567") and starts the counter with the phone stripped of
     * "+". On failure, pressing OK reopens the phone dialog so the user can try again.
     */
    override fun sendOTPResponse(commonResponse: CommonResponse) {
        if (commonResponse.status == "success") {
            requireView().findViewById<TextView>(R.id.tv_resend).visibility = View.GONE
            val phoneformat = phone.replace("+", "")
            val strResponseMsg =
                    countryCode + "-" + phone

            requireView().findViewById<TextView>(R.id.tv_otp_title).text =
                    "A message OTP sent to your mobile phone " + strResponseMsg + ", please enter for verification."

            presenter.startCounter(mainActivity,phoneformat)
            isTimerStarted = true

        } else {
            AppUtil.showDialogWithCallBack(mainActivity, "", commonResponse.message!!,
                object : AppUtil.Companion.AlertInterface {
                    override fun onOkCLick() {
                        openPhoneDialog()
                    }
                })
        }
    }




    /**
     * Stops the countdown before the profile update so the resend link is not shown after a
     * successful verification.
     */
    override fun verifyOTPResponse(commonResponse: CommonResponse) {

        if (commonResponse.status == "success") {
            mTimer.cancel()
            presenter.updateProfileAPI(appPreference.getString("customer_id")!!,phone,countryCode)
        } else {
            AppUtil.showAlertDialog(
                mainActivity,
                getString(R.string.app_name),
                commonResponse.message!!
            )
        }
    }

    override fun instantiatePresenter(): OTPPresenter {
        return OTPPresenter(this)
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

    override fun afterViews() {
        // The cast requires the host to be RegisterActivity; any other host throws
        // ClassCastException.
        mainActivity = activity as RegisterActivity
        appPreference = AppPreference.getInstance(mainActivity)

        val ivBack: ImageView = requireView().findViewById(R.id.iv_back)
        ivBack.setOnClickListener(this)

        val tvNext: TextView = requireView().findViewById(R.id.tv_next)
        tvNext.setOnClickListener(this)

        requireView().findViewById<TextView>(R.id.tv_skip_now).visibility = View.VISIBLE

        requireView().findViewById<TextView>(R.id.tv_skip_now).setOnClickListener(this)

        // Focuses the first box and toggles the soft keyboard so typing can start at once.
        val etFirstDigit: EditText = requireView().findViewById(R.id.et_first_digit)
        requestFocus(etFirstDigit)
        val etSecondDigit: EditText = requireView().findViewById(R.id.et_second_digit)
        val etThirdDigit: EditText = requireView().findViewById(R.id.et_third_digit)
        val etFourthDigit: EditText = requireView().findViewById(R.id.et_fourth_digit)

        // Forward chain only: the fourth box gets no watcher because there is no next box to move
        // to.
        etFirstDigit.addTextChangedListener(GenericTextWatcher(etFirstDigit, etSecondDigit))
        etSecondDigit.addTextChangedListener(GenericTextWatcher(etSecondDigit, etThirdDigit))
        etThirdDigit.addTextChangedListener(GenericTextWatcher(etThirdDigit, etFourthDigit))

        // Backward chain; the first box passes null, and onKey tests for et_first_digit before it
        // touches previousView.
        etFirstDigit.setOnKeyListener(GenericKeyEvent(etFirstDigit, null))
        etSecondDigit.setOnKeyListener(GenericKeyEvent(etSecondDigit, etFirstDigit))
        etThirdDigit.setOnKeyListener(GenericKeyEvent(etThirdDigit, etSecondDigit))
        etFourthDigit.setOnKeyListener(GenericKeyEvent(etFourthDigit, etThirdDigit))

        // Each box holds one character, so a text length of 1 is what the watchers treat as full.
        etFirstDigit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1))
        etSecondDigit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1))
        etThirdDigit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1))
        etFourthDigit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1))


        // Shown straight away, so a phone number exists before any OTP request or verification.
        openPhoneDialog()

    }

    /**
     * Inflates a fresh view on every call, so reopening the dialog starts with an empty phone
     * field and the spinner back at its first item.
     */
    private fun openPhoneDialog() {
        val builder = AlertDialog.Builder(mainActivity)
        val inflater = mainActivity.layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_verify_phone, null)
        builder.setView(dialogView)
        val alertDialog = builder.create()

        //Set Just Earned
        dialogView.findViewById<TextView>(R.id.tv_just_earned)?.text =
            "Be rewarded with " + AppUtil.getCompleteprofile() + " Pts when you complete your profile info."

        //Spinner
        dialogView.findViewById<Spinner>(R.id.sp_country_code).adapter =
            ArrayAdapter(mainActivity, R.layout.spinner_arrow_down_black_with_padding, AppUtil.getPhoneCountryCodeDisplay())


        // The spinner shows display strings but writes the value string at the same position into
        // countryCode, so the two AppUtil lists must have the same length and order. Any exception
        // is printed and swallowed, leaving countryCode unchanged.
        dialogView.findViewById<Spinner>(R.id.sp_country_code).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                try {
                    val selectedView = dialogView.findViewById<Spinner>(R.id.sp_country_code).selectedView
                    // The spinner's selected row is expected to be a plain TextView, as the item
                    // layout supplies.
                    val itemTV: TextView = selectedView as TextView
                    (itemTV).setTextColor(resources.getColor(R.color.black))
                    (itemTV).setTextSize(20f)
                    (itemTV).setPadding(0, 0, 0, 0)
                    (itemTV).text = AppUtil.getPhoneCountryCodeValues()[position]
                    countryCode = (itemTV).text.toString()

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        dialogView.findViewById<XEditText>(R.id.et_phone).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            // Rejects a leading zero: when the field holds exactly "0" it is cleared. Typing "0"
            // first empties the field, but "10" is kept.
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                if (dialogView.findViewById<XEditText>(R.id.et_phone).text != null
                    && dialogView.findViewById<XEditText>(R.id.et_phone).text!!.length == 1
                ) {
                    if (dialogView.findViewById<XEditText>(R.id.et_phone).text.toString() == "0") {
                        dialogView.findViewById<XEditText>(R.id.et_phone).setText("")
                    }
                }
            }

            override fun afterTextChanged(editable: Editable?) {}
        })

        dialogView.findViewById<TextView>(R.id.tv_btn_apply).setOnClickListener {

            // Assigned before validation, so a rejected number still replaces the previous phone
            // value.
            phone = dialogView.findViewById<XEditText>(R.id.et_phone).text.toString()

            if (Validations.validatePhone(
                    mainActivity,
                    dialogView.findViewById<XEditText>(R.id.et_phone)
                )
            ) {
                run {
                    alertDialog.dismiss()
                    // Dismisses first, then requests the OTP; the reply arrives in
                    // sendOTPResponse.
                    presenter.getOTPAPI(phone, countryCode)
                }
            }
        }  //Dialog Apply Clicked

        // Skip closes the phone dialog and shows the skip-profile dialog, which unlike this one
        // can be dismissed by back or an outside touch.
        dialogView.findViewById<TextView>(R.id.tv_btn_skip).setOnClickListener { //Skip Clicked
            alertDialog.dismiss()
            val skipProfileDialog = SkipProfileDialog(mainActivity)
            if (skipProfileDialog.window != null) {
                // Replaces the window's default background with a transparent one around the
                // dialog's own layout.
                val back = ColorDrawable(Color.TRANSPARENT)
                skipProfileDialog.window!!.setBackgroundDrawable(back)
            }
            skipProfileDialog.show()
            skipProfileDialog.setCancelable(true)
            skipProfileDialog.setCanceledOnTouchOutside(true)
        }

        alertDialog.show()

        // Not cancellable, so the only ways out are Apply with a valid number or Skip.
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)
    }

    /**
     * Finds which view was clicked by comparing it with views looked up again from the root.
     */
    override fun onClick(v: View?) {
        if (v == requireView().findViewById<ImageView>(R.id.iv_back)) {
            openPhoneDialog()
        } else if (v == requireView().findViewById<TextView>(R.id.tv_next)) {
            val etFirstDigit: EditText = requireView().findViewById(R.id.et_first_digit)
            val etSecondDigit: EditText = requireView().findViewById(R.id.et_second_digit)
            val etThirdDigit: EditText = requireView().findViewById(R.id.et_third_digit)
            val etFourthDigit: EditText = requireView().findViewById(R.id.et_fourth_digit)
            // Joins the boxes in order; empty boxes add nothing, so 1, 2, empty, 4 gives "124",
            // which is sent as it is.
            val otp = "" + etFirstDigit.text + etSecondDigit.text + etThirdDigit.text + etFourthDigit.text
            // Uses the phone and countryCode from the last Apply together with the stored
            // customer_id, which must already exist in preferences.
            presenter.verifyOTPAPI(appPreference.getString("customer_id")!!,phone,countryCode,otp)

        } else if (v == requireView().findViewById<View>(R.id.tv_skip_now)) {
            val skipProfileDialog = SkipProfileDialog(mainActivity)
            if (skipProfileDialog.window != null) {
                val back = ColorDrawable(Color.TRANSPARENT)
                skipProfileDialog.window!!.setBackgroundDrawable(back)
            }
            skipProfileDialog.show()
            skipProfileDialog.setCancelable(true)
            skipProfileDialog.setCanceledOnTouchOutside(true)
        }

    }

    /**
     * Backspace on an empty box clears the previous box and moves focus back; returning true
     * consumes the key so the empty box sees no extra delete.
     */
    class GenericKeyEvent(private val currentView: EditText, private val previousView: EditText?) :
        View.OnKeyListener {
        override fun onKey(p0: View?, keyCode: Int, event: KeyEvent?): Boolean {
            // Acts only on the key-down of KEYCODE_DEL, so the matching key-up does not clear a
            // second box.
            if (event!!.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL && currentView.id != R.id.et_first_digit && currentView.text.isEmpty()) {
                //If current is empty then previous EditText's number will also be deleted
                previousView!!.setText(null)
                previousView.requestFocus()
                return true
            }
            return false
        }

    }

    /**
     * Moves focus forward once a box holds one character; any view id other than the first three
     * digits is ignored, so nextView may be null there.
     */
    class GenericTextWatcher(private val currentView: View, private val nextView: View?) :
        TextWatcher {

        override fun afterTextChanged(editable: Editable) {
            val text = editable.toString()
            when (currentView.id) {
                R.id.et_first_digit -> if (text.length == 1) {
                    nextView!!.requestFocus()
                }
                R.id.et_second_digit -> if (text.length == 1) {
                    nextView!!.requestFocus()
                }
                R.id.et_third_digit -> if (text.length == 1) {
                    nextView!!.requestFocus()
                }
            }
        }

        override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {}

        override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {}
    }

    /**
     * Attaches a watcher that moves focus forward when the box fills and back to textViewPrevious
     * when it empties, if there is one.
     */
    private fun textWatcherForOtp(
        textView: TextView,
        textViewNext: TextView,
        textViewPrevious: TextView?
    ) {
        textView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                if (s.isEmpty() && textViewPrevious != null) {
                    textViewPrevious.requestFocus()
                } else if (s.length == 1) {
                    textViewNext.requestFocus()
                }
            }

        })
    }


    /**
     * Toggles the soft input, then focuses the view, so the keyboard opens on the given box.
     */
    private fun requestFocus(view: View) {
        val imm = mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY)
        view.requestFocus()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Tells the presenter the view is gone, so it can stop delivering callbacks to this
        // fragment.
        presenter.onViewDestroyed()

    }

    /**
     * The presenter passes back the timer it started; keeping it lets the verify and finish paths
     * cancel it.
     */
    override fun onTimerStarted(timer: CountDownTimer) {
        isTimerStarted = true
        mTimer = timer
    }

    /**
     * On expiry, hides the countdown text and shows a resend link that requests a new OTP with the
     * same phone and countryCode. That reply goes through sendOTPResponse again, which hides the
     * link and restarts the counter.
     */
    override fun onTimerFinished() {
        isTimerStarted = false
        mTimer.cancel()
        // Each lookup is checked, so a layout without these views is skipped without error.
        if (requireView().findViewById<TextView>(R.id.tv_resend_code) !== null) {
            requireView().findViewById<TextView>(R.id.tv_resend_code).visibility = View.INVISIBLE
        }
        if (requireView().findViewById<TextView>(R.id.tv_resend) !== null) {
            requireView().findViewById<TextView>(R.id.tv_resend).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_resend).setOnClickListener {
                    presenter.getOTPAPI(phone, countryCode)
            }
        }

    }
}
