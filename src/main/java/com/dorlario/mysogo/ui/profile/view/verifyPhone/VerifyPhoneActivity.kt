/*
 * Collects a phone number and a country dial code, then asks the presenter to send an OTP for that
 * number. The country spinner lists entries from AppUtil.phoneCountryCodeDisplay, and on selection
 * its shown text is replaced by the matching entry of AppUtil.phoneCountryCodeValues, which
 * becomes countryCode. afterViews must run before any click, because it sets appPreference and
 * preselects a previously saved code. On Next, the number and code are saved to preferences and
 * the request is made. A reply with status "success" opens VerifyOTPActivity; any other status
 * shows the server message.
 */
package com.dorlario.mysogo.ui.profile.view.verifyPhone

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.Validations
import kotlinx.android.synthetic.main.fragment_enter_hp.*

class VerifyPhoneActivity : BaseActivityMVP<VerifyPhonePresenter>(), VerifyPhoneView, View.OnClickListener {
    // Empty until the spinner reports a selection; afterwards it holds the selected value entry,
    // and the "+" is removed before the code is saved or sent.
    private var countryCode: String = ""

    private lateinit var appPreference: AppPreference

    override fun updatePhoneResponse(commonResponse: CommonResponse) {

    }

    // Only reached for responses the presenter judged within the success range; the status string
    // then decides between moving on to OTP entry and showing an alert.
    override fun sendOTPResponse(commonResponse: CommonResponse) {
        if(commonResponse.status.equals("success")){
            this.startActivity(Intent(this, com.dorlario.mysogo.ui.profile.view.verifyOTP.VerifyOTPActivity::class.java))
        }else {
            AppUtil.showAlertDialog(this, getString(R.string.app_name), commonResponse.message!!)
        }
    }

    override fun instantiatePresenter(): VerifyPhonePresenter {
        return VerifyPhonePresenter(this)
    }

    override fun afterViews() {
        appPreference = AppPreference.getInstance(this)

        iv_back.setOnClickListener(this)
        tv_next.setOnClickListener(this)
        tv_skip_now.setOnClickListener(this)

        // The adapter shows the display list, but the listener indexes the values list by the same
        // position, so both lists must have matching order and length.
        sp_country_code.adapter = ArrayAdapter(this, R.layout.spinner_arrow_down_black_with_padding, AppUtil.phoneCountryCodeDisplay)
        sp_country_code.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                try {
                    // The selected view is the spinner's collapsed view, so overwriting its text
                    // makes the closed spinner show the value entry instead of the display label.
                    val textView = sp_country_code.selectedView as TextView
                    textView.setTextColor(resources.getColor(R.color.black))
                    textView.textSize = 20f
                    textView.setPadding(0, 0, 0, 0)
                    val displayValue = AppUtil.phoneCountryCodeValues[position]
                    textView.text = displayValue
                    // Read back from the TextView, so countryCode equals
                    // phoneCountryCodeValues[position].
                    countryCode = textView.text.toString()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }


        et_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            // Clears the field only when its whole text is "0": typing "0" first empties it, while
            // "10" stays, and a pasted "05" is not touched because its length is 2.
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                // A leading zero is not allowed in the phone number
                if (et_phone.text != null && et_phone.text.length == 1 && et_phone.text.toString() == "0") {
                    et_phone.setText("")
                }
            }

            override fun afterTextChanged(editable: Editable?) {

            }
        })

        //Select the country code if there is one
        if (!TextUtils.isEmpty(appPreference.getString("user_country_code"))) {
            for (i in 0 until AppUtil.phoneCountryCodeValues.size) {
                if ("+" + appPreference.getString("user_country_code") == AppUtil.phoneCountryCodeValues[i]) {
                    sp_country_code.setSelection(i)
                }
            }
        }


                iv_back.visibility = View.VISIBLE
        tv_skip_now.visibility = View.INVISIBLE
    }

    // Views are compared by identity; clicks on views without a branch, such as tv_skip_now, do
    // nothing.
    override fun onClick(view: View?) {
        when(view){
            iv_back -> {
                finish()
            }
            tv_next -> {
                if (Validations.validatePhone(this, et_phone)) {
                    // For example, "+44" becomes "44", the form that afterViews expects when it
                    // preselects the spinner.
                    val enteredCode = countryCode.replace("+", "")
                    val enteredPhone = et_phone.text.toString()

                    // Saved before the request is sent, so the values persist even if the OTP call
                    // fails.
                    appPreference.putString("user_phone", enteredPhone)
                    appPreference.putString("user_country_code", enteredCode)
                    presenter.getOTPAPI(enteredPhone, enteredCode)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the presenter dispose its pending request so no callback reaches this destroyed
        // screen.
        presenter.onViewDestroyed()
    }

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

    override fun getLayoutId(): Int = R.layout.fragment_enter_hp
}
