/*
 * Collects the new owner's details for a purchased item and starts an ownership transfer. The
 * purchase id and receipt number come from the launching intent. A country-code spinner and the
 * name, email and phone fields are read when the transfer button is clicked, and the values are
 * checked in a fixed order. Valid input, together with the presenter, goes to
 * TransferSuccessDialog. TransferOwnershipPresenter reports back through the TransferOwnershipView
 * callbacks implemented here, and a successful transfer ends at MainActivity.
 */
package com.dorlario.mysogo.ui.jewelbox.transfer

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.Validations
import com.dorlario.mysogo.view.dialog.TransferSuccessDialog
import kotlinx.android.synthetic.main.activity_transfer_ownership.*

class TransferOwnershipActivity : BaseActivityMVP<TransferOwnershipPresenter>(), TransferOwnershipView, View.OnClickListener {

    private lateinit var appPreference: AppPreference

    // Success is decided by comparing the response status text with the api_success string
    // resource, not by HTTP code. The presenter has already filtered out codes outside the success
    // range.
    override fun transferOwnershipResponse(commonResponse: CommonResponse) {

        if (commonResponse.status.equals(getString(R.string.api_success))) {

            // A null server message still gives the success dialog readable text.
            val message = commonResponse.message ?: "Transfer Success"

            AppUtil.showDialogWithCallBack(this, "Transfer Ownership", message, object : AppUtil.Companion.AlertInterface {
                override fun onOkCLick() {

                    val navIntent = Intent(this@TransferOwnershipActivity, MainActivity::class.java).putExtra("", 3)
                    startActivity(navIntent)
                    // finishAffinity closes this activity and the ones below it in the task, so
                    // Back from MainActivity cannot return to the finished transfer screen.
                    finishAffinity()
                }

            })
        } else {

            // A null message shows an alert with an empty body rather than failing.
            AppUtil.showAlertDialog(this, getString(R.string.app_name), commonResponse.message ?: "")
        }
    }

    // The Int overload in TransferOwnershipView resolves a string resource and lands here, so both
    // error paths share the network-error dialog.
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

    private lateinit var transferOwnershipPresenter: TransferOwnershipPresenter

    // This is the only place the presenter field is set, so it must have run before a click
    // reaches the dialog creation in onClick.
    override fun instantiatePresenter(): TransferOwnershipPresenter {
        transferOwnershipPresenter = TransferOwnershipPresenter(this)
        return transferOwnershipPresenter
    }


    // Receipt and purchase id are filled from intent extras; the remaining fields are overwritten
    // from the form on every transfer click.
    private var receiptNo: String = ""

    private var lastName: String = ""
    private var firstName: String = ""
    private var email: String = ""
    private var phone: String = ""
    private var countryCode: String = ""
    private var purchaseid: String = ""
    private var showprice: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_transfer_ownership
    }

    override fun afterViews() {
        appPreference = AppPreference.getInstance(this)

        iv_back.setOnClickListener(this)
        tv_transfer_now.setOnClickListener(this)

        // With no extras at all, purchaseid stays empty and that empty id is what gets passed on.
        if (intent.extras != null) {
            purchaseid = intent.getStringExtra("purchaseid")!!
            receiptNo = intent.getStringExtra("receiptNo")!!
            tv_receipt_number_value.setText(receiptNo)
        }
        //Setup country
        sp_country_code.adapter = ArrayAdapter(this, R.layout.spinner_arrow_down_black_with_padding,
                AppUtil.getPhoneCountryCodeDisplay())
        // The adapter shows display strings, but on selection the chosen view's text is replaced
        // with the entry at the same index from getPhoneCountryCodeValues. That text becomes
        // countryCode, so the two lists must stay in the same order. countryCode stays empty until
        // the spinner reports a selection.
        sp_country_code.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                try {
                    (sp_country_code.selectedView as TextView).setTextColor(resources.getColor(R.color.black))
                    (sp_country_code.selectedView as TextView).textSize = 20f
                    (sp_country_code.selectedView as TextView).setPadding(0, 0, 0, 0)
                    (sp_country_code.selectedView as TextView).text = AppUtil.getPhoneCountryCodeValues()[i]

                    countryCode = (sp_country_code.selectedView as TextView).text.toString()
                } catch (e: Exception) {
                    // A failed cast or a missing selected view is only logged, and countryCode
                    // keeps its previous value.
                    e.printStackTrace()
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }

        /**
         * TextWatcher added to check the phone number if it begins with "0"
         */
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Only a field whose whole text is the single character "0" is cleared. Typing "0"
            // first leaves it empty, while "90" or a pasted "0123" is left alone.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (et_phone.text != null && et_phone.text!!.length == 1) {
                    if (et_phone.text.toString() == "0") {
                        et_phone.setText("")
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}

        })
    }

    // The validation chain stops at the first failure, so only one field shows an error per click.
    override fun onClick(v: View?) {
        when (v) {
            iv_back -> finish()
            tv_transfer_now -> {
                firstName = et_first_name.text.toString()
                lastName = et_last_name.text.toString()
                email = et_register_email.text.toString()
                phone = et_phone.text.toString()
                // Strips the plus sign, so a code of "+1" is sent as "1".
                val countryCodeInt = countryCode.replace("+", "")

                // The price-visibility choice is sent as the string flag "1" or "0".
                showprice = if (cb_show_price.isChecked)
                    "1"
                else
                    "0"

                if (firstName.isEmpty()) {

                    et_first_name.error = getString(R.string.signup_empty_error)
                } else if (lastName.isEmpty()) {
                    et_last_name.error = getString(R.string.signup_empty_error)

                } else if (phone.isEmpty()) {
                    et_phone.error = getString(R.string.signup_empty_error)

                } else if (!Validations.validatePhone(this, et_phone)) {
                    et_phone.error = getString(R.string.phone_invalid_format2)

                } else {
                    // Email is optional; it is format-checked with the platform EMAIL_ADDRESS
                    // pattern only when something was typed.
                    if (email.isNotEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        et_register_email.error = getString(R.string.signup_email_error)

                    } else if (!cb_agree_dpa.isChecked) {

                        Toast.makeText(this, "Please agree to the Transfer Ownership Terms and Conditions", Toast.LENGTH_SHORT).show()

                    } else {

                        // The dialog receives the presenter, so any request it makes reports back
                        // to this activity's callbacks.
                        val dpaDialog = TransferSuccessDialog(this, firstName, lastName, countryCodeInt, purchaseid, phone, email, showprice, transferOwnershipPresenter)
                        dpaDialog.show()
                        // Back presses and outside taps cannot dismiss the dialog.
                        dpaDialog.setCancelable(false)
                    }
                }

            }
        }
    }

}
