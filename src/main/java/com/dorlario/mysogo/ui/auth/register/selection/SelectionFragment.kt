/*
 * Shows the sign-up choices (mobile number, Facebook, Google, or switching to login) and runs the
 * chain of calls that follows a social sign-in. Facebook and Google results are saved into
 * preferences, and the provider's user id goes to presenter.loginAPI. loginResponse saves the
 * session and, when a sid comes back, gets a Firebase device token and passes it to
 * addDeviceTokenAPI. addDeviceTokenResponse then asks for the profile, and profileResponse opens
 * MainActivity. afterViews must run before any click or callback, because it sets the lateinit
 * host, preferences and sign-in clients that those paths use.
 */
package com.dorlario.mysogo.ui.auth.register.selection

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.eventbus.RegisterBus
import com.dorlario.mysogo.data.remote.model.login.LoginResponse
import com.dorlario.mysogo.data.remote.model.profile.ProfileResponse
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.auth.login.LoginActivity
import com.dorlario.mysogo.ui.auth.register.RegisterActivity
import com.dorlario.mysogo.ui.auth.register.accountinfo.AccountInfoFragment
import com.dorlario.mysogo.ui.base.BaseFragmentMVP
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.event_tagging.LogSOGOEvents
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class SelectionFragment : BaseFragmentMVP<SelectionPresenter>(), SelectionView, View.OnClickListener{

    /**
     * Set in afterViews from the host activity. The click handlers and every presenter callback
     * use it, so they rely on afterViews having run first.
     */
    lateinit var mainActivity : RegisterActivity
    lateinit var appPreference: AppPreference
    /**
     * Replaced each time facebookLogin runs. onActivityResult passes Facebook results to whichever
     * manager was created last.
     */
    lateinit var fbcallbackManager: CallbackManager
    lateinit var googleSignInClient: GoogleSignInClient
    /**
     * Starts as an empty RegisterBus. The sticky subscription swaps in the last posted instance,
     * and profileResponse later removes that instance from the bus.
     */
    private var eventbus: RegisterBus = RegisterBus()

    private var socialType: String = ""
    private var socialToken: String = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_register_selection
    }

    override fun instantiatePresenter(): SelectionPresenter {
        return SelectionPresenter(this)
    }

    /**
     * Wires the five clickable views to onClick and logs out of Facebook first, so a sign-up
     * starts without a cached Facebook session. It then builds both social sign-in setups.
     */
    override fun afterViews() {
        mainActivity = activity as RegisterActivity

        appPreference = AppPreference.getInstance(mainActivity)

        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_register_mobile).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.tv_register_fb).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.tv_register_google).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_login).setOnClickListener(this)

        LoginManager.getInstance().logOut()
        facebookLogin()
        googleLogin()

        LogSOGOEvents.doEventLog(requireActivity(),"sign_up_email")
    }

    /**
     * Because the subscription is sticky, registering in onStart delivers the last posted
     * RegisterBus at once, on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RegisterBus) {
        eventbus = event
    }

    /**
     * Reposts the held RegisterBus as a sticky event, so later subscribers receive the same
     * instance.
     */
    private fun setUpBus() {
        EventBus.getDefault().postSticky(eventbus)
    }

    /**
     * onStart runs on every return to the foreground, but unregistering happens only in onDestroy.
     * The check stops a second register call, which EventBus rejects.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        presenter.onViewDestroyed()
    }

    /**
     * Finds each candidate view again and compares it with the clicked one by identity. At most
     * one branch runs per click.
     */
    override fun onClick(v: View) {
        when (v) {
            requireView().findViewById<ImageView>(R.id.iv_back) -> mainActivity.onBackPressed()
            requireView().findViewById<TextView>(R.id.tv_register_mobile) -> {

                LogSOGOEvents.doEventLog(requireActivity(),"sign_up_otp")

                // Every sign-up branch resets is_migrated to false before it continues.
                appPreference.putBoolean("is_migrated", false)

                // Mobile sign-up empties the social keys, so AccountInfoFragment does not reuse a
                // type or token left by an earlier social attempt.
                appPreference.putString("socialmediatype", "")
                appPreference.putString("socialmediatoken", "")
                mainActivity.changeFragment(AccountInfoFragment())
            }
            requireView().findViewById<ImageView>(R.id.tv_register_fb) -> {

                LogSOGOEvents.doEventLog(requireActivity(),"sign_up_facebook")

                appPreference.putBoolean("is_migrated", false)

                // Clicking the SDK LoginButton in code lets the custom Facebook image start the
                // SDK login flow. facebookLogin then registers a new CallbackManager on the same
                // button.
                requireView().findViewById<LoginButton>(R.id.btn_register_facebook).performClick()
                facebookLogin()
            }
            requireView().findViewById<ImageView>(R.id.tv_register_google) -> {

                LogSOGOEvents.doEventLog(requireActivity(),"sign_up_google")

                appPreference.putBoolean("is_migrated", false)

                val signInIntent = googleSignInClient.signInIntent
                // 101 is the request code that onActivityResult matches to handle the Google
                // result.
                startActivityForResult(signInIntent, 101)
            }
            requireView().findViewById<TextView>(R.id.tv_login) -> {
                startActivity(Intent(mainActivity, LoginActivity::class.java))
            }
        }
    }

    private fun facebookLogin() {

        val bundle = Bundle()
        // Limits the Graph /me response to the name and email fields that onCompleted reads.
        bundle.putString("fields", "first_name,last_name, email")

        requireView().findViewById<LoginButton>(R.id.btn_register_facebook).setPermissions(listOf("email"))

        // Callback registration
        fbcallbackManager = CallbackManager.Factory.create()
        // With the fragment set, the SDK starts login from this fragment, so the result comes back
        // through its onActivityResult.
        requireView().findViewById<LoginButton>(R.id.btn_register_facebook).fragment = this
        requireView().findViewById<LoginButton>(R.id.btn_register_facebook)
            .registerCallback(fbcallbackManager, object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {

                    var fbEmail = ""
                    val token = loginResult.accessToken.token

                    // The /me request runs asynchronously. The profile is saved and loginAPI is
                    // called only once onCompleted runs.
                    val request = GraphRequest.newMeRequest(loginResult.accessToken, object : GraphRequest.GraphJSONObjectCallback {
                        override fun onCompleted(json: JSONObject?, response: GraphResponse?) {

                            // fbEmail stays an empty string unless the response has a non-empty
                            // email, so loginAPI can receive "" as the email.
                            if (json!!.getString("email") != null && json.getString("email").isNotEmpty()) {
                                fbEmail = json.getString("email")
                            }

                            mPreference.putString("socialmediatype", "facebook")
                            mPreference.putString("user_firstname", json.getString("first_name"))
                            mPreference.putString("user_lastname", json.getString("last_name"))
                            mPreference.putString("user_email", fbEmail)
                            // The Graph user id, not the access token, is saved as
                            // socialmediatoken. It is read back and sent as the social token
                            // argument.
                            mPreference.putString("socialmediatoken", json.getString("id"))

                            val socialMediaToken = mPreference.getString("socialmediatoken")!!
                            presenter.loginAPI(fbEmail, "", "", "", "", "facebook", socialMediaToken, "44")

                        }
                    })

                    request.parameters = bundle
                    request.executeAsync()
                }

                override fun onCancel() {
                }

                override fun onError(exception: FacebookException) {
                    // The SDK's error message is shown in an alert titled with the app name.
                    AppUtil.showAlertDialog(mainActivity, getString(R.string.app_name), exception.message!!)
                }
            })
    }

    /**
     * Requests an ID token for the web client id plus the email, on top of the default id and
     * basic profile.
     */
    private fun googleLogin() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(resources.getString(R.string.google_web_client_id))
            .requestEmail()
            .build()

        googleSignInClient = GoogleSignIn.getClient(mainActivity, gso)
    }

    /**
     * Sends each result to its handler by request code. Results with any other code are not passed
     * to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            101 -> {

                // Only a RESULT_OK result is read. A cancelled sign-in stores nothing and makes no
                // login call.
                if (resultCode == Activity.RESULT_OK && requestCode == 101) {
                    val googleSignInAccountTask: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)

                    try {
                        val account = googleSignInAccountTask.getResult(ApiException::class.java)!!
                        // As with Facebook, the provider's account id, not a token, becomes
                        // socialmediatoken and is sent to loginAPI.
                        val googleToken = account.id
                        val googleEmail = account.email
                        val firstName = account.givenName
                        val lastName = account.familyName

                        mPreference.putString("socialmediatype", "google")
                        mPreference.putString("user_firstname", firstName)
                        mPreference.putString("user_lastname", lastName)
                        mPreference.putString("user_email", googleEmail)
                        mPreference.putString("socialmediatoken", googleToken)

                        presenter.loginAPI(googleEmail!!, "", "", "", "", "google", googleToken!!, "44")
                    } catch (ex: ApiException) {
                        // Google sign-in failed; nothing is stored
                    }
                }
                super.onActivityResult(requestCode, resultCode, data)
            }
            // Facebook login request code
            64206 -> {
                fbcallbackManager.onActivityResult(requestCode, resultCode, data)
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * The device_token flag is set only when the status matches api_success, but the profile
     * request goes out whatever the status.
     */
    override fun addDeviceTokenResponse(commonResponse: CommonResponse) {
        if (commonResponse.status == getString(R.string.api_success)) {
            appPreference.putBoolean("device_token", true)
        }

        presenter.profileAPI(appPreference.getString("customer_id")!!, "44")
    }

    /**
     * On a non-success status the message is shown and the user is sent to AccountInfoFragment to
     * register by hand. On success the flags are saved, but the chain continues only when sid is
     * non-empty.
     */
    override fun loginResponse(response: LoginResponse) {
        if (response.status == getString(R.string.api_success)) {
            appPreference.putBoolean("change_pw", response.changePassword!!.toBoolean())
            appPreference.putBoolean("register", response.register!!.toBoolean())
            appPreference.putString("url", response.url!!)

            if (response.sid != null && response.sid.isNotEmpty()) {

                appPreference.putBoolean("login_status", true)
                appPreference.putString("user_email", response.email)
                appPreference.putString("user_phone", response.phone)
                appPreference.putString("customer_id", response.custid)
                appPreference.putString("merchant_id", "44")
                appPreference.putString("sid", response.sid)

                var fullname = ""
                // Falls back to the first and last name when name is null or empty. For example,
                // fname "first" and lname "last" give "first last".
                if (response.name.isNullOrEmpty())
                    fullname = response.fname + " " + response.lname
                else
                    fullname = response.name

                appPreference.putString("user_name", fullname)
                appPreference.putString("user_firstname", response.fname)
                appPreference.putString("user_lastname", response.lname)
                appPreference.putString("user_token", response.token)
                appPreference.putBoolean("remember_me", true)

                // The token is given to AppUtil as well as saved in preferences, so code that
                // reads the application token sees the new session.
                AppUtil.setApplicationToken(response.token!!)
                val customerId: String = response.custid!!

                // The custid is copied to a local before the asynchronous token lookup. When the
                // lookup succeeds, that id is sent with the device token.
                FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener{
                    val deviceToken = it.token
                    Log.d("Firebase Token", "firebase token: $deviceToken")
                    presenter.addDeviceTokenAPI(deviceToken, customerId)
                }

            }

        } else {

            Toast.makeText(mainActivity, response.message!!, Toast.LENGTH_SHORT).show()

            mainActivity.changeFragment(AccountInfoFragment())
        }

    }

    override fun profileResponse(profileResponse: ProfileResponse) {

        // On success, removing the sticky RegisterBus keeps registration data from being delivered
        // to later subscribers. MainActivity is then started.
        if (profileResponse.status == "success") {
            EventBus.getDefault().removeStickyEvent(eventbus)
            startActivity(Intent(mainActivity, MainActivity::class.java))
        } else {
            AppUtil.showAlertDialog(mainActivity, getString(R.string.app_name), profileResponse.message!!)
        }
    }

    /**
     * Network errors and timeouts go to the shared ServerErrorUtils dialogs, and loading state
     * uses the base fragment's progress dialog.
     */
    override fun showError(error: String){
        ServerErrorUtils.showNetworkErrorDialog(requireActivity(), error)
    }

    override fun showTimedOutError(){
        ServerErrorUtils.showTimedOutError(requireActivity())
    }

    override fun showLoading(){
        showProgressDialog()
    }

    override fun hideLoading(){
        hideProgressDialog()
    }

}
