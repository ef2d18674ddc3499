/*
 * Runs the login screen. It checks the email and password typed in and passes them to
 * LoginPresenter, which first asks whether the account was migrated and only then calls the login
 * API. The presenter reports back through the LoginView callbacks below. Facebook and Google
 * sign-in take a separate path: each SDK result is copied into mPreference and sent straight to
 * loginAPI with the social type and id instead of a password. A success that carries a non-empty
 * sid stores the session in AppPreference and opens MainActivity. The lateinit fields set in
 * afterViews must exist before onClick or onActivityResult run.
 */
package com.dorlario.mysogo.ui.auth.login

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.iid.FirebaseInstanceId
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CheckMigrateUserResponse
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.login.LoginResponse
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.auth.newCard.NewCardActivity
import com.dorlario.mysogo.ui.auth.register.RegisterActivity
import com.dorlario.mysogo.ui.auth.register.otp.OTPFragment
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.ui.tutorial.UserTutorialActivity
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.view.adapter.base.SpinnerAdapter
import com.dorlario.mysogo.view.dialog.ForgotPasswordDialog
import com.dorlario.mysogo.view.dialog.ResetPasswordDialog
import kotlinx.android.synthetic.main.activity_login.*

import java.util.Arrays
import java.util.Locale
import java.util.regex.Pattern

/**
 * Serves as the presenter's view: every response callback here runs after a request made from
 * onClick, the Facebook callback or onActivityResult.
 */
class LoginActivity : BaseActivityMVP<LoginPresenter>(), LoginView, View.OnClickListener {

    /**
     * Same instance returned by instantiatePresenter; it is handed to the forgot and reset
     * password dialogs, while the rest of the class goes through getPresenter().
     */
    private lateinit var loginPresenter: LoginPresenter

    private var progressBarStatus = true
    /**
     * Created in facebookLogin and replaced each time it runs; onActivityResult forwards every
     * result except the Google one to the latest instance, and reading it before facebookLogin has
     * run throws UninitializedPropertyAccessException.
     */
    lateinit var fbcallbackManager: CallbackManager
    /**
     * mEmail, mPhone and mNric are filled only in loginMethod, just before they are sent to
     * loginAPI.
     */
    private var mEmail = ""
    private var mPhone = ""
    private var mNric = ""
    /**
     * Holds the collapsed country spinner's text, taken from getPhoneCountryCodeValues;
     * loginMethod strips the "+" before sending it.
     */
    private var countryCode = ""
    private var strCountryCode = ""

    lateinit var appPreference: AppPreference

    /**
     * Both are blanked before a password login so loginMethod sends empty social fields; the
     * social paths pass their own values to loginAPI directly.
     */
    private var socialType = ""
    private var socialToken = ""

    lateinit var googleSignInClient: GoogleSignInClient

    //loginTypeSelected : 0 for Email, 1 for Phone,
    // 2 for NRIC and 3 for login via Facebook
    private var loginTypeSelected = 0

    /**
     * Filled in afterViews in the same index order as loginTypeSelected (email, phone, NRIC,
     * Facebook).
     */
    private val loginType = ArrayList<String>()

    /*constants*/
    private val RC_SIGN_IN = 101

    /**
     * Puts the fragment in R.id.container and adds the change to the back stack, so Back pops it
     * and shows the login form again.
     */
    fun changeFragment(fragment: Fragment) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.container, fragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    /**
     * Keeps the new presenter in loginPresenter as well, so the dialogs and getPresenter() share
     * one object.
     */
    override fun instantiatePresenter(): LoginPresenter {
        loginPresenter = LoginPresenter(this)
        return loginPresenter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun afterViews() {
        // The clear below runs before any listener is set up, so after this point the preferences
        // hold only what this login flow writes.
        appPreference = AppPreference.getInstance(this)
        // remove previous login info
        appPreference.clear()

        iv_back.setOnClickListener(this)
        tv_login.setOnClickListener(this)
        iv_login_facebook.setOnClickListener(this)
        iv_login_google.setOnClickListener(this)
        tv_signup.setOnClickListener(this)
        tv_forgot_password.setOnClickListener(this)

        // Under the AppUtil.robo flag the back arrow to the tutorial is hidden.
        if (AppUtil.robo) {
            iv_back.visibility = View.GONE
        }


        loginType.add(getString(R.string.login_select_login_email))
        loginType.add(getString(R.string.login_select_login_phone))
        loginType.add(getString(R.string.login_select_login_nric))
        loginType.add(getString(R.string.login_select_login_facebook))


        // The login-type spinner shows R.array.login_types, and it is disabled further down, so
        // its first entry stays selected.
        val loginTypesArrayAdapter = ArrayAdapter(
                this,
                R.layout.item_login_type,
                resources.getStringArray(R.array.login_types)
        )


        sp_login_types.adapter = loginTypesArrayAdapter
        // Restyles the collapsed view to white, 18sp and no padding; a null or non-TextView
        // selected view makes the cast throw, which is printed and ignored.
        sp_login_types.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, pos: Int, p3: Long) {
                try {
                    val selectedView = sp_login_types.selectedView
                    (selectedView as TextView).setTextColor(resources.getColor(R.color.white))
                    selectedView.setPadding(0, 0, 0, 0)
                    selectedView.textSize = 18f
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }
        }


        // disable radio button to pick type
        sp_login_types.isEnabled = false
        // Together with isEnabled, this keeps the user from opening the type picker at all.
        sp_login_types.isFocusable = false
        sp_login_types.isClickable = false

        val adapter = ArrayAdapter(this,
                R.layout.spinner_arrow_down_black_with_padding, AppUtil.getPhoneCountryCodeDisplay())
        sp_country_code.adapter = adapter
        // The dropdown lists getPhoneCountryCodeDisplay, but the collapsed view's text is replaced
        // by getPhoneCountryCodeValues()[pos], so both lists must have the same order and length.
        // For example, if the value at pos is "+60", countryCode becomes "+60".
        sp_country_code.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, pos: Int, p3: Long) {
                try {
                    val selectedView = sp_country_code.selectedView
                    (selectedView as TextView).setTextColor(resources.getColor(R.color.white))
                    selectedView.textSize = 20f
                    selectedView.setPadding(0, 0, 0, 0)
                    selectedView.text = AppUtil.getPhoneCountryCodeValues()[pos]
                    countryCode = selectedView.text.toString()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

        }


        // Stops a phone number from starting with 0: typing "0" into an empty field clears it,
        // while "10" stays. setText("") calls this watcher again, but the length is then 0, so it
        // does not loop.
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (et_phone.text?.length == 1 && et_phone.text.toString() == "0") {
                    et_phone.setText("")
                }
            }

            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })

        setUpPhone()
        // Sets the input type, hint and button visibility for loginTypeSelected; nothing in this
        // class changes that field, so branch 0 (email) is taken.
        checkLoginType()

        //facebook login
        LoginManager.getInstance().logOut()
        // Runs right after the Facebook SDK logout, so the callback is registered on a clean SDK
        // session.
        facebookLogin()

        //Google
        googleLogin()

    }

    /**
     * A null password returns false. Otherwise all lookaheads must hold. For example, "Abcdef1!"
     * passes (8 characters, a digit, a lower and an upper case letter, and "!"), "abcdef1!" fails
     * for lack of an upper case letter, and "Abcdefg1-" fails because "-" is not in the symbol
     * set.
     */
    fun isValidPassword(password: String?): Boolean {
        password?.let {
            val passwordREGEX = Pattern.compile("^" +
                    "(?=.*[0-9])" +         //at least 1 digit
                    "(?=.*[a-z])" +         //at least 1 lower case letter
                    "(?=.*[A-Z])" +         //at least 1 upper case letter
                    "(?=.*[~`!@#\$%^&*()_+=|:;<,>.?/])" +
                    "(?=\\S+$)" +           //no white spaces
                    ".{8,}" +               //at least 8 characters
                    "$")

            // The pattern is anchored with ^ and $, so find() only succeeds when the whole
            // password matches.
            return passwordREGEX.matcher(it).find()
        }
        return false
    }

    /**
     * Picks the action by comparing the clicked view with each known view.
     */
    override fun onClick(v: View?) {

        if (v == iv_back) {
            val intent = Intent(this, UserTutorialActivity::class.java)
            intent.putExtra("TUT_POS", 4)
            startActivity(intent)
        } else if (v == tv_forgot_password) {
            // The dialog gets the same presenter this activity created.
            val forgotpwDialog = ForgotPasswordDialog(this, loginPresenter, "Forgot Password")
            forgotpwDialog.show()
            forgotpwDialog.setCancelable(true)
            forgotpwDialog.setCanceledOnTouchOutside(true)
        } else if (v == tv_login) {
            AppUtil.hideKeyboard(this)
            v!!.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in))
            // The email is checked only while the email block is visible; otherwise the login text
            // goes on without a check.
            if (cl_email.visibility == View.VISIBLE) {
                if (!validateEmail()) {
                    return
                }
            }
            // Checks run in order (email, empty password, then password strength), and the first
            // failure shows its alert and stops the login.
            if (et_password.text.toString().isEmpty()) {
                AppUtil.showAlertDialog(
                        this, "", "Please fill in all the fields.")
                return
            } else {
                if (!isValidPassword(et_password.text.toString())) {
                    AppUtil.showAlertDialog(
                            this, "", "Password must have at least 8 characters and contain uppercase, lowercase, numbers, and symbols.")
                    return
                }
            }

            // loginMethod reads this "0" back as the merchant id for the request; a successful
            // loginResponse overwrites it.
            appPreference.putString("merchant_id", "0")
            socialType = ""
            socialToken = ""

            // Only asks whether the account was migrated; the password login itself is sent from
            // checkMigrateUserResponse, and only when the account was not migrated.
            getPresenter().checkMigrateUser(
                    et_login.text.toString(),
                    "",
                    ""
            )

        } else if (v == iv_login_facebook) {
            // Clicks the SDK's own Facebook button to start its login flow, then runs
            // facebookLogin again, which registers the callback on a new CallbackManager.
            btn_login_facebook.performClick()
            facebookLogin()
        } else if (v == iv_login_google) {
            // RC_SIGN_IN lets onActivityResult tell the Google result apart from the Facebook
            // ones.
            val signInIntent = googleSignInClient.getSignInIntent()
            startActivityForResult(signInIntent, RC_SIGN_IN)
        } else if (v == tv_signup) {
            startActivity(Intent(this, RegisterActivity::class.java))

        }
    }

    /**
     * changePassword, register and url are force-unwrapped, so a success response without any of
     * them throws here.
     */
    override fun loginResponse(loginResponse: LoginResponse) {
        if (loginResponse.status == getString(R.string.api_success)) {
            appPreference.putBoolean("change_pw", loginResponse.changePassword!!.toBoolean())
            appPreference.putBoolean("register", loginResponse.register!!.toBoolean())
            appPreference.putString("url", loginResponse.url!!)
            // Only a non-empty sid counts as logged in; a success without it stores just the three
            // values above and stays on this screen.
            if (loginResponse.sid != null && loginResponse.sid!!.isNotEmpty()) {
                appPreference.putBoolean("login_status", true)
                appPreference.putString("user_email", loginResponse.email)
                appPreference.putString("user_phone", loginResponse.phone)
                appPreference.putString("pw_str", et_password.text.toString())
                appPreference.putString("pw_64", StringToBase64(et_password.text.toString()))
                appPreference.putString("customer_id",  loginResponse.custid)
                /* HARDCODED Merchant ID */
                appPreference.putString("merchant_id", "44")
                appPreference.putString("sid", loginResponse.sid)
                var name = loginResponse.name
                // With no name, "First" and "Last" become "First Last"; a null first or last name
                // is written out as the text "null".
                if (name == null || name!!.isEmpty()) {
                    name = loginResponse.fname + " " + loginResponse.lname
                } else {
                    name = loginResponse.name
                }
                appPreference.putString("user_name", name)
                appPreference.putString("user_firstname", loginResponse.fname)
                appPreference.putString("user_lastname", loginResponse.lname)
                appPreference.putString("user_token", loginResponse.token)
                appPreference.putBoolean("remember_me", true)

                // A null token throws here, after the preferences above have already been written.
                AppUtil.setApplicationToken(loginResponse.token!!)

                //firebase token
                val custid = loginResponse.custid
                // The Firebase token arrives asynchronously, possibly after finish(); the device
                // registration result comes back in addDeviceTokenResponse.
                FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { result ->
                    val firebaseToken = result!!.token
                    Log.d("Firebase Token", "firebase token: $firebaseToken")
                    getPresenter().addDeviceTokenAPI(firebaseToken, custid!!)
                }

                val intent = Intent(this, MainActivity::class.java)
                // Passes on tid, type, status and sid from the launching intent; a key that is
                // missing is forwarded as a null extra.
                if (this.intent.extras != null) {
                    intent.putExtra("tid", this.intent.extras!!.getString("tid"))
                    intent.putExtra("type", this.intent.extras!!.getString("type"))
                    intent.putExtra("status", this.intent.extras!!.getString("status"))
                    intent.putExtra("sid", this.intent.extras!!.getString("sid"))
                }
                startActivity(intent)
                // Finished so Back from MainActivity does not return to the login form.
                finish()
            }
        } else {
            // A reset value of "1" opens the reset dialog with the login text and the server
            // message; any other non-empty value only shows an alert.
            if (loginResponse.reset?.isNotEmpty() == true) {
                if (loginResponse.reset == "1") {
                    val resetPasswordDialog = ResetPasswordDialog(this, loginPresenter, et_login.text.toString(), loginResponse.message!!)
                    resetPasswordDialog.show()
                    resetPasswordDialog.setCancelable(true)
                } else {
                    AppUtil.showAlertWithButtonDialog(this, "Authentication Failed",
                            loginResponse.message!!, "Try again")
                }
            } else {
                // A message containing "social media" in any letter case gets a dialog whose OK
                // opens registration with "FROM LOGIN" set; a null message throws here.
                if (loginResponse.message!!.toLowerCase(Locale.ROOT).contains("social media")) {
                    AppUtil.showDialogWithCallBack(
                            this,
                            "Authentication Failed",
                            loginResponse.message,
                            object : AppUtil.Companion.AlertInterface {
                                override fun onOkCLick() {
                                    val intent = Intent(this@LoginActivity, RegisterActivity::class.java)
                                    intent.putExtra("FROM LOGIN", true)
                                    startActivity(intent)
                                }

                            }
                    )

                } else {
                    AppUtil.showAlertWithButtonDialog(this, "Authentication Failed",
                            loginResponse.message!!, "Try again")
                }
            }
        }
    }

    /**
     * Encodes the UTF-8 bytes with Base64.DEFAULT, which ends the output with a newline; for
     * example "ab" becomes "YWI=\n".
     */
    fun StringToBase64(text: String): String {
        val data = text.toByteArray()
        return Base64.encodeToString(data, Base64.DEFAULT)
    }

    override fun addDeviceTokenResponse(commonResponse: CommonResponse) {

        // The device_token flag is written only on success; a failure leaves it unset.
        if (commonResponse.status == getString(R.string.api_success)) {
            appPreference.putBoolean("device_token", true)
        }
    }

    override fun profileForgotPassword(commonResponse: CommonResponse) {
        if (commonResponse.status.equals(getString(R.string.api_success), ignoreCase = true)) {

            // A stored value that starts with "+" leads to an OTP fragment offering SMS only; an
            // empty, missing or other value offers both SMS and email.
            val message = appPreference.getString("FORGOT PASSWORD")
            if (message.isNullOrEmpty() || !message.startsWith("+")) {
                val bundle = Bundle()
                bundle.putBoolean("reset_by_sms", true)
                bundle.putBoolean("reset_by_email", true)
                val fragment = OTPFragment()
                fragment.arguments = bundle
                changeFragment(fragment)
            } else {
                val bundle = Bundle()
                bundle.putBoolean("reset_by_sms", true)
                val fragment = OTPFragment()
                fragment.arguments = bundle
                changeFragment(fragment)
            }


        } else {
            // A failure without a message throws here instead of showing the dialog.
            AppUtil.showAlertDialog(this, getString(R.string.app_name), commonResponse.message!!)
        }
    }

    override fun checkMigrateUserResponse(checkMigrateUserResponse: CheckMigrateUserResponse) {
        // A null migratedUser throws. Migrated users go to NewCardActivity without logging in; the
        // rest are logged in with the current field text.
        if (checkMigrateUserResponse.migratedUser!!) {
            val intent = Intent(this, NewCardActivity::class.java)
            startActivity(intent)
        } else {
            loginMethod(et_login.text.toString(), et_password.text.toString())
        }
    }

    /**
     * Network errors and timeouts use ServerErrorUtils dialogs, while the resource-id overload
     * keeps the base behaviour.
     */
    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this, error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this)
    }

    override fun showError(resource: Int) {
        super.showError(resource)
    }

    /**
     * Loading state is shown with the base class's progress dialog.
     */
    override fun showLoading() {
        showProgressDialog()
    }

    override fun hideLoading() {
        hideProgressDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tells the presenter the view is gone once the base teardown has run.
        getPresenter().onViewDestroyed()
    }


    //******************** CUSTOM FUNCTIONS***************************************

    private fun toolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        val btnSkip = toolbar.findViewById<View>(R.id.rl_toolbar) as RelativeLayout
        btnSkip.setOnClickListener { v ->
            v.startAnimation(AnimationUtils.loadAnimation(this@LoginActivity, android.R.anim.fade_in))
            appPreference.putString("user_name", getString(R.string.guest_name))
        }
    }

    private fun checkLoginType() {
        // Branch 1 leaves the input type and hint as they are; branch 3 hides the password
        // controls.
        when (loginTypeSelected) {
            0 -> {
                hideFacebookLogin()
                et_login.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                et_login.hint = getString(R.string.login_email_hint)
            }
            1 -> hideFacebookLogin()

            2 -> {
                hideFacebookLogin()
                et_login.inputType = InputType.TYPE_CLASS_TEXT
                et_login.hint = getString(R.string.login_nric_hint)
            }

            3 -> visibleFacebookLogin()


        }
    }

    /**
     * Hides the forgot-password link and the login button, leaving only the social sign-in icons.
     */
    fun visibleFacebookLogin() {
        tv_forgot_password.visibility = View.GONE
        tv_login.visibility = View.GONE
    }


    /**
     * Shows the forgot-password link and the login button again.
     */
    fun hideFacebookLogin() {
        tv_forgot_password.visibility = View.VISIBLE
        tv_login.visibility = View.VISIBLE
    }

    private fun setUpPhone() {
        val phoneOperatorList = ArrayList<String>()
        phoneOperatorList.add(this.getString(R.string.phone_country_code_my))
        phoneOperatorList.add(this.getString(R.string.phone_country_code_sg))
        val phoneOperatorAdapter = SpinnerAdapter(
                applicationContext,
                R.layout.spinner_arrow_down_red, phoneOperatorList
        )
        // The dropdown rows use the platform's one-line layout.
        phoneOperatorAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)

    }

    private fun validatePhone(): Boolean {
        return true
    }

    private fun validateEmail(): Boolean {
        // Trims every character up to and including space from both ends before checking.
        val email = et_login.text.toString().trim { it <= ' ' }
        if (email.isEmpty()) {
            AppUtil.showAlertDialog(
                    this, "", "Please fill in all the fields.")
            return false
        } else if (!AppUtil.isValidEmail(email)) {
            AppUtil.showAlertDialog(
                    this, "", "Please key in your registered email address.")
            return false
        }
        return true
    }

    private fun validateNirc(): Boolean {
        val email = et_login.text.toString().trim { it <= ' ' }
        // An NRIC shorter than 5 characters, such as "S123", sets the error on the field and
        // focuses it.
        if (email.isEmpty() || email.length < 5) {
            et_login.error = getString(R.string.login_nric_error)
            requestFocus(et_login)
            return false
        } else {
            et_login.error = null
        }
        return true
    }

    private fun validatePassword(): Boolean {
        // Only checks that the trimmed password is not empty; the strength rule is in
        // isValidPassword.
        val email = et_password.text.toString().trim { it <= ' ' }
        if (email.isEmpty()) {
            et_password.error = getString(R.string.login_password_error)
            requestFocus(et_password)
            return false
        } else {
            et_password.error = null
        }
        return true
    }

    private fun requestFocus(view: View) {
        // The keyboard is forced open only when the view actually took focus.
        if (view.requestFocus()) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    //********************BUTTON EVENT***************************************

    private fun loginMethod(loginType: String, password: String) {
        // Lines further down overwrite mPhone with the phone field and mEmail with loginType
        // whatever the branch, so in the end only mNric depends on it.
        when (loginTypeSelected) {
            0 -> mEmail = loginType
            1 -> mPhone = loginType
            2 -> mNric = loginType
            3 -> mEmail = loginType
        }

        // Read back from the value onClick stored just before the migration check; a missing value
        // throws.
        val merchantID = appPreference.getString("merchant_id")
        mPhone = et_phone.text.toString()
        // A value such as "+60" is sent as "60".
        val phoneCountryCode = countryCode.replace("+", "")
        mEmail = loginType
        getPresenter().loginAPI(mEmail, mPhone, phoneCountryCode, mNric, password, socialType, socialToken, merchantID!!)
    }

    //********************FACEBOOK LOGIN***************************************
    private fun facebookLogin() {
        val parameters = Bundle()
        // Asks the Graph request for the first name, last name and email.
        parameters.putString("fields", "first_name,last_name, email")

        // The email permission is requested so the profile can include the address.
        btn_login_facebook.setPermissions(Arrays.asList("email"))
        fbcallbackManager = CallbackManager.Factory.create()
        btn_login_facebook.registerCallback(fbcallbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                Log.d("HERE", "1")
                loginResult.accessToken.token
                var email: String = ""
                // The profile request runs only after the SDK reports success, using the access
                // token it returned.
                val request = GraphRequest.newMeRequest(
                        loginResult.accessToken
                ) { `object`, response ->
                    Log.d("HERE", "2")

                    // email stays "" unless the profile has a non-empty email.
                    val email1 = `object`!!.getString("email")
                    if (!(email1 == null || email1.isEmpty())) {
                        email = email1
                    }
                    // The profile goes into mPreference, and the type and id are read back from
                    // there as the social fields of the request.
                    mPreference.putString("socialmediatype", "facebook")
                    mPreference.putString("user_firstname", `object`.getString("first_name"))
                    mPreference.putString("user_lastname", `object`.getString("last_name"))
                    mPreference.putString("user_email", email)
                    mPreference.putString("socialmediatoken", `object`.getString("id"))


                    // Social logins skip the migration check, send blank phone, country code, NRIC
                    // and password, and use a fixed merchant id.
                    getPresenter().loginAPI(email, "",
                            "",
                            "",
                            "",
                            mPreference.getString("socialmediatype")!!,
                            mPreference.getString("socialmediatoken")!!,
                            "44")

                }
                request.parameters = parameters
                request.executeAsync()
            }

            override fun onCancel() {
            }

            // An error without a message throws instead of showing the alert.
            override fun onError(exception: FacebookException) {
                Log.d("HERE", "3")
                AppUtil.showAlertDialog(
                        this@LoginActivity, getString(R.string.app_name), exception.message!!)
            }
        })
    }

    /**
     * Requests an ID token for the web client id plus the email; the client is only built here,
     * and sign-in starts when the Google icon is tapped.
     */
    private fun googleLogin() {

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(resources.getString(R.string.google_web_client_id))
                .requestEmail()
                .build()
        // Build a GoogleSignInClient with the options specified by gso.
        googleSignInClient = GoogleSignIn.getClient(this, gso)

    }


    /**
     * RC_SIGN_IN results are handled as Google sign-in; every other request code is passed to the
     * Facebook callback manager.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        Log.d("Request code", " Request Code $requestCode")

        if (requestCode == RC_SIGN_IN) {
            Log.d("Request code", " Request Code result $resultCode")
            try {
                // Google Sign In was successful
                val account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)

                // A null account or email throws a NullPointerException, which the ApiException
                // catch does not handle.
                val id = account!!.id
                val email = account.email
                val firstName = account.getGivenName()
                val lastName = account.getFamilyName()

                mPreference.putString("socialmediatype", "google")
                mPreference.putString("user_firstname", firstName)
                mPreference.putString("user_lastname", lastName)
                mPreference.putString("user_email", email)
                mPreference.putString("socialmediatoken", id)


                // Signs out of the Google client right after reading the profile; the login
                // request uses only the values copied above.
                googleSignInClient.signOut()


                getPresenter().loginAPI(email!!, "",
                        "",
                        "",
                        "",
                        mPreference.getString("socialmediatype")!!,
                        mPreference.getString("socialmediatoken")!!,
                        "44")


            } catch (e: ApiException) {
                // Google Sign In failed, update UI appropriately
                Log.w(TAG, "signInResult:failed code=" + e.statusCode)
                // Shows the exception message; a null message throws here.
                AppUtil.showAlertDialog(
                        this@LoginActivity, getString(R.string.app_name), e.message!!)

            }

            super.onActivityResult(requestCode, resultCode, data)
        } else {
            //data is intent recieved form facebook
            fbcallbackManager.onActivityResult(requestCode, resultCode, data)
            // The Facebook callback manager has already seen the result by the time the base class
            // gets it.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    //********************NIRC ANIMATION***************************************
    fun animateUp(viewOne: View, fromOne: Float, toOne: Float, viewTwo: View, fromTwo: Float, toTwo: Float) {
        // Both views move on translationY for 2000 ms, started together; with repeatCount 0 the
        // REVERSE mode never comes into play. For example, animateUp(a, 0f, -100f, b, 100f, 0f)
        // lifts a by 100px while b rises into place.
        val set = AnimatorSet()
        val objectAnimator = ObjectAnimator.ofFloat(
                viewOne, "translationY", fromOne, toOne)
        objectAnimator.duration = 2000
        objectAnimator.repeatCount = 0
        objectAnimator.repeatMode = ValueAnimator.REVERSE
        objectAnimator.interpolator = AccelerateDecelerateInterpolator()

        val objectAnimator1 = ObjectAnimator.ofFloat(
                viewTwo, "translationY", fromTwo, toTwo)
        objectAnimator1.duration = 2000
        objectAnimator1.repeatCount = 0
        objectAnimator1.repeatMode = ValueAnimator.REVERSE
        objectAnimator1.interpolator = AccelerateDecelerateInterpolator()
        set.playTogether(
                objectAnimator,
                objectAnimator1
        )
        set.start()

    }

    companion object {

        /**
         * Tag used by the Google sign-in failure log.
         */
        private val TAG = "ContentValues"
    }
}
