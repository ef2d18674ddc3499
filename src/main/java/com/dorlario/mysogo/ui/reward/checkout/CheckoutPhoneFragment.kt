/*
 * Collects a mobile number and dial code during reward checkout and asks RewardDetailPresenter to
 * send an OTP to it. The spinner listener keeps countryCode in step with the chosen entry, and
 * onClick reads that field together with the phone text when Next is tapped. The number and the
 * code without its plus sign are saved in AppPreference before the request. The five values passed
 * to newInstance are read in afterViews and only handed on to CheckoutOTPFragment once
 * sendOTPResponse reports "success"; the other screen-specific callbacks have empty bodies.
 */
package com.dorlario.mysogo.ui.reward.checkout

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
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
import com.xw.repo.XEditText

class CheckoutPhoneFragment : BaseFragmentMVP<RewardDetailPresenter>(), RewardDetailView, View.OnClickListener
{
    // Set in afterViews by casting the host activity, so hosting this fragment anywhere other than
    // RewardDetailActivity throws ClassCastException there.
    private lateinit var mainActivity: RewardDetailActivity
    private lateinit var appPreference: AppPreference
    // Starts empty and changes only inside the spinner listener, so onClick sends whatever that
    // listener last wrote.
    private var countryCode = ""
    // These three and the two flags below are never read on this screen; they are carried
    // unchanged into CheckoutOTPFragment.
    private var itemId = ""
    private var quantity = ""
    private var method = ""
    private var gift = false
    private var shipping = false


    // Passing this fragment makes it the presenter's view, so the presenter's results arrive
    // through the overrides below.
    override fun instantiatePresenter(): RewardDetailPresenter {
        return RewardDetailPresenter(this)
    }

    override fun afterViews() {
        mainActivity = activity as RewardDetailActivity
        appPreference = AppPreference.getInstance(mainActivity)
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_next).setOnClickListener(this)

        // The list shows display strings, but the listener swaps in
        // getPhoneCountryCodeValues()[position], so both lists must share length and order or the
        // wrong code is stored.
        requireView().findViewById<Spinner>(R.id.sp_country_code).adapter = ArrayAdapter(mainActivity, R.layout.spinner_arrow_down_black_with_padding, AppUtil.getPhoneCountryCodeDisplay()
        )

        requireView().findViewById<Spinner>(R.id.sp_country_code).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long) {
                // The TextView cast and the index lookup can throw; the catch only prints, leaving
                // countryCode at its previous value.
                try {
                    (requireView().findViewById<Spinner>(R.id.sp_country_code).selectedView as TextView).setTextColor(resources.getColor(R.color.black))
                    (requireView().findViewById<Spinner>(R.id.sp_country_code).selectedView as TextView).textSize = 20F
                    (requireView().findViewById<Spinner>(R.id.sp_country_code).selectedView as TextView).setPadding(0, 0, 0, 0)
                    (requireView().findViewById<Spinner>(R.id.sp_country_code).selectedView as TextView).text =
                        AppUtil.getPhoneCountryCodeValues()[position]
                    // Read back from the rewritten view text, so countryCode holds the values
                    // entry, not the display string.
                    countryCode =
                        (requireView().findViewById<Spinner>(R.id.sp_country_code).selectedView as TextView).text.toString()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {

            }
        }
        requireView().findViewById<XEditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher
        {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int)
            {
                // A leading zero is not accepted as the first digit
                if (null != requireView().findViewById<XEditText>(R.id.et_phone).text && requireView().findViewById<XEditText>(R.id.et_phone).text!!.length == 1)
                {
                    // Only a one-character "0" is cleared, so typing 0 first yields an empty
                    // field, while "90" keeps its zero.
                    if (requireView().findViewById<XEditText>(R.id.et_phone).text.toString() == "0")
                        requireView().findViewById<XEditText>(R.id.et_phone).setText("")
                }
            }
        })

        // The double-bang throws if the fragment was built without newInstance or any of the three
        // string keys is missing.
        arguments!!.let {
            itemId = it.getString("coupon_id")!!
            quantity = it.getString("quantity")!!
            gift = it.getBoolean("REDEEM_GIFT")
            shipping = it.getBoolean("REDEEM_SHIPPING")
            method = it.getString("REDEEM_METHOD")!!
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_checkout_phone
    }

    override fun onClick(v: View)
    {
        // Views are matched by reference against fresh findViewById lookups; clicks on any other
        // view do nothing.
        if (v == requireView().findViewById<ImageView>(R.id.iv_back))
        {
            // Back closes the whole host activity rather than popping to an earlier step.
            mainActivity.finish()
        }
        else if (v == requireView().findViewById<TextView>(R.id.tv_next))
        {
            val phone = requireView().findViewById<XEditText>(R.id.et_phone).text.toString()
            // Every plus sign is stripped, so a selected code "+44" is sent and stored as "44".
            val countryOnly = countryCode.replace("+", "")

            // An empty field and a number failing checkMobilelength show the same message and send
            // no request.
            if (phone.isEmpty()) {
                AppUtil.showAlertDialog(mainActivity, "", "Please key in a valid mobile number.")
            } else if (!AppUtil.checkMobilelength(phone)) {
                AppUtil.showAlertDialog(mainActivity, "", "Please key in a valid mobile number.")
            } else {
                // Both values are saved before the request, so they stay stored even if sending
                // the OTP fails.
                appPreference.putString("user_phone", phone)
                appPreference.putString("user_country_code", countryOnly)
                // The outcome comes back later through sendOTPResponse, with showLoading and
                // hideLoading around the call.
                presenter.getOTPAPI(phone,countryOnly)
            }
        }
    }

    // Required by RewardDetailView; this screen only asks for an OTP, so this and the other empty
    // callbacks do nothing here.
    override fun rewardDetailResponse(rewardDetailResponse: RewardDetailResponse) {

    }
    override fun sendOTPResponse(commonResponse: CommonResponse) {
        // Only the exact lowercase status "success" moves on; any other status is treated as an
        // error.
        if (commonResponse.status == "success")
        {
            // The arguments read in afterViews move on to the OTP step unchanged.
            mainActivity.changeFragment(CheckoutOTPFragment.newInstance(itemId,quantity,gift,shipping,method))
        }
        else
        {
            // Throws if a non-success reply has no message.
            val errorMsg = commonResponse.message!!
            AppUtil.showAlertWithButtonDialog(mainActivity, "Oops!",errorMsg, "Ok")
        }
    }
    override fun verifyOTPResponse(commonResponse: CommonResponse) {

    }

    override fun updatePhoneResponse(commonResponse: CommonResponse) {

    }

    override fun updateNricResponse(commonResponse: CommonResponse) {

    }

    override fun pickupCheckoutResponse(checkOutResponse: CheckOutResponse) {

    }

    override fun deliveryCheckoutResponse(checkOutResponse: CheckOutResponse) {

    }

    override fun rewardCheckoutResponse(checkOutResponse: CheckOutResponse) {

    }

    override fun voucherShareApiResponse(commonResponse: CommonResponse) {

    }

    override fun voucherPeopleShareResponse(peopleResponse: SharePeopleResponse) {

    }

    override fun verifyPassword(commonResponse: CommonResponse) {

    }

    // Delegates to the progress dialog provided by BaseFragmentMVP.
    override fun showLoading() {
        showProgressDialog()
    }

    override fun hideLoading() {
        hideProgressDialog()
    }

    // requireActivity throws if the fragment is detached when a network error arrives.
    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(requireActivity(), error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(requireActivity())
    }

    override fun onResume() {
        super.onResume()
        // A fresh adapter is set on each resume, and the previous selection is restored on it.
        // The listener below then rewrites countryCode from that entry.
        val selectedPosition = requireView().findViewById<Spinner>(R.id.sp_country_code).selectedItemPosition
        requireView().findViewById<Spinner>(R.id.sp_country_code).adapter = ArrayAdapter(mainActivity, R.layout.spinner_arrow_down_black_with_padding, AppUtil.getPhoneCountryCodeDisplay()
        )
        // Spinner reports -1 when nothing is selected, so the old position is restored only when
        // one existed.
        if (selectedPosition >= 0)
            requireView().findViewById<Spinner>(R.id.sp_country_code).setSelection(selectedPosition)

        // A new listener object replaces the one set in afterViews; it behaves the same, applying
        // black 20sp unpadded text and updating countryCode.
        requireView().findViewById<Spinner>(R.id.sp_country_code).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long) {
                try {
                    (requireView().findViewById<Spinner>(R.id.sp_country_code).selectedView as TextView).setTextColor(resources.getColor(R.color.black))
                    (requireView().findViewById<Spinner>(R.id.sp_country_code).selectedView as TextView).textSize = 20F
                    (requireView().findViewById<Spinner>(R.id.sp_country_code).selectedView as TextView).setPadding(0, 0, 0, 0)
                    (requireView().findViewById<Spinner>(R.id.sp_country_code).selectedView as TextView).text =
                        AppUtil.getPhoneCountryCodeValues()[position]
                    countryCode =
                        (requireView().findViewById<Spinner>(R.id.sp_country_code).selectedView as TextView).text.toString()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {

            }
        }
        requireView().findViewById<XEditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher
        {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int)
            {
                // A leading zero is not accepted as the first digit
                if (null != requireView().findViewById<XEditText>(R.id.et_phone).text && requireView().findViewById<XEditText>(R.id.et_phone).text!!.length == 1)
                {
                    if (requireView().findViewById<XEditText>(R.id.et_phone).text.toString() == "0")
                        requireView().findViewById<XEditText>(R.id.et_phone).setText("")
                }
            }
        })
    }

    companion object {
        /**
         * The key strings here must match those read in afterViews, or the getString double-bangs
         * there throw.
         */
        fun newInstance(itemId: String, quantity: String, gift: Boolean, shipping: Boolean, method: String) =
            CheckoutPhoneFragment().apply {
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
