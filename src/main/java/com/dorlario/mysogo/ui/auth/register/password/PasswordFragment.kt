/*
 * Runs the final password step of sign-up and of SMS password reset. afterViews reads the
 * "reset_by_sms" argument, binds to the host activity and wires the back and next buttons. A valid
 * submit goes one of two ways. For an SMS reset it calls resetPasswordFromSMS. Otherwise the
 * presenter callbacks chain in a fixed order: registerAPI, registerResponse, loginAPI,
 * loginResponse, addDeviceTokenAPI, addDeviceTokenResponse, profileAPI, profileResponse. Each
 * response reads values that AppPreference holds, both values stored by earlier steps and values
 * written by this class.
 */
package com.dorlario.mysogo.ui.auth.register.password

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.firebase.iid.FirebaseInstanceId
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.RegisterResponse
import com.dorlario.mysogo.data.remote.model.login.LoginResponse
import com.dorlario.mysogo.data.remote.model.profile.ProfileResponse
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.auth.login.LoginActivity
import com.dorlario.mysogo.ui.auth.register.MigrationCompletedFragment
import com.dorlario.mysogo.ui.auth.register.RegisterActivity
import com.dorlario.mysogo.ui.base.BaseFragmentMVP
import com.dorlario.mysogo.ui.profile.password.ProfilePasswordActivity
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.view.dialog.AccountCreatedDialog
import com.xw.repo.XEditText

class PasswordFragment : BaseFragmentMVP<PasswordPresenter>(), PasswordView, View.OnClickListener {
    /**
     * Set once in afterViews from the "reset_by_sms" argument, defaulting to false. When true, it
     * changes the heading, the submit call and what happens after a successful login.
     */
    var isResetBySMS = false

    override fun getLayoutId(): Int = R.layout.fragment_enter_password

    /**
     * Only assigned when the host is one of the three accepted activities. Every callback below
     * assumes afterViews got that far, because reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mainActivity: Activity
    lateinit var appPreference: AppPreference

    override fun instantiatePresenter(): PasswordPresenter {
        return PasswordPresenter(this)
    }

    /**
     * An unrecognised host returns before appPreference is set and before any click listener is
     * attached, so the buttons then do nothing.
     */
    override fun afterViews() {
        isResetBySMS = arguments?.getBoolean("reset_by_sms") ?: false

        // Host activity
        when (activity) {
            is RegisterActivity -> mainActivity = activity as RegisterActivity
            is LoginActivity -> mainActivity = activity as LoginActivity
            is ProfilePasswordActivity -> mainActivity = activity as ProfilePasswordActivity
            else -> return
        }

        if (isResetBySMS)
            requireView().findViewById<TextView>(R.id.tv_get_started).text = "NEW PASSWORD"

        this.appPreference = AppPreference.getInstance(mainActivity)

        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(this) // BACK BUTTON
        requireView().findViewById<TextView>(R.id.tv_next).setOnClickListener(this) //NEXT BUTTON
    }

    /**
     * Requires at least one digit, one lowercase letter, one uppercase letter and one symbol from
     * the listed set, no whitespace anywhere, and a length of eight or more. For example,
     * "Abcdef1!" passes, "abcdef1!" fails for lack of an uppercase letter, and "Abc def1!" fails
     * because of the space.
     */
    fun isValidPassword(password: String?):Boolean {
        return password != null && Regex("^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[~`!@#\$%^&*()_+=|:;<,>.?/])(?=\\S+\$).{8,}\$").find(password) != null
    }

    override fun onClick(v: View?) {
        if (v == requireView().findViewById<ImageView>(R.id.iv_back)) {
            mainActivity.onBackPressed()

        } else if (v == requireView().findViewById<TextView>(R.id.tv_next)) {

            // The checks below run in order and stop at the first failure. A rule-breaking
            // confirmation such as "abc" therefore shows the password-rule dialog rather than the
            // mismatch dialog. Only two valid but different entries, such as "Abcdef1!" and
            // "Abcdef1?", reach the mismatch message.
            val pw = requireView().findViewById<XEditText>(R.id.et_password).text.toString()
            val confirmPW = requireView().findViewById<XEditText>(R.id.et_confirm_password).text.toString()

            // Starts from the cached token, or an empty string when there is none. The listener
            // may overwrite the value later, asynchronously, but the SMS branch does not use it at
            // all.
            var deviceToken: String = FirebaseInstanceId.getInstance().token ?: ""
            FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { instanceIdResult ->
                deviceToken = instanceIdResult!!.token
            }

            if (pw.isEmpty())
                AppUtil.showAlertWithButtonDialog(mainActivity, "Please key-in your new password.", "Password must have at least 8 characters and contain uppercase, lowercase, numbers, and symbols.", "Ok")
            else if (!isValidPassword(pw))
                AppUtil.showAlertWithButtonDialog(mainActivity, "Please key-in your new password.", "Password must have at least 8 characters and contain uppercase, lowercase, numbers, and symbols.", "Ok")
            else if (confirmPW.isEmpty())
                AppUtil.showAlertWithButtonDialog(mainActivity, "Please key-in your new password.", "Password must have at least 8 characters and contain uppercase, lowercase, numbers, and symbols.", "Ok")
            else if (!isValidPassword(confirmPW))
                AppUtil.showAlertWithButtonDialog(mainActivity, "Please key-in your new password.", "Password must have at least 8 characters and contain uppercase, lowercase, numbers, and symbols.", "Ok")
            else if (pw != confirmPW)
                AppUtil.showAlertDialog(mainActivity, "Please key-in your new password.", "Passwords you have entered do not match. Please try again")
            else {
                // The SMS reset identifies the user by the stored "customer_id", falling back to
                // an empty string when it is missing.
                if (isResetBySMS) {
                    presenter.resetPasswordFromSMS(appPreference.getString("customer_id", "")
                            ?: "", requireView().findViewById<XEditText>(R.id.et_password).text.toString())
                } else FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { task ->
                    if (task.isSuccessful) deviceToken = task.result?.token ?: deviceToken
                    //check if migrated account
                    if (appPreference.getBoolean("is_migrated", false)) {
                        // Registration waits for the instance-id task to complete. If the task
                        // fails, the earlier token value (possibly empty) is sent. Each !!
                        // requires that the earlier sign-up screens stored these preference keys;
                        // a missing key throws here.
                        presenter.registerAPI(
                                fcmToken = deviceToken,
                                cardNo = appPreference.getString("migrated_card_no")!!,
                                migrate = 1,
                                referral = appPreference.getString("user_referral")!!,
                                promo = appPreference.getBoolean("PROMO"),
                                email = appPreference.getString("user_email")!!,
                                password = requireView().findViewById<XEditText>(R.id.et_password).text.toString(),
                                title = appPreference.getString("user_title")!!,
                                fName = appPreference.getString("user_firstname")!!,
                                lName = appPreference.getString("user_lastname")!!,
                                phone = appPreference.getString("user_phone")!!,
                                countryCode = appPreference.getString("user_country_code")!!,
                                socialType = "",
                                socialToken = ""
                        )
                    } else {
                        // A non-migrated sign-up sends an empty card number with migrate set to 0,
                        // and otherwise uses the same stored profile fields as the migrated call.
                        presenter.registerAPI(
                                fcmToken = deviceToken,
                                cardNo = "",

                                migrate = 0,
                                referral = appPreference.getString("user_referral")!!,
                                promo = appPreference.getBoolean("PROMO"),
                                email = appPreference.getString("user_email")!!,
                                password = requireView().findViewById<XEditText>(R.id.et_password).text.toString(),
                                title = appPreference.getString("user_title")!!,
                                fName = appPreference.getString("user_firstname")!!,
                                lName = appPreference.getString("user_lastname")!!,
                                phone = appPreference.getString("user_phone")!!,
                                countryCode = appPreference.getString("user_country_code")!!,
                                socialType = "",
                                socialToken = ""
                        )
                    }
                }
            }
        }
    }

    override fun loginResponse(loginResponse: LoginResponse) {

        // Success here is checked against the api_success string resource. The other responses
        // compare against the literal "success".
        if (loginResponse.status == getString(R.string.api_success)) {
            // parseBoolean yields true only for "true" in any letter case, so "TRUE" gives true
            // while "1" or "yes" give false. The !! makes a null field throw before anything is
            // stored.
            appPreference.putBoolean("change_pw", java.lang.Boolean.parseBoolean(loginResponse.changePassword!!))
            appPreference.putBoolean("register", java.lang.Boolean.parseBoolean(loginResponse.register!!))
            appPreference.putString("url", loginResponse.url!!)
            // A success without a non-empty sid stores only the three flags above and then stops.
            // No session is saved and the flow does not continue.
            if (loginResponse.sid != null && loginResponse.sid != "")
            {
                appPreference.putBoolean("login_status", true)
                appPreference.putString("user_email", loginResponse.email)
                appPreference.putString("user_phone", loginResponse.phone)
                appPreference.putString("user_nric", "")
                // The password is read from the field again, so it must still hold the value that
                // was submitted. It is stored both as entered and Base64-encoded.
                appPreference.putString("pw_str", requireView().findViewById<XEditText>(R.id.et_password).text.toString())
                appPreference.putString("pw_64", StringToBase64(requireView().findViewById<XEditText>(R.id.et_password).text.toString()))
                appPreference.putString("customer_id", loginResponse.custid)
                appPreference.putString("merchant_id", "44")
                appPreference.putString("sid", loginResponse.sid)
                appPreference.putString("user_name", loginResponse.name)
                appPreference.putString("user_firstname", loginResponse.fname)
                appPreference.putString("user_lastname", loginResponse.lname)
                appPreference.putString("user_token", loginResponse.token)
                appPreference.putBoolean("remember_me", true)

                val appUtil = AppUtil
                appUtil.setApplicationToken(loginResponse.token!!)
                // Read back from the value stored just above, so it equals loginResponse.custid.
                // The !! throws if custid was null.
                val userId = appPreference.getString("customer_id")!!

                if (isResetBySMS) {
                    // Both dismissal through OK and cancellation by back press or an outside touch
                    // open MainActivity and finish the host. The isFinishing check stops the
                    // dismiss listener from launching MainActivity again once the host is already
                    // finishing.
                    val mBuilder = AlertDialog.Builder(requireActivity())
                    val inflater = layoutInflater
                    val dialogView = inflater.inflate(R.layout.dialog_password_updated, null)
                    mBuilder.setView(dialogView)

                    dialogView.findViewById<TextView>(R.id.tv_title_support).text = "Password Updated!"
                    dialogView.findViewById<TextView>(R.id.tv_description).text = "Your password has been successfully reset. Click \"OK\" to return to the Dashboard."
                    val mAlertDialog = mBuilder.create()

                    val tvBtnOk = dialogView.findViewById<TextView>(R.id.tv_btn_ok)
                    tvBtnOk.setOnClickListener { mAlertDialog.dismiss() }
                    mAlertDialog.show()
                    mAlertDialog.setCancelable(true)
                    mAlertDialog.setCanceledOnTouchOutside(true)
                    mAlertDialog.setOnDismissListener {
                        if (requireActivity().isFinishing) return@setOnDismissListener
                        mAlertDialog.dismiss()
                        startActivity(Intent(requireActivity(), MainActivity::class.java))
                        requireActivity()?.finish()
                    }
                    mAlertDialog.setOnCancelListener {
                        mAlertDialog.dismiss()
                        startActivity(Intent(requireActivity(), MainActivity::class.java))
                        requireActivity()?.finish()
                    }
                } else {
                    //firebase token
                    FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { instanceIdResult ->
                        val mToken = instanceIdResult!!.token
                        Log.d("Firebase Token", "firebase token: $mToken")

                        // send device token
                        presenter.addDeviceTokenAPI(mToken, userId)
                    }
                }
            }
        } else {
            AppUtil.showAlertDialog(mainActivity, getString(R.string.app_name), loginResponse.message!!)
        }
    }

    /**
     * Encodes the UTF-8 bytes. With Base64.DEFAULT the output is wrapped and ends with a newline,
     * so "ab" becomes "YWI=\n".
     */
    fun StringToBase64(text: String): String {
        val data = text.toByteArray()
        return  Base64.encodeToString(data, Base64.DEFAULT)
    }

    override fun addDeviceTokenResponse(commonResponse: CommonResponse) {

        // The "device_token" flag is set only on success, but the profile is requested either way.
        if (commonResponse.status == getString(R.string.api_success)) {
            appPreference.putBoolean("device_token", true)
        }
        val userId = appPreference.getString("customer_id")!!
        presenter.profileAPI(userId, "44") //getting the profile
    }

    override fun registerResponse(registerResponse: RegisterResponse) {
        // On success, the new account is logged in immediately with the stored email and the
        // password still in the field. The outcome arrives in loginResponse.
        if (registerResponse.status == "success") {

            // Configure merchant ID
            appPreference.putString("merchant_id", "44")

            presenter.loginAPI(appPreference.getString("user_email")!!, "",
                    "",
                    "",
                    requireView().findViewById<XEditText>(R.id.et_password).text.toString(),
                    "", "", "44" //merchant ID
            )
        } else {
            AppUtil.showAlertDialog(mainActivity, getString(R.string.app_name), registerResponse.message)
        }
    }

    override fun profileResponse(profileResponse: ProfileResponse) {

        if (profileResponse.status == "success") {

            // Get info from migrated API
            if (appPreference.getBoolean("is_migrated", false)) {
                if (profileResponse.profile != null) {
                    if (profileResponse.profile.idType != null) {
                        appPreference.putInt("migrated_idtype", profileResponse.profile.idType!!)
                    }
                    if (!profileResponse.profile.nric.isNullOrEmpty()) {
                        appPreference.putString("migrated_id", profileResponse.profile.nric)
                    }
                    if (!profileResponse.profile.race.isNullOrEmpty()) {
                        appPreference.putString("migrated_race", profileResponse.profile.race)
                    }
                    if (!profileResponse.profile.city.isNullOrEmpty()) {
                        appPreference.putString("migrated_city", profileResponse.profile.city)
                    }
                    if (!profileResponse.profile.state.isNullOrEmpty()) {
                        appPreference.putString("migrated_state", profileResponse.profile.state)
                    }
                }

                // Move to next fragment
                if (mainActivity is RegisterActivity) {
                    (mainActivity as RegisterActivity).changeFragment(MigrationCompletedFragment())
                }
            } else {
                // The transparent window background leaves only the dialog layout visible. The
                // dialog cannot be dismissed by back press or an outside touch, so leaving it
                // depends on the dialog's own controls.
                val alertDialog = AccountCreatedDialog(mainActivity)
                alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                alertDialog.show()
                alertDialog.setCancelable(false)
                alertDialog.setCanceledOnTouchOutside(false)
            }
        } else {
            AppUtil.showAlertDialog(mainActivity, getString(R.string.app_name), profileResponse.message!!)
        }
    }

    override fun showLoading() {
        showProgressDialog()
    }

    override fun hideLoading() {
        hideProgressDialog()
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(requireActivity())
    }

    /**
     * Both error hooks hand the message to ServerErrorUtils with the host activity, so they need
     * the fragment to still be attached.
     */
    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog (requireActivity(), error)
    }
}
