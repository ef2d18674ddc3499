/*
 * Presents the entry choices before sign-in (own login, registration, account migration, support,
 * Facebook and Google) and turns a finished social sign-in into a call to the presenter's
 * loginAPI. Clicks all pass through onClick. The Facebook path registers a callback on a login
 * button and then clicks that button. The Google path builds a client and launches its intent with
 * request code 101, and onActivityResult handles the result. Both paths store the profile in
 * getMPreference before calling loginAPI. The presenter answers in loginResponse, which saves the
 * session, registers a Firebase device token and opens MainActivity.
 */
package com.dorlario.mysogo.ui.auth.invite.selection

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.SignInClient
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.firebase.iid.FirebaseInstanceId
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.login.LoginResponse
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.auth.login.LoginActivity
import com.dorlario.mysogo.ui.auth.migrateUser.MigrateSelectionActivity
import com.dorlario.mysogo.ui.auth.register.RegisterActivity
import com.dorlario.mysogo.ui.base.BaseFragmentMVP
import com.dorlario.mysogo.ui.support.general.SupportActivity
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import io.paperdb.Paper
import org.json.JSONObject
import timber.log.Timber

/**
 * Acts as both the MVP view for LoginSelectionPresenter and the single click listener for every
 * tappable view in the layout.
 */
class LoginSelectionFragment : BaseFragmentMVP<LoginSelectionPresenter>(), LoginSelectionView, View.OnClickListener {
    /**
     * Assigned at the start of afterViews, so loginResponse and addDeviceTokenResponse rely on
     * afterViews having run first.
     */
    lateinit var appPreference: AppPreference
    /**
     * Assigned only inside facebookLogin, and read when a result reaches the 64206 branch of
     * onActivityResult, so facebookLogin must have run before that result arrives.
     */
    lateinit var fbcallbackManager: CallbackManager
    /**
     * Rebuilt by googleLogin on every Google tap, and read both when launching the intent and in
     * the 101 branch after sign-in.
     */
    lateinit var googleSignInClient: GoogleSignInClient
    private lateinit var oneTapClient: SignInClient
    private var signInRequest: BeginSignInRequest? = null
    /**
     * Has to differ from 101 and 64206, the other request codes matched in onActivityResult, or
     * the wrong branch would take the result.
     */
    private val REQ_ONE_TAP = 2  // Can be any integer unique to the Activity.
    /**
     * Written only by the CANCELED case of the one-tap error handling.
     */
    private var showOneTapUI = true

    override fun showError(i: Int) {
        // The super call is qualified with the interface name, so this runs LoginSelectionView's
        // default body rather than any base-class method with the same signature.
        super<LoginSelectionView>.showError(i)
    }

    override fun onClick(v: View?) {
        // Each branch looks the view up again by id and compares references, so only the first
        // matching branch runs for a given click.
        if (v == requireView().findViewById<TextView>(R.id.tv_login)) {
            startActivity(Intent(requireActivity(), LoginActivity::class.java))
        } else if (v == requireView().findViewById<TextView>(R.id.tv_sign_up)) {
            startActivity(Intent(requireActivity(), RegisterActivity::class.java))
        } else if (v == requireView().findViewById<TextView>(R.id.tv_migrate_user)) {
            startActivity(Intent(requireActivity(), MigrateSelectionActivity::class.java))
        } else if (v == requireView().findViewById<TextView>(R.id.tv_problem)) {
            val intent = Intent(requireActivity(), SupportActivity::class.java)
            // The flag is set on the companion before startActivity, so it already holds true when
            // the intent is dispatched.
            SupportActivity.notLoggedIn = true
            startActivity(intent)
        } else if (v == requireView().findViewById<ImageView>(R.id.iv_login_facebook)) {
            // The callback has to be registered on the button before performClick, otherwise the
            // Facebook result would reach no listener.
            facebookLogin()
            requireView().findViewById<LoginButton>(R.id.btn_login_facebook).performClick()
        } else if (v == requireView().findViewById<ImageView>(R.id.iv_login_google)) {
            // googleLogin assigns googleSignInClient, which the next line reads; 101 is the code
            // the matching onActivityResult branch expects.
            googleLogin()
            startActivityForResult(googleSignInClient.signInIntent, 101)
        }
    }

    override fun afterViews() {
        // Listeners are attached before the Paper read below, so an early return there can't leave
        // the buttons inert.
        appPreference = AppPreference.getInstance(requireActivity())
        // click listeners
        requireView().findViewById<TextView>(R.id.tv_login).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_sign_up).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_migrate_user).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_problem).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_login_facebook).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_login_google).setOnClickListener(this)

        val content: Spannable = SpannableString("Existing SOGO Card member - Login to sync your account.")
        // Spans the whole text, from index 0 to length, so the entire migration link is
        // underlined.
        content.setSpan(UnderlineSpan(), 0, content.length, 0)
        requireView().findViewById<TextView>(R.id.tv_migrate_user).text = content

        // If the key was never written, the elvis operator returns at once and the migration link
        // keeps whatever visibility the layout gives it.
        val paperMigration: Boolean = Paper.book()!!.read<Boolean>("MIGRATION_ENABLED") ?: return
        if (paperMigration) {
            requireView().findViewById<TextView>(R.id.tv_migrate_user).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_migrate_user).visibility = View.GONE
        }
    }

    override fun loginResponse(response: LoginResponse) {
        // Any status other than the success string sends the user to RegisterActivity instead.
        if (response.status == getString(R.string.api_success)) {
            // String.toBoolean is true only for "true" in any letter case, so "TRUE" gives true
            // while "1" or "yes" give false. The non-null assertions throw if the server leaves
            // these fields out.
            appPreference.putBoolean("change_pw", response.changePassword!!.toBoolean())
            appPreference.putBoolean("register", response.register!!.toBoolean())
            appPreference.putString("url", response.url!!)
            // With a missing or empty sid, only the three flags above are saved, and the method
            // returns without a session or any navigation.
            if (response.sid != null && response.sid!!.isNotEmpty()) {
                appPreference.putBoolean("login_status", true)
                appPreference.putString("user_email", response.email)
                appPreference.putString("user_phone", response.phone)
                appPreference.putString("customer_id", response.custid)
                appPreference.putString("merchant_id", "44")
                appPreference.putString("sid", response.sid)
                // The display name falls back to first and last name joined by a space, so name
                // null, fname "A" and lname "B" store "A B".
                appPreference.putString(
                    "user_name",
                    if (response.name.isNullOrEmpty()) {
                        response.fname + " " + response.lname
                    } else {
                        response.name
                    }
                )
                appPreference.putString("user_firstname", response.fname)
                appPreference.putString("user_lastname", response.lname)
                appPreference.putString("user_token", response.token)
                appPreference.putBoolean("remember_me", true)

                // The token is also kept in memory on AppUtil. The assertion throws if a
                // successful response carries no token.
                AppUtil.applicationToken = response.token!!
                // Copied into a local so the async listener below uses the value from this
                // response.
                val custid = response.custid
                // The listener fires later, so MainActivity is started without waiting for it. Its
                // addDeviceTokenAPI call comes back through addDeviceTokenResponse.
                FirebaseInstanceId.getInstance().instanceId
                    .addOnSuccessListener { instanceIdResult ->
                        val mToken = instanceIdResult!!.token
                        Log.d("Firebase Token", "firebase token: " + mToken)

                        presenter.addDeviceTokenAPI(mToken, custid!!)
                    }

                val intent = Intent(context, MainActivity::class.java)
                // These four extras come from the intent that launched the hosting activity and
                // are passed on to MainActivity. Any key absent there becomes a null extra.
                val extras = activity?.intent?.extras
                if (extras != null) {
                    intent.putExtra("tid", extras.getString("tid"))
                    intent.putExtra("type", extras.getString("type"))
                    intent.putExtra("status", extras.getString("status"))
                    intent.putExtra("sid", extras.getString("sid"))
                }
                startActivity(intent)
            }
        } else {
            startActivity(Intent(context, RegisterActivity::class.java))
        }
    }

    override fun addDeviceTokenResponse(commonResponse: CommonResponse) {
        // The device_token flag is only ever set to true here. A failed registration leaves the
        // stored value as it was.
        if (commonResponse.status == getString(R.string.api_success)) {
            appPreference.putBoolean("device_token", true)
        }
    }

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(requireActivity(), error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(requireActivity())
    }

    override fun showLoading() {
        Timber.i("show Loading News")

        showProgressDialog()
    }

    override fun hideLoading() {
        Timber.i("hide Loading News")

        hideProgressDialog()
    }

    override fun instantiatePresenter(): LoginSelectionPresenter {
        return LoginSelectionPresenter(this)
    }

    /**
     * The presenter is detached on every pause and again on destroy, so onViewDestroyed can run
     * twice for one teardown.
     */
    override fun onPause() {
        super.onPause()
        hideProgressDialog()
        presenter.onViewDestroyed()
    }

    override fun onDestroy() {
        super.onDestroy()
        hideProgressDialog()
        presenter.onViewDestroyed()
    }

    /**
     * Each call creates a new CallbackManager and registers a new callback on the same button,
     * replacing the manager that onActivityResult forwards to.
     */
    private fun facebookLogin() {
        // The bundle is attached as parameters to the Graph request below and names the profile
        // fields to return.
        val bundle = Bundle()
        bundle.putString(
            "fields",
            "first_name,last_name, email"
        ) // Fields requested from Facebook

        requireView().findViewById<LoginButton>(R.id.btn_login_facebook).setPermissions(listOf("email"))
        val fragment = this
        fbcallbackManager = CallbackManager.Factory.create()

        requireView().findViewById<LoginButton>(R.id.btn_login_facebook).registerCallback(fbcallbackManager, object : FacebookCallback<LoginResult> {

            override fun onSuccess(loginResult: LoginResult) {
                Log.d("FACEBOOK", "SUCCESS")
                val token: String = loginResult.accessToken.token
                var fbEmail: String? = ""
                // The lambda runs when the Graph response arrives. The assertion throws on a null
                // object, and org.json getString throws JSONException when a key is absent, so a
                // profile without email never reaches loginAPI.
                val request: GraphRequest = GraphRequest.newMeRequest(loginResult.accessToken) { `object`: JSONObject?, response: GraphResponse? ->
                    if (!`object`!!.getString("email").isNullOrEmpty()) {
                        fbEmail = `object`.getString("email")
                    }
                    // The type and token are written first and then read back as arguments to
                    // loginAPI; the Facebook user id is stored as the token.
                    getMPreference().putString("socialmediatype", "facebook")
                    getMPreference().putString("user_firstname", `object`.getString("first_name"))
                    getMPreference().putString("user_lastname", `object`.getString("last_name"))
                    getMPreference().putString("user_email", fbEmail)
                    getMPreference().putString("socialmediatoken", `object`.getString("id"))

                    // fbEmail starts as an empty string and is replaced only by a non-empty email.
                    presenter.loginAPI(
                        fbEmail!!,
                        "",
                        "",
                        "",
                        "",
                        getMPreference().getString("socialmediatype")!!,
                        getMPreference().getString("socialmediatoken")!!,
                        "44"
                    )
                }
                val parameters = bundle
                request.setParameters(parameters)
                request.executeAsync()
            }

            override fun onCancel() {
                Log.d("FACEBOOK", "CANCEL")
            }

            override fun onError(exception: FacebookException) {
                Log.d("FACEBOOK", "ERROR")
                // The assertion on exception.message throws if the SDK reports an error without a
                // message.
                AppUtil.showAlertDialog(
                    requireActivity(),
                    fragment.getString(R.string.app_name),
                    exception.message!!
                )
            }
        })
    }

    /**
     * Asks for an ID token for the configured web client id as well as the email address, then
     * replaces googleSignInClient with a client for these options.
     */
    private fun googleLogin() {
        // Configure Google Sign In
        val googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(resources.getString(R.string.google_web_client_id))
            .requestEmail()
            .build()
        googleSignInClient = GoogleSignIn.getClient(requireContext(), googleSignInOptions)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d("Request code", " Request Code " + requestCode)
        // Codes that match no branch are ignored, and super.onActivityResult is not called for
        // them.
        when (requestCode) {
            REQ_ONE_TAP -> run {
                try {
                    // Throws ApiException when the intent carries no usable credential, which the
                    // catch below sorts by status code.
                    val credential = oneTapClient.getSignInCredentialFromIntent(data)
                    val idToken = credential.googleIdToken
                    val username = credential.givenName
                    val surname = credential.familyName
                    // Only the first non-null of the ID token, given name and family name is
                    // stored. The type and token read below come from whatever getMPreference
                    // already holds when no ID token is present.
                    if (idToken != null) {
                        getMPreference().putString("socialmediatype", "google")
                        getMPreference().putString("socialmediatoken", idToken)
                    } else if (username != null) {
                        getMPreference().putString("user_firstname", username)
                    } else if (surname != null) {
                        getMPreference().putString("user_lastname", surname)
                    }

                    presenter.loginAPI(
                        "",
                        "",
                        "",
                        "",
                        "",
                        getMPreference().getString("socialmediatype")!!,
                        getMPreference().getString("socialmediatoken")!!,
                        "44"
                    )


                } catch (e: ApiException) {
                    when(e.statusCode) {
                        CommonStatusCodes.CANCELED -> {
                            // Don't re-prompt the user.
                            showOneTapUI = false
                        }
                        CommonStatusCodes.NETWORK_ERROR -> {
                            Log.d("ERR", "One-tap encountered a network error.")
                        }
                        else -> {
                            Log.d("ERR", "Couldn't get credential from result." +
                                    " (${e.localizedMessage})")
                        }
                    }
                }
            }
            101 -> run {
                try {
                    // Google Sign In was successful
                    val account: GoogleSignInAccount =
                        GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)
                    val id = account.id
                    val email = account.email
                    val fname = account.givenName
                    val lname = account.familyName
                    getMPreference().putString("socialmediatype", "google")
                    getMPreference().putString("user_firstname", fname)
                    getMPreference().putString("user_lastname", lname)
                    getMPreference().putString("user_email", email)
                    // The Google account id, not an ID token, is stored as the social media token
                    // on this path.
                    getMPreference().putString("socialmediatoken", id)
                    // Signing out clears the cached account, so the next Google tap shows the
                    // account chooser again instead of reusing this account.
                    googleSignInClient.signOut()

                    // The email assertion throws NullPointerException, which the ApiException
                    // catch below does not handle.
                    presenter.loginAPI(
                        email!!,
                        "",
                        "",
                        "",
                        "",
                        getMPreference().getString("socialmediatype")!!,
                        getMPreference().getString("socialmediatoken")!!,
                        "44"
                    )


                } catch (e: ApiException) {
                    // Google Sign In failed
                    Log.w(
                        "ContentValues",
                        "signInResult:failed code=" + e.statusCode
                    )
                }
                super.onActivityResult(requestCode, resultCode, data)
            }
            64206 -> {
                // Passes the result to the manager created in facebookLogin, which calls
                // onSuccess, onCancel or onError of the callback registered there.
                fbcallbackManager.onActivityResult(requestCode, resultCode, data)
                super.onActivityResult(requestCode, resultCode, data)

            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_login_methods
    }
}
