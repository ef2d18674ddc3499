/*
 * Runs the one-time-code step of a phone number change inside ProfileEditActivity: four
 * one-character fields collect a four-digit code, and focus moves between them as digits are typed
 * or deleted. afterViews reads the phone number from AppPreference and asks the presenter to start
 * a countdown. The presenter hands that timer back through onTimerStarted, and when it runs out,
 * onTimerFinished shows a resend link. Tapping next sends the joined code for verification. A
 * successful verify cancels the timer and calls updateProfileAPI, and a successful update shows a
 * dialog whose OK button restarts ProfileEditActivity.
 */
package com.dorlario.mysogo.ui.profile.edit.otp

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.eventbus.RegisterBus
import com.dorlario.mysogo.ui.base.BaseFragmentMVP
import com.dorlario.mysogo.ui.profile.edit.ProfileEditActivity
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils

class OTPEditFragment  : BaseFragmentMVP<OTPEditPresenter>(), OTPEditView,
    View.OnClickListener {
    /**
     * Assigned only in onTimerStarted, so the cancel calls in onClick and verifyOTPResponse depend
     * on the presenter having delivered a timer first; otherwise the lateinit access throws.
     */
    private lateinit var mTimer: CountDownTimer
    private var isTimerStarted = false

    private var eventbus = RegisterBus()
    override fun getLayoutId() = R.layout.fragment_enter_otp

    /**
     * Set in afterViews; any callback reached before that throws on this lateinit.
     */
    lateinit var appPreference: AppPreference
    private lateinit var mainActivity: ProfileEditActivity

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

    override fun instantiatePresenter(): OTPEditPresenter {
        return OTPEditPresenter(this)
    }

    /**
     * Filled from the "user_phone" preference in afterViews and reused by the counter and the
     * resend link.
     */
    private var phone = ""
    /**
     * Runs once the view exists: it binds the activity and preferences, shows the number, and
     * wires the buttons and the four digit fields. It then starts the first countdown.
     */
    override fun afterViews() {
        mainActivity = activity as ProfileEditActivity
        appPreference = AppPreference.getInstance(mainActivity)
        // The !! throws if no "user_phone" value is stored.
        phone = appPreference.getString("user_phone")!!
        if (phone.isNotEmpty())
            requireView().findViewById<TextView>(R.id.tv_otp_phone).text = phone

        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_next).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_skip_now).setOnClickListener(this)

        // Show the keyboard
        val et_first_digit = requireView().findViewById<EditText>(R.id.et_first_digit)
        requestFocus(et_first_digit)

        val et_second_digit = requireView().findViewById<EditText>(R.id.et_second_digit)
        // Each watcher moves focus forward once its field holds one character; the fourth field
        // gets no forward watcher because it is the last.
        et_first_digit.addTextChangedListener(GenericTextWatcher(et_first_digit, et_second_digit))

        val et_third_digit = requireView().findViewById<EditText>(R.id.et_third_digit)
        et_second_digit.addTextChangedListener(GenericTextWatcher(et_second_digit, et_third_digit))

        val et_fourth_digit = requireView().findViewById<EditText>(R.id.et_fourth_digit)
        et_third_digit.addTextChangedListener(GenericTextWatcher(et_third_digit, et_fourth_digit))

        // Backspace handling points each field at the one before it; the first field has none, so
        // it gets null.
        et_first_digit.setOnKeyListener(GenericKeyEvent(et_first_digit, null));
        et_second_digit.setOnKeyListener(GenericKeyEvent(et_second_digit, et_first_digit));
        et_third_digit.setOnKeyListener(GenericKeyEvent(et_third_digit, et_second_digit));
        et_fourth_digit.setOnKeyListener(GenericKeyEvent(et_fourth_digit, et_third_digit));

        // Limiting each field to one character makes a length of 1 mean the field is full, which
        // is what GenericTextWatcher checks.
        et_first_digit.filters = arrayOf(InputFilter.LengthFilter(1));
        et_second_digit.filters = arrayOf(InputFilter.LengthFilter(1));
        et_third_digit.filters = arrayOf(InputFilter.LengthFilter(1));
        et_fourth_digit.filters = arrayOf(InputFilter.LengthFilter(1));

        // Only the plus sign is stripped, e.g. "+123" becomes "123" before it reaches the counter.
        val phoneNumber = phone.replace("+", "")
        presenter.startCounter(mainActivity, phoneNumber)
        requireView().findViewById<TextView>(R.id.tv_skip_now).visibility = View.GONE
    }

    override fun onClick(v: View?) {
        // Each branch looks the view up again and compares references to tell which control was
        // clicked.
        if (v == requireView().findViewById<ImageView>(R.id.iv_back)) {
            mainActivity.onBackPressed()

        } else if (v == requireView().findViewById<TextView>(R.id.tv_next)) {
            val etFirst = requireView().findViewById<EditText>(R.id.et_first_digit).text
            val etSecond = requireView().findViewById<EditText>(R.id.et_second_digit).text
            val etThird = requireView().findViewById<EditText>(R.id.et_third_digit).text
            val etFourth = requireView().findViewById<EditText>(R.id.et_fourth_digit).text

            // The four field texts are joined in order, e.g. 1, 2, 3, 4 gives "1234"; blank fields
            // simply make the string shorter, and no length is checked here.
            val otp = "$etFirst$etSecond$etThird$etFourth"
            // The stored customer id, phone and country code go with the code; the presenter
            // answers through verifyOTPResponse.
            presenter.verifyOTPAPI(
                appPreference.getString(
                    "customer_id"
                )!!,
                appPreference.getString("user_phone")!!,
                appPreference.getString("user_country_code")!!, otp
            )
        } else if (v == requireView().findViewById<TextView>(R.id.tv_skip_now)) {
            // The countdown is stopped before ProfileEditActivity is started again.
            mTimer.cancel()
            startActivity(Intent(mainActivity, ProfileEditActivity::class.java))

        }
    }

    /**
     * On a backspace press in an empty field other than the first, this clears the previous field
     * and moves focus there, returning true so the key is consumed. Every other key returns false
     * and is left to the EditText.
     */
    class GenericKeyEvent internal constructor(
        private val currentView: EditText,
        private val previousView: EditText?
    ) :
        View.OnKeyListener {
        override fun onKey(p0: View?, keyCode: Int, event: KeyEvent?): Boolean {
            // The first-digit check keeps the null previousView of the first field from ever being
            // dereferenced.
            if (event!!.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL && currentView.id != R.id.et_first_digit
                && currentView.text.isEmpty()
            ) {
                //If current is empty then previous EditText's number will also be deleted
                previousView!!.text = null
                previousView.requestFocus()
                return true
            }
            return false
        }
    }

    /**
     * Advances focus to nextView as soon as the watched field reaches one character.
     */
    class GenericTextWatcher(private val currentView: View, private val nextView: View?) :
        TextWatcher {
        override fun afterTextChanged(editable: Editable) {
            val text = editable.toString()
            // Only the first three fields are matched, and afterViews always gives those a
            // non-null nextView; the fourth field's id falls through and nothing happens.
            when (currentView.id) {
                R.id.et_first_digit -> if (text.length == 1) nextView!!.requestFocus()
                R.id.et_second_digit -> if (text.length == 1) nextView!!.requestFocus()
                R.id.et_third_digit -> if (text.length == 1) nextView!!.requestFocus()
            }
        }

        override fun beforeTextChanged(
            arg0: CharSequence,
            arg1: Int,
            arg2: Int,
            arg3: Int
        ) {
        }

        override fun onTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
        }

    }

    /**
     * Attaches a watcher that moves focus back to editTextPrevious when the field empties, if
     * there is one. When the field holds exactly one character, it moves focus forward instead.
     */
    private fun textWatcherForOtp(
        editTextCurrent: TextView, editTextNext: TextView,
        editTextPrevious: TextView?
    ) {
        editTextCurrent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence, start: Int, count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence, start: Int, before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable) {
                if (editable.isEmpty() && editTextPrevious != null) {
                    editTextPrevious.requestFocus()
                } else if (editable.length == 1) {
                    editTextNext.requestFocus()
                }
            }
        })
    }

    /**
     * Toggles the soft keyboard through InputMethodManager and then focuses the view, so the first
     * field is ready for typing.
     */
    private fun requestFocus(view: View) {
        val imm = mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE)
                as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY)
        view.requestFocus()
    }


    /**
     * Answer to a resend request. Only the exact status "success" hides the resend link, shows the
     * countdown label and starts a new counter; anything else shows the server message, and the !!
     * throws if that message is null.
     */
    override fun sendOTPResponse(commonResponse: CommonResponse) {
        val isSuccess = commonResponse.status == "success"
        if (isSuccess) {

            requireView().findViewById<TextView>(R.id.tv_resend).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_resend_code)?.visibility = View.VISIBLE
            val phoneNumber = phone.replace("+", "")
            presenter.startCounter(mainActivity, phoneNumber)
            isTimerStarted = true
        } else {
            AppUtil.showAlertDialog(
                mainActivity,
                getString(R.string.app_name),
                commonResponse.message!!
            )
        }
    }


    /**
     * After a successful verify, the timer is cancelled and the number is saved with
     * updateProfileAPI, whose answer arrives in updatePhoneResponse. A failed verify shows the
     * server message in an alert.
     */
    override fun verifyOTPResponse(commonResponse: CommonResponse) {
        val isSuccess = commonResponse.status == "success"
        if (isSuccess) {
            mTimer.cancel()
            presenter.updateProfileAPI(
                appPreference.getString(
                    "customer_id"
                )!!,
                appPreference.getString("user_phone")!!,
                appPreference.getString("user_country_code")!!
            )
        } else {
            AppUtil.showAlertDialog(
                mainActivity,
                getString(R.string.app_name),
                commonResponse.message!!
            )
        }
    }

    /**
     * On success, a dialog confirms the change, and pressing OK starts ProfileEditActivity again;
     * a failure shows the server message.
     */
    override fun updatePhoneResponse(commonResponse: CommonResponse) {
        val isSuccess = commonResponse.status == "success"
        if (isSuccess) {
            AppUtil.showDialogWithCallBack(mainActivity, "Mobile Number Update",
                "Your mobile number has been successfully updated!",
                object : AppUtil.Companion.AlertInterface {

                    override fun onOkCLick() {
                        startActivity(Intent(mainActivity, ProfileEditActivity::class.java))
                    }

                })
        } else {
            AppUtil.showAlertDialog(
                mainActivity,
                getString(R.string.app_name),
                commonResponse.message!!
            )
        }
    }

    /**
     * Lets the presenter drop its reference to this view once the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.onViewDestroyed()
    }

    /**
     * The presenter passes in the running timer here; keeping it lets the skip and verify paths
     * cancel it later.
     */
    override fun onTimerStarted(timer: CountDownTimer) {
        isTimerStarted = true
        mTimer = timer
    }

    /**
     * When the countdown ends, the countdown label is hidden and the resend link is shown. The
     * link requests a new code with the stored phone, plus sign kept, and the answer comes back
     * through sendOTPResponse.
     */
    override fun onTimerFinished() {
        isTimerStarted = false
        requireView().findViewById<TextView>(R.id.tv_resend_code)?.visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.tv_resend)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_resend)?.setOnClickListener {
            presenter.getOTPAPI(phone, appPreference.getString("user_country_code")!!)
        }
    }

}
