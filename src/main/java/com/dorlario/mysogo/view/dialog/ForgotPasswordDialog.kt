/*
 * Shows a password-reset dialog that opens with two choices, email or SMS. Tapping a choice hides
 * both choice buttons and shows the matching input and a submit button. Choosing SMS sets bySms,
 * and the country-code spinner then writes the selected code, without "+", into countryCode.
 * Submit checks the input and shows an alert on failure, leaving the dialog open. On success it
 * hides the keyboard, dismisses the dialog and passes the email, or the phone and code, to the
 * presenter picked by its runtime type, also saving the values in AppPreference.
 */
package com.dorlario.mysogo.view.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.xw.repo.XEditText

class ForgotPasswordDialog : Dialog {
    /**
     * countryCode starts as "6" and keeps that value unless a spinner selection replaces it; the
     * title starts empty.
     */
    constructor(activity: Activity, presenter: Any?) : super(activity) {
        mActivity = activity
        mPresenter = presenter
        countryCode = "6"
        dialogTitle = ""
    }

    /**
     * Delegates to the first constructor, then replaces the empty title with the given one.
     */
    constructor(activity: Activity, presenter: Any?, title: String):this(activity, presenter) {
        dialogTitle = title
    }

    var mActivity:Activity
    /**
     * Held as Any?; on submit its runtime type decides which forgotPassword call, if any, runs.
     */
    var mPresenter: Any?
    var countryCode: String
    var dialogTitle: String
    /**
     * Only the SMS button sets this and nothing resets it, so once SMS mode is entered every
     * submit reads the phone field.
     */
    var bySms: Boolean = false
    /**
     * Assigned in onCreate before any click listener exists, so every handler below can use it.
     */
    private lateinit var appPreference: AppPreference

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.setContentView(R.layout.dialog_forgot_pw)
        appPreference = AppPreference.getInstance(mActivity)

        findViewById<ImageView>(R.id.iv_close_dialog).setOnClickListener {
            this.dismiss()
        }

        // Switches to email mode; bySms stays false, so submit later reads et_pw_email.
        findViewById<TextView>(R.id.btn_send_email).setOnClickListener {
            findViewById<TextView>(R.id.tv_pw_description).text = "Please key in your Email Address to reset your password."
            findViewById<TextView>(R.id.tv_pw_desc_black).visibility = View.GONE
            findViewById<TextView>(R.id.tv_reset_pass_or).visibility = View.GONE
            findViewById<XEditText>(R.id.et_pw_email).visibility = View.VISIBLE
            findViewById<XEditText>(R.id.et_pw_email).requestFocus()

            val imm = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // toggleSoftInput flips the keyboard's current state, which is meant to bring it up
            // for the newly focused field.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY)

            findViewById<TextView>(R.id.btn_submit).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btn_send_email).visibility = View.GONE
            findViewById<TextView>(R.id.btn_send_sms).visibility = View.GONE
        }

        // Switches to SMS mode, showing the phone field, country-code spinner and submit, and
        // hiding the choices.
        findViewById<TextView>(R.id.btn_send_sms).setOnClickListener {
            bySms = true
            findViewById<TextView>(R.id.tv_pw_description).text = "Please key in your Mobile Number for next instruction to reset your Password."
            findViewById<TextView>(R.id.tv_pw_desc_black).visibility = View.GONE
            findViewById<TextView>(R.id.btn_send_email).visibility = View.GONE
            findViewById<TextView>(R.id.btn_send_sms).visibility = View.GONE
            findViewById<TextView>(R.id.tv_reset_pass_or).visibility = View.GONE
            findViewById<View>(R.id.v_pw_phone).visibility = View.VISIBLE
            findViewById<Spinner>(R.id.sp_pw_country_code).visibility = View.VISIBLE

            findViewById<TextView>(R.id.btn_submit).visibility = View.VISIBLE
            findViewById<EditText>(R.id.et_pw_phone).visibility = View.VISIBLE
            findViewById<EditText>(R.id.et_pw_phone).requestFocus()

            val imm = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY)

            // The spinner is filled only when SMS mode is entered, showing the labels from
            // getPhoneCountryCodeDisplay(); the listener looks up getPhoneCountryCodeValues() at
            // the same position.
            findViewById<Spinner>(R.id.sp_pw_country_code).adapter = ArrayAdapter(mActivity, R.layout.spinner_arrow_down_black_with_padding,
                    AppUtil.getPhoneCountryCodeDisplay())
            findViewById<Spinner>(R.id.sp_pw_country_code).onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    try {
                        // Restyles the selected row and overwrites its label with the value entry,
                        // so the closed spinner shows that value instead of the display label.
                        val v = findViewById<Spinner>(R.id.sp_pw_country_code).selectedView as TextView
                        v.setTextColor(mActivity.resources.getColor(R.color.black))
                        v.setPadding(0, 0, 0, 0)
                        v.text = AppUtil.getPhoneCountryCodeValues()[position]
                        countryCode = v.text.toString()
                        // The "+" is stripped, so a value "+12" becomes "12"; submit adds it back
                        // when it builds the stored string.
                        countryCode = countryCode.replace("+", "")

                    } catch (ex: Exception) {
                        // A failure while reading the view or the value list is only printed, and
                        // countryCode keeps its previous value.
                        ex.printStackTrace()
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
        }

        findViewById<TextView>(R.id.btn_submit).setOnClickListener {
            if (bySms) {
                val phone = findViewById<EditText>(R.id.et_pw_phone).text.toString()
                // An empty number and a number that fails AppUtil.checkMobilelength get the same
                // alert, and the dialog stays open for another try.
                if (phone.isEmpty()) {
                    AppUtil.showAlertDialog(mActivity, "", "Please key in your Mobile Number.")
                } else {
                    if (!AppUtil.checkMobilelength(phone)) {
                        AppUtil.showAlertDialog(mActivity, "", "Please key in your Mobile Number.")
                    } else {
                        // The keyboard is hidden and the dialog dismissed only after the checks
                        // pass, and before the presenter is called.
                        AppUtil.hideKeyboard(mActivity)
                        this.dismiss()
                        // Both handled branches send an empty email along with the phone and the
                        // code without "+".
                        when (mPresenter) {
                            is com.dorlario.mysogo.ui.auth.invite.invitelogin.LoginInvitePresenter -> {

                            }
                            is com.dorlario.mysogo.ui.profile.password.ProfilePasswordPresenter -> {
                                (mPresenter as com.dorlario.mysogo.ui.profile.password.ProfilePasswordPresenter).forgotPassword("", phone, countryCode)
                                // The stored value is "+", the country code and the number, so "12"
                                // and "3456789" give "+123456789": ProfilePasswordActivity reads the
                                // "+" as a reset by SMS.
                                val str = "+$countryCode$phone"
                                appPreference.putString("FORGOT PASSWORD", str)
                                // Phone and code are also stored separately, neither carrying the
                                // "+".
                                appPreference.putString("user_phone", phone)
                                appPreference.putString("user_country_code", countryCode)
                            }
                            else -> {
                                (mPresenter as com.dorlario.mysogo.ui.auth.login.LoginPresenter).forgotPassword("", phone, countryCode)
                                // Builds the same "+" form as the profile branch, for the
                                // LoginPresenter path.
                                val str = "+$countryCode$phone"
                                appPreference.putString("FORGOT PASSWORD", str)
                                appPreference.putString("user_phone", phone)
                                appPreference.putString("user_country_code", countryCode)
                            }
                        }
                    }
                }
            } else {
                val email = findViewById<XEditText>(R.id.et_pw_email).text.toString()
                // An empty address and one that fails AppUtil.isValidEmail get different alerts;
                // either way the dialog stays open.
                if (email.isEmpty()) {
                    AppUtil.showAlertDialog(mActivity, "", "Please key in your Email Address to reset your password")
                } else {
                    if (!AppUtil.isValidEmail(email)) {
                        AppUtil.showAlertDialog(mActivity, "", "Please key in a valid Email Address")
                    } else {
                        AppUtil.hideKeyboard(mActivity)
                        this.dismiss()
                        when (mPresenter) {
                            is com.dorlario.mysogo.ui.auth.invite.invitelogin.LoginInvitePresenter -> {

                            }
                            is com.dorlario.mysogo.ui.profile.password.ProfilePasswordPresenter -> {
                                // In email mode "FORGOT PASSWORD" holds the plain address with no
                                // "+" prefix, which sets it apart from the SMS form.
                                appPreference.putString("FORGOT PASSWORD", findViewById<XEditText>(R.id.et_pw_email).text.toString())
                                (mPresenter as com.dorlario.mysogo.ui.profile.password.ProfilePasswordPresenter).forgotPassword(findViewById<XEditText>(R.id.et_pw_email).text.toString(), "", "")
                                appPreference.putString("user_email", findViewById<XEditText>(R.id.et_pw_email).text.toString())
                            }
                            else -> {
                                // Same storage and call as the profile branch, with the presenter
                                // cast to LoginPresenter.
                                appPreference.putString("FORGOT PASSWORD", findViewById<XEditText>(R.id.et_pw_email).text.toString())
                                (mPresenter as com.dorlario.mysogo.ui.auth.login.LoginPresenter).forgotPassword(findViewById<XEditText>(R.id.et_pw_email).text.toString(), "", "")
                                appPreference.putString("user_email", findViewById<XEditText>(R.id.et_pw_email).text.toString())
                            }
                        }
                    }
                }
            }
        }
    }
}
