/*
 * Runs the OTP step of reward checkout inside RewardDetailActivity: four one-character boxes
 * collect a code, a two-minute countdown gates the resend link, and RewardDetailPresenter does the
 * network calls. afterViews reads the arguments and stored user details, wires focus movement
 * between the boxes and starts the countdown. Tapping next joins the digits and asks the presenter
 * to verify them; a successful verification stops the timer and updates the phone number, and that
 * response either sends the user back or tells the host activity the data is verified. Checkout
 * responses store the new point balance and show a success dialog that clears the back stack.
 */
package com.dorlario.mysogo.ui.reward.checkout

import android.app.Activity
import android.content.Context.INPUT_METHOD_SERVICE
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.View.OnKeyListener
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CheckOutResponse
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.reward.detail.RewardDetailResponse
import com.dorlario.mysogo.data.remote.model.wallet.voucher.SharePeopleResponse
import com.dorlario.mysogo.ui.base.BaseFragmentMVP
import com.dorlario.mysogo.ui.reward.detail.RewardDetailActivity
import com.dorlario.mysogo.ui.reward.detail.RewardDetailPresenter
import com.dorlario.mysogo.ui.reward.detail.RewardDetailView
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.Validations
import com.dorlario.mysogo.view.dialog.CheckoutSuccessDialog
import com.dorlario.mysogo.view.listener.DataVerifyListener
import kotlinx.android.synthetic.main.fragment_checkout_otp.*
import java.util.Locale
import java.util.concurrent.TimeUnit

class CheckoutOTPFragment : BaseFragmentMVP<RewardDetailPresenter>(),
    RewardDetailView, View.OnClickListener {

    /**
     * Host activity, set in afterViews by casting; hosting this fragment in any other activity
     * throws ClassCastException there.
     */
    private lateinit var mainActivity: RewardDetailActivity
    private var phone: String = ""
    /**
     * Set true whenever a countdown starts and false when it finishes.
     */
    private var isTimerStarted: Boolean = false
    lateinit var appPreference: AppPreference
    /**
     * Assigned each time startCounter runs; onDestroyView guards with isInitialized because it is
     * lateinit.
     */
    private lateinit var mTimer: CountDownTimer
    /**
     * The same host activity viewed as a DataVerifyListener, told when verification and the NRIC
     * check both succeed.
     */
    lateinit var dataVerify: DataVerifyListener
    private var itemId: String = ""
    private var quantity: String = ""
    private var gift: Boolean = false
    private var shipping: Boolean = false
    private var method: String = ""

    override fun instantiatePresenter(): RewardDetailPresenter {
        return RewardDetailPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_checkout_otp
    }

    override fun afterViews() {
        mainActivity = activity as RewardDetailActivity
        dataVerify = mainActivity as DataVerifyListener
        appPreference = AppPreference.getInstance(mainActivity)
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_next).setOnClickListener(this)

        // The non-null assertions below require the fragment to be built by newInstance, whose
        // keys match these; a missing string argument throws NullPointerException, while a missing
        // boolean simply reads as false.
        val bundle = arguments
        itemId = bundle?.getString("coupon_id")!!
        quantity = bundle?.getString("quantity")!!
        gift = bundle!!.getBoolean("REDEEM_GIFT")
        shipping = bundle.getBoolean("REDEEM_SHIPPING")
        method = bundle.getString("REDEEM_METHOD")!!

        // Focuses the first box and toggles the soft keyboard so typing can start at once.
        requestFocus(et_first_digit)
        // Each watcher moves focus to the next box once its box holds one character; the fourth
        // box has no watcher, so focus stays there after the last digit.
        et_first_digit.addTextChangedListener(
            GenericTextWatcher(
                et_first_digit,
                et_second_digit
            )
        )
        et_second_digit.addTextChangedListener(
            GenericTextWatcher(
                et_second_digit,
                et_third_digit
            )
        )
        et_third_digit.addTextChangedListener(
            GenericTextWatcher(
                et_third_digit,
                et_fourth_digit
            )
        )

        // Each key listener knows the box before it, so delete on an empty box steps backwards;
        // the first box gets null because it has nowhere to go back to.
        et_first_digit.setOnKeyListener(GenericKeyEvent(et_first_digit, null))
        et_second_digit.setOnKeyListener(GenericKeyEvent(et_second_digit, et_first_digit))
        et_third_digit.setOnKeyListener(GenericKeyEvent(et_third_digit, et_second_digit))
        et_fourth_digit.setOnKeyListener(GenericKeyEvent(et_fourth_digit, et_third_digit))

        // Caps each box at one character, which is why the watchers can treat a length of 1 as a
        // filled box.
        et_first_digit.filters = arrayOf<InputFilter>(LengthFilter(1))
        et_second_digit.filters = arrayOf<InputFilter>(LengthFilter(1))
        et_third_digit.filters = arrayOf<InputFilter>(LengthFilter(1))
        et_fourth_digit.filters = arrayOf<InputFilter>(LengthFilter(1))

        // Starts the countdown as soon as the views are wired.
        startCounter(phone.replace("+", ""))

        val country_code = appPreference.getString("user_country_code")!!
        val user_phone = appPreference.getString("user_phone")!!
        // Shown to the user as country code and number joined by a dash, for example "60" and
        // "123456" give "60-123456"; this local shadows the phone field.
        val phone = "$country_code-$user_phone"
        tv_otp_title.text =
            "We have sent an OTP to your mobile\nphone $phone for verification."

        // Kept for sendOTPResponse, which restarts the countdown after a resend.
        this.phone = appPreference.getString("user_phone")!!

    }

    /**
     * Focus helper driven by text length: an emptied box sends focus to previous (if any) and a
     * one-character box sends it to second.
     */
    private fun textWatcherForOtp(first: TextView, second: TextView, previous: TextView?) {
        first.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable) {
                if (editable.length == 0) {
                    previous?.requestFocus()
                } else if (editable.length == 1) {
                    second.requestFocus()
                }
            }
        })
    }

    /**
     * Toggles the soft keyboard through InputMethodManager before moving focus to v.
     */
    private fun requestFocus(v: View) {
        val imm = mainActivity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(1, 1)
        v.requestFocus()
    }

    /**
     * Resets the resend link to a no-op listener so it does nothing while counting, then shows the
     * countdown text and starts a 120-second timer that ticks every second.
     */
    fun startCounter(phoneNumber: String) {
        tv_resend.setOnClickListener {
        }
        tv_resend_code.visibility = View.VISIBLE

        isTimerStarted = true
        // Each tick formats the remaining time as minutes and seconds; for 95000 ms left, minutes
        // are 1 and seconds 95 % 60 = 35, giving "01 : 35".
        mTimer = object : CountDownTimer(120000L, 1000) {
            override fun onTick(millisUntil: Long) {
                try {
                    tv_resend_code.text = String.format(
                        Locale.getDefault(),
                        "Didn\u2019t get your OTP? Request a new OTP in\n%02d : %02d or update your phone number.",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntil) % 60,
                        TimeUnit.MILLISECONDS.toSeconds(millisUntil) % 60
                    )
                } catch (ex: Exception) {
                    // A failure while updating the label is only printed, so the timer keeps
                    // running.
                    ex.printStackTrace()
                }
            }

            // When the two minutes run out, the countdown text is hidden and the resend link is
            // shown with a listener that asks for a new OTP using the stored phone and country
            // code.
            override fun onFinish() {
                isTimerStarted = false
                mTimer.cancel()
                tv_resend_code?.let {
                    tv_resend_code.setVisibility(View.INVISIBLE)
                }
                tv_resend.visibility = View.VISIBLE
                tv_resend.setOnClickListener {
                    presenter.getOTPAPI(
                        appPreference.getString("user_phone")!!,
                        appPreference.getString("user_country_code")!!
                    )
                }
            }
        }.start()
    }

    /**
     * Cancels a running countdown so its ticks stop touching views that are being destroyed.
     */
    override fun onDestroyView() {
        if (::mTimer.isInitialized) {
            mTimer.cancel()
        }
        super.onDestroyView()
    }

    override fun rewardDetailResponse(rewardDetailResponse: RewardDetailResponse) {}

    override fun voucherShareApiResponse(commonResponse: CommonResponse) {}

    /**
     * On success the timer is stopped and the stored phone is saved through updatePhoneAPI;
     * otherwise the server message is shown, and a null message throws because of the assertion.
     */
    override fun verifyOTPResponse(commonResponse: CommonResponse) {
        if (commonResponse.status == "success") {
            mTimer.cancel()
            presenter.updatePhoneAPI(
                appPreference.getString("customer_id")!!,
                appPreference.getString("user_phone")!!,
                appPreference.getString("user_country_code")!!
            )
        } else {
            AppUtil.showAlertDialog(
                mainActivity as Activity?,
                getString(R.string.app_name),
                commonResponse.message!!
            )

        }
    }

    /**
     * A successful resend hides the link again and restarts the two-minute countdown, which itself
     * resets the link's listener.
     */
    override fun sendOTPResponse(commonResponse: CommonResponse) {
        if (commonResponse.status == "success") {
            tv_resend.visibility = View.GONE
            startCounter(phone.replace("+", ""))
            isTimerStarted = true
        } else {
            AppUtil.showAlertDialog(
                mainActivity as Activity?,
                getString(R.string.app_name),
                commonResponse.message!!
            )
        }
    }

    /**
     * After the phone is saved, the stored NRIC decides the route: a value that fails
     * Validations.validateNric shows the tourist dialog and goes back, a valid one pops all
     * screens and notifies dataVerify.
     */
    override fun updatePhoneResponse(commonResponse: CommonResponse) {
        if (commonResponse.status == "success") {
            val nric = appPreference.getString("user_nric")!!

            if (!Validations.validateNric(nric)) {
                AppUtil.showTouristCheckDialog(mainActivity)

                mainActivity.onBackPressed()
            } else {
                mainActivity.popAll()
                dataVerify.onDataVerified()
            }
        } else {
            AppUtil.showAlertDialog(
                mainActivity as Activity?,
                getString(R.string.app_name),
                commonResponse.message!!
            )
        }
    }

    /**
     * On success the returned balance replaces the stored "point" value and a success dialog with
     * a transparent window background is shown.
     */
    override fun rewardCheckoutResponse(checkOutResponse: CheckOutResponse) {
        if (checkOutResponse.status == "success") {
            appPreference.putString("point", checkOutResponse.balance)

            val dialog = CheckoutSuccessDialog(mainActivity as Activity)
            if (dialog?.getWindow() != null) {
                dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            dialog?.show()
            dialog?.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            // Closing the dialog pops one back stack entry per entry counted when the listener
            // runs, since the range bound is read once before the loop.
            dialog.setOnCancelListener({
                val supportFragmentManager = mainActivity.supportFragmentManager
                for (i in 0 until supportFragmentManager.backStackEntryCount) {
                    supportFragmentManager.popBackStack()
                }
            })
            dialog.setOnDismissListener({
                val supportFragmentManager = mainActivity.supportFragmentManager
                for (i in 0 until supportFragmentManager.backStackEntryCount) {
                    supportFragmentManager.popBackStack()
                }
            })
        } else {
            AppUtil.showAlertDialog(
                mainActivity as Activity?,
                getString(R.string.app_name),
                checkOutResponse.message!!
            )

        }
    }

    override fun updateNricResponse(commonResponse: CommonResponse) {
    }

    override fun verifyPassword(commonResponse: CommonResponse) {}

    /**
     * Same success handling as rewardCheckoutResponse, but only cancelling the dialog clears the
     * back stack.
     */
    override fun pickupCheckoutResponse(checkOutResponse: CheckOutResponse) {
        if (checkOutResponse.status == "success") {
            appPreference.putString("point", checkOutResponse.balance)

            val dialog = CheckoutSuccessDialog(mainActivity as Activity)
            if (dialog?.getWindow() != null) {
                dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            dialog?.show()
            dialog?.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            dialog.setOnCancelListener({
                val supportFragmentManager = mainActivity.supportFragmentManager
                for (i in 0 until supportFragmentManager.backStackEntryCount) {
                    supportFragmentManager.popBackStack()
                }
            })

        } else {
            AppUtil.showAlertDialog(
                mainActivity as Activity?,
                getString(R.string.app_name),
                checkOutResponse.message!!
            )

        }
    }

    override fun deliveryCheckoutResponse(checkOutResponse: CheckOutResponse) {}

    override fun voucherPeopleShareResponse(peopleResponse: SharePeopleResponse) {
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

    /**
     * The back arrow delegates to the activity's back handling; next builds the code from the four
     * boxes in order, so "1","2","3","4" give "1234", and empty boxes add nothing, giving a
     * shorter code.
     */
    override fun onClick(v: View?) {
        if (v == iv_back) {
            mainActivity.onBackPressed()
        } else if (v === tv_next) {
            val otp = ("" +
                    et_first_digit.text +
                    et_second_digit.text +
                    et_third_digit.text +
                    et_fourth_digit.text)

            presenter.verifyOTPAPI(
                appPreference.getString("customer_id")!!,
                appPreference.getString("user_phone")!!,
                appPreference.getString("user_country_code")!!,
                otp
            )
        }
    }

    /**
     * Shared forward-focus watcher; only the first three box ids have a branch, and each needs a
     * non-null nextView because of the assertion.
     */
    class GenericTextWatcher(private val currentView: View, private val nextView: View?) :
        TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(editable: Editable) {
            val text = editable.toString()
            when (currentView.getId()) {

                R.id.et_first_digit -> if (text.length == 1) nextView!!.requestFocus()
                R.id.et_second_digit -> if (text.length == 1) nextView!!.requestFocus()
                R.id.et_third_digit -> if (text.length == 1) nextView!!.requestFocus()

            }
        }
    }

    /**
     * Handles delete on key down: in an empty box other than the first it clears the previous box,
     * focuses it and consumes the key; otherwise it returns false so the box deletes normally.
     * previousView may be null only for the first box, which the id check excludes.
     */
    class GenericKeyEvent(
        private val currentView: EditText,
        private val previousView: EditText?
    ) : OnKeyListener {
        override fun onKey(p0: View?, keyCode: Int, event: KeyEvent?): Boolean {
            if (event!!.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                if (currentView.id != R.id.et_first_digit && currentView.text.isEmpty()) { //If current is empty then previous EditText's number will also be deleted
                    previousView!!.setText(null)
                    previousView.requestFocus()
                    return true
                }
            }
            return false
        }
    }

    companion object {

        /**
         * Packs the checkout choices into arguments under the keys afterViews reads back.
         */
        fun newInstance(itemId: String, quantity: String, gift: Boolean, shipping: Boolean, method: String) : CheckoutOTPFragment {
            return CheckoutOTPFragment().apply {
                arguments = Bundle().apply {
                    putString("coupon_id", itemId)
                    putString("quantity", quantity)
                    putBoolean("REDEEM_GIFT", gift)
                    putBoolean("REDEEM_SHIPPING", shipping)
                    putString("REDEEM_METHOD", method)
                }
            }
        }

    }

}
