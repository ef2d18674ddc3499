/*
 * Lets the user enter a phone number with a country dialing code and asks the server for a
 * one-time code for it. afterViews wires the clicks, fills the country spinner, clears a lone
 * leading zero and preselects the saved code, and onResume rebuilds the spinner the same way. The
 * spinner listener writes countryCode, which the Next click reads. That click saves the number and
 * the code to AppPreference and calls presenter.getOTPAPI. The presenter answers through
 * sendOTPResponse, updatePhoneResponse and the error and loading callbacks.
 */
package com.dorlario.mysogo.ui.profile.edit.phone

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.eventbus.RegisterBus
import com.dorlario.mysogo.ui.base.BaseFragmentMVP
import com.dorlario.mysogo.ui.profile.edit.ProfileEditActivity
import com.dorlario.mysogo.ui.profile.edit.otp.OTPEditFragment
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.Validations
import kotlinx.android.synthetic.main.fragment_enter_hp.*

class PhoneEditFragment : BaseFragmentMVP<PhoneEditPresenter>(), PhoneEditView, View.OnClickListener {

    // Set in afterViews by casting the host activity, so this fragment must be hosted by
    // ProfileEditActivity or the cast throws.
    private lateinit var mainActivity: ProfileEditActivity
    private lateinit var appPreference: AppPreference
    private val eventbus = RegisterBus()
    // Stays empty until the spinner reports a selection; afterwards it holds the entry from the
    // values list, "+" included.
    private var countryCode = ""

    override fun instantiatePresenter(): PhoneEditPresenter = PhoneEditPresenter(this)

    override fun afterViews() {
        mainActivity = activity as ProfileEditActivity
        appPreference = AppPreference.getInstance(mainActivity)

        iv_back.setOnClickListener(this)
        tv_next.setOnClickListener(this)
        tv_skip_now.setOnClickListener(this)
        // The display list and the values list are read by the same index, so the position chosen
        // in one picks the code in the other.
        sp_country_code.adapter = ArrayAdapter(mainActivity, R.layout.spinner_arrow_down_black_with_padding, AppUtil.getPhoneCountryCodeDisplay())
        sp_country_code.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                try {
                    // Replaces the shown row text with the value at the same position, so the
                    // closed spinner shows the code instead of the display label. If anything here
                    // throws, the exception is printed and countryCode keeps its old value.
                    val text: TextView = sp_country_code.selectedView as TextView
                    text.setTextColor(resources.getColor(R.color.black))
                    text.textSize = 20F
                    text.setPadding(0, 0, 0, 0)
                    text.text = AppUtil.getPhoneCountryCodeValues().get(position)
                    countryCode = text.text.toString()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // A phone number may not start with a leading zero
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only a text of length exactly one is checked, so typing "0" first clears the
                // field, while pasting "09" keeps it. The setText call fires this callback again
                // with length 0, which ends the check.
                if (et_phone.text?.length == 1)
                    if (et_phone.text.toString() == "0")
                        et_phone.setText("")
            }
        })
        // The stored code has no "+", so one is added before comparing. If several entries match,
        // the last one wins. setSelection leads to onItemSelected, which sets countryCode.
        if (!appPreference.getString("user_country_code").isNullOrEmpty()) {
            for (i in AppUtil.getPhoneCountryCodeValues().indices) {
                if ("+" + appPreference.getString("user_country_code") == AppUtil.getPhoneCountryCodeValues().get(i)) {
                    sp_country_code.setSelection(i)
                }
            }
        }

        iv_back.visibility = View.VISIBLE
        tv_skip_now.visibility = View.INVISIBLE
    }

    override fun getLayoutId(): Int = R.layout.fragment_enter_hp

    override fun onClick(v: View?) {
        when {
            v == iv_back -> mainActivity.onBackPressed()
            v == tv_next -> {
                // If validation fails, nothing is saved or sent.
                if (!Validations.validatePhone(mainActivity, et_phone)) {
                    return
                }
                // Removes every "+", so "+65" becomes "65". If no selection ever happened, an
                // empty code is saved and sent.
                var mCountryCode = countryCode.replace("+", "")
                val mUserPhone = et_phone.text.toString()
                // Both values are stored before the request, so they stay saved even when the
                // server rejects it.
                appPreference.putString("user_phone", mUserPhone)
                appPreference.putString("user_country_code", mCountryCode)
                presenter.getOTPAPI(mUserPhone, mCountryCode)
            }
            v == tv_skip_now -> startActivity(Intent(mainActivity, ProfileEditActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Setting a new adapter resets the selection, so the saved code is matched again below.
        sp_country_code.adapter = ArrayAdapter(mainActivity, R.layout.spinner_arrow_down_black_with_padding, AppUtil.getPhoneCountryCodeDisplay())
        sp_country_code.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                try {
                    val text: TextView = sp_country_code.selectedView as TextView
                    text.setTextColor(resources.getColor(R.color.black))
                    text.textSize = 20F
                    text.setPadding(0, 0, 0, 0)
                    text.text = AppUtil.getPhoneCountryCodeValues().get(position)
                    countryCode = text.text.toString()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        if (!appPreference.getString("user_country_code").isNullOrEmpty()) {
            for (i in AppUtil.getPhoneCountryCodeValues().indices) {
                if ("+" + appPreference.getString("user_country_code") == AppUtil.getPhoneCountryCodeValues().get(i)) {
                    sp_country_code.setSelection(i)
                }
            }
        }
    }

    override fun sendOTPResponse(commonResponse: CommonResponse) {
        // Only the exact status "success" moves on to the OTP screen. Any other status shows the
        // server message, and the !! throws if that message is null.
        if (commonResponse.status == "success") {
            mainActivity.changeFragment(OTPEditFragment())
        } else {
            AppUtil.showAlertDialog(mainActivity as Activity, getString(R.string.app_name), commonResponse.message!!)
        }
    }

    override fun updatePhoneResponse(commonResponse: CommonResponse) {
        if (commonResponse.status == "success") {
            // Pressing OK starts a new ProfileEditActivity instead of returning to the existing
            // one.
            AppUtil.showDialogWithCallBack(mainActivity as Activity, "Mobile Number Update", "Your mobile number has been successfully updated!", object : AppUtil.Companion.AlertInterface {
                override fun onOkCLick() {
                    startActivity(Intent(mainActivity, ProfileEditActivity::class.java))
                }
            })
        } else {
            AppUtil.showAlertDialog(mainActivity as Activity, getString(R.string.app_name), commonResponse.message!!)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is told only after super.onDestroy has run.
        presenter.onViewDestroyed()
    }

    override fun showError(error: String) {
        // Network failures are shown in a dialog by the shared utility against the host activity.
        ServerErrorUtils.showNetworkErrorDialog(requireActivity(), error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(requireActivity())
    }

    override fun showLoading() {
        // The loading callbacks map directly onto the base class progress dialog.
        showProgressDialog()
    }

    override fun hideLoading() {
        hideProgressDialog()
    }

}
