/*
 * Runs the account-details step of registration: it collects the user's title, names, email,
 * phone, referral code and consent ticks, checks them when Next is tapped, and then moves through
 * a chain of presenter calls whose answers come back to the view callbacks here. Phone sign-up
 * checks the referral code if one was given, then checks migration status, then the email, and
 * then requests an OTP and opens OTPFragment. A migrated user skips the migration and email checks
 * and goes straight to the OTP. Social sign-up goes register, login, device token, profile, and
 * ends with the account-created dialog. The form values are copied into fields on Next so that
 * later callbacks can reuse them, and they are written to AppPreference so that onResume and
 * afterViews can fill the form again. afterViews must run before any callback because it sets the
 * lateinit activity and preference references.
 */
package com.dorlario.mysogo.ui.auth.register.accountinfo

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import com.google.firebase.iid.FirebaseInstanceId
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CheckEmailResponse
import com.dorlario.mysogo.data.remote.model.CheckMigrateUserResponse
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.HonorificListResponse
import com.dorlario.mysogo.data.remote.model.PointDetailResponse
import com.dorlario.mysogo.data.remote.model.RegisterResponse
import com.dorlario.mysogo.data.remote.model.login.LoginResponse
import com.dorlario.mysogo.data.remote.model.profile.ProfileResponse
import com.dorlario.mysogo.ui.CommonWebviewActivity
import com.dorlario.mysogo.ui.auth.newCard.NewCardActivity
import com.dorlario.mysogo.ui.auth.register.RegisterActivity
import com.dorlario.mysogo.ui.auth.register.otp.OTPFragment
import com.dorlario.mysogo.ui.base.BaseFragmentMVP
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.view.dialog.AccountCreatedDialog
import com.xw.repo.XEditText
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * The presenter reports results through the AccountInfoView overrides below, and a single onClick
 * handles the back, Next, privacy and terms views.
 */
class AccountInfoFragment : BaseFragmentMVP<AccountInfoPresenter>(), AccountInfoView, View.OnClickListener {

    override fun getLayoutId() = R.layout.fragment_account_info
    /**
     * Set in afterViews from the hosting activity; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mainActivity: RegisterActivity
    /**
     * Holds the title spinner's items, so a spinner position is also an index into this list; it
     * is cleared and refilled on each title response.
     */
    private val titlesList = ArrayList<String>()
    lateinit var appPreference: AppPreference
    /**
     * The currently chosen honorific; the spinner listener updates it, and it is saved to
     * preferences and sent on registration.
     */
    private var title = ""
    /**
     * fname, lname, email, phone, referral and promo are copied from the form when Next is tapped,
     * and the presenter callbacks that answer later read these copies.
     */
    private var fname = ""
    private var lname = ""
    private var email = ""
    private var promo: Boolean = false
    /**
     * Holds the dial-code text shown in the country spinner, including the "+", which is stripped
     * before the code is stored or sent.
     */
    private var countryCode = ""
    private var referral = ""
    private var phone = ""
    /**
     * True when a social media token is stored; it hides the phone fields and sends Next and the
     * referral check to registerSocial instead of the OTP flow.
     */
    private var social: Boolean = false
    /**
     * Read from the "is_migrated" preference only on the non-social path, so it stays false for
     * social sign-up.
     */
    private var isMigrated: Boolean = false


    /**
     * super<AccountInfoView> selects the interface's default implementation rather than the base
     * fragment's.
     */
    override fun showError(msg: Int) {
        super<AccountInfoView>.showError(msg)

    }

    /**
     * Rebuilds the title spinner from the server list, first choosing the server default and then,
     * if possible, the title the user had already chosen. The current title is copied before the
     * adapter is replaced because the spinner's selection callback can reassign it. Example:
     * titles [Mr, Ms, Dr] with default Ms and previous title Dr select index 1 and then index 2,
     * so Dr wins.
     */
    override fun getTitleResponse(honorificListResponse: HonorificListResponse) {
        val selectedTitle = title
        titlesList.clear()
        titlesList.addAll(honorificListResponse.titles)

        requireView().findViewById<Spinner>(R.id.sp_title).adapter = ArrayAdapter<String>(
            mainActivity, R.layout.spinner_arrow_down_black_with_padding,
            titlesList
        )
        requireView().findViewById<Spinner>(R.id.sp_title).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                // The selected view can be null or not a TextView; the exception is caught and
                // logged, and title then keeps its old value.
                try {
                    (requireView().findViewById<Spinner>(R.id.sp_title).selectedView as TextView).setTextColor(
                        resources.getColor(
                            R.color.black
                        )
                    )
                    (requireView().findViewById<Spinner>(R.id.sp_title).selectedView as TextView).setPadding(
                        0, 0, 0, 0
                    )
                    title = titlesList[position]
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        // If the default appears more than once, the last match is the one selected.
        titlesList.forEachIndexed { index, s ->
            if (s == honorificListResponse.default) {
                requireView().findViewById<Spinner>(R.id.sp_title).setSelection(index)
            }
        }
        // Runs after the default so that the user's earlier choice, kept across the onResume
        // reload, takes priority.
        if (titlesList.contains(selectedTitle)) {
            requireView().findViewById<Spinner>(R.id.sp_title).setSelection(titlesList.indexOf(selectedTitle))
        }
    }

    /**
     * Last step of the social chain. Success shows the account-created dialog with a transparent
     * window background, which the user cannot cancel by back press or by touching outside it; any
     * other status shows the server message, and a null message throws.
     */
    override fun profileResponse(profileResponse: ProfileResponse) {
        if (profileResponse.status == "success") {
            val dialog = AccountCreatedDialog(mainActivity)
            if (dialog.window != null) {
                val window: Window = dialog.window!!
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            dialog.show()
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
        } else {
            AppUtil.showAlertDialog(
                mainActivity,
                getString(R.string.app_name),
                profileResponse.message!!
            )
        }
    }

    /**
     * Copies the point settings into AppUtil's shared fields; a non-success status changes
     * nothing, and a successful response without register or completeprofile throws.
     */
    override fun pointDetailResponse(pointDetailResponse: PointDetailResponse) {
        if (pointDetailResponse.status == "success") {
            AppUtil.register = pointDetailResponse.register!!
            AppUtil.completeprofile = pointDetailResponse.completeprofile!!
        }
    }

    /**
     * Reached only when the referral box was ticked. On success it takes the same branch Next
     * takes without a referral. The status is compared in lower case here, so "SUCCESS" passes,
     * while the other callbacks compare it exactly.
     */
    override fun checkReferCodeResponse(commonResponse: CommonResponse) {
        if (commonResponse.status!!.lowercase() == "success") {
            // Example: "+1" becomes "1".
            val code = countryCode.replace("+", "")

            if (!social) {
                // A migrated user's details are written under both the user_ and migrated_ keys,
                // so that onResume and the migrated prefill in afterViews both find them, and the
                // OTP is requested at once without the migration or email checks.
                if (isMigrated) {
                    appPreference.putString("user_title", title)
                    appPreference.putString("user_firstname", fname)
                    appPreference.putString("migrated_first_name", fname)
                    appPreference.putString("user_lastname", lname)
                    appPreference.putString("migrated_last_name", lname)
                    appPreference.putString("user_email", email)
                    appPreference.putString("migrated_email", email)
                    appPreference.putString("user_referral", referral)
                    appPreference.putBoolean("PROMO", promo)
                    appPreference.putString(
                        "user_phone",
                        requireView().findViewById<XEditText>(R.id.et_phone).text.toString()
                    )
                    appPreference.putString(
                        "migrated_phone",
                        requireView().findViewById<XEditText>(R.id.et_phone).text.toString()
                    )
                    appPreference.putString("user_country_code", code)
                    appPreference.putString("migrated_countrycode", code)

                    presenter.getOTPAPI(requireView().findViewById<XEditText>(R.id.et_phone).text.toString(), code)
                } else {
                    // A non-migrated user is checked for migration status first; the answer
                    // arrives in checkMigrateUserResponse.
                    presenter.checkMigrateUser(
                        email,
                        requireView().findViewById<XEditText>(R.id.et_phone).text.toString(),
                        code
                    )
                }
            } else {
                // Passes the cached push token or an empty string; registerSocial asks for a fresh
                // token and uses this value only if that request fails.
                registerSocial(FirebaseInstanceId.getInstance().token ?: "")
            }
        } else {
            AppUtil.showAlertDialog(mainActivity, "", commonResponse.message!!)
        }
    }

    /**
     * Social sign-up, once the push token request has answered; [tokenid] is sent if it fails.
     */
    private fun registerSocial(tokenid: String) {
        // Local copy so that the completion listener can replace it with the fresh token.
        var token = tokenid
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // A failed or tokenless result leaves the fallback value in place.
                task.result?.token?.let { token = it }
            }
            // Both social values come from preferences; getString returning null here throws,
            // although social mode is only entered when "socialmediatoken" is non-empty.
            val accesstype =
                appPreference.getString(
                    "socialmediatype"
                )!!
            val accesstoken =
                appPreference.getString(
                    "socialmediatoken"
                )!!
            // The arguments are positional and must follow the presenter's parameter order; the
            // empty-string slots are sent as they are.
            presenter.registerAPI(
                token,
                referral,
                promo,
                email,
                "",
                title,
                fname,
                lname,
                "",
                "",
                accesstype,
                accesstoken
            )
        }
    }

    /**
     * On success the form is replaced by OTPFragment, and the preference values written before
     * getOTPAPI are what remain of the entered data.
     */
    override fun sendOTPResponse(commonResponse: CommonResponse) {
        if (commonResponse.status == "success") {
            mainActivity.changeFragment(OTPFragment())
        } else {
            AppUtil.showAlertDialog(
                mainActivity,
                getString(R.string.app_name),
                commonResponse.message!!
            )
        }
    }

    /**
     * A null migratedUser throws. A migrated user is sent to NewCardActivity with this fragment
     * left in place; otherwise the email is checked next.
     */
    override fun checkMigrateUserResponse(checkMigrateUserResponse: CheckMigrateUserResponse) {
        if (checkMigrateUserResponse.migratedUser!!) {
            startActivity(Intent(mainActivity, NewCardActivity::class.java))
        } else {
            presenter.checkEmail(email)
        }
    }

    /**
     * On success it reads the form again (email trimmed, names not), saves it under the user_
     * keys, and requests the OTP for the raw phone text and the dial code without "+". On failure,
     * a message containing "already" in any case gets the "Email Already Registered" title and
     * anything else gets "Email Check"; both OK callbacks do nothing, so the user stays on the
     * form.
     */
    override fun checkEmailResponse(response: CheckEmailResponse) {
        if (response.status == "success") {
            fname = requireView().findViewById<EditText>(R.id.et_first_name).text.toString()
            lname = requireView().findViewById<EditText>(R.id.et_last_name).text.toString()
            email = requireView().findViewById<XEditText>(R.id.et_email).text.toString().trim()

            referral = requireView().findViewById<XEditText>(R.id.et_referral).text.toString()
            appPreference.putString("user_title", title)
            appPreference.putString("user_firstname", fname)
            appPreference.putString("user_lastname", lname)
            appPreference.putString("user_email", email)
            appPreference.putString("user_referral", referral)
            appPreference.putBoolean("PROMO", promo)
            val code = countryCode.replace("+", "")
            appPreference.putString(
                "user_phone",
                requireView().findViewById<XEditText>(R.id.et_phone).text.toString()
            )
            appPreference.putString("user_country_code", code)
            presenter.getOTPAPI(requireView().findViewById<XEditText>(R.id.et_phone).text.toString(), code)
        } else {
            if (response.message!!.contains("already", true)) {
                AppUtil.showDialogWithCallBack(
                    mainActivity,
                    "Email Already Registered",
                    response.message,
                    object : AppUtil.Companion.AlertInterface {
                        override fun onOkCLick() {
                        }
                    })
            } else {
                AppUtil.showDialogWithCallBack(
                    mainActivity,
                    "Email Check",
                    response.message,
                    object : AppUtil.Companion.AlertInterface {
                        override fun onOkCLick() {
                        }
                    })
            }
        }
    }

    /**
     * After social registration succeeds it stores the merchant id and logs in with the email and
     * the stored social type and token, which the next step of the chain needs.
     */
    override fun registerResponse(registerResponse: RegisterResponse) {
        if (registerResponse.status == "success") {
            appPreference.putString("merchant_id", "44")
            presenter.loginAPI(
                email,
                "",
                "",
                "",
                "",
                appPreference.getString("socialmediatype")!!,
                appPreference.getString("socialmediatoken")!!,
                "44"
            )
        } else {
            AppUtil.showAlertDialog(
                mainActivity,
                getString(R.string.app_name),
                registerResponse.message
            )
        }
    }

    /**
     * The status is compared with the api_success string resource. Each flag is true only when the
     * server string is "true" in any case, for example "True", and false for anything else.
     * Session data is stored only when sid is non-empty; otherwise nothing further happens and no
     * message is shown.
     */
    override fun loginResponse(response: LoginResponse) {
        if (response.status == getString(R.string.api_success)) {
            appPreference.putBoolean("change_pw", (true == response.changePassword!!.toBoolean()))
            appPreference.putBoolean("register", (true == response.register!!.toBoolean()))

            appPreference.putString("url", response.url!!)

            if (!response.sid.isNullOrEmpty()) {
                appPreference.putBoolean("login_status", true)
                appPreference.putString("user_email", response.email)
                appPreference.putString("user_phone", response.phone)
                appPreference.putString("user_nric", "")
                appPreference.putString("pw_str", "")
                appPreference.putString("customer_id", response.custid)
                appPreference.putString("merchant_id", "44")
                appPreference.putString(
                    "sid",
                    response.sid
                )
                // Falls back to the first and last names joined by a space when the name is null
                // or empty, for example "Ann" and "Lee" give "Ann Lee".
                val username = response.name
                appPreference.putString(
                    "user_name",
                    if (username.isNullOrEmpty())
                        response.fname + " " + response.lname
                    else
                        username
                )
                appPreference.putString("user_firstname", response.fname)
                appPreference.putString("user_lastname", response.lname)
                appPreference.putString("user_token", response.token)
                appPreference.putBoolean("remember_me", true)
                // Also kept in AppUtil's shared field; a null token throws here.
                AppUtil.applicationToken = response.token!!
                // Read back from the value just written, before the asynchronous listener is
                // registered.
                val customerId = appPreference.getString("customer_id")!!
                // The device token is sent only from the success listener, so the device-token and
                // profile steps run only when Firebase returns an instance id.
                FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { instanceIdResult ->
                    val tokenStr = instanceIdResult.token
                    Log.d("Firebase Token", "firebase token: $tokenStr")
                    presenter.addDeviceTokenAPI(tokenStr, customerId)
                }
            }
        } else {
            AppUtil.showAlertDialog(mainActivity, getString(R.string.app_name), response.message!!)
        }
    }

    /**
     * The device_token flag is set only on success, but the profile is requested either way, so
     * the chain always reaches profileResponse.
     */
    override fun addDeviceTokenResponse(commonResponse: CommonResponse) {
        if (commonResponse.status == getString(R.string.api_success))
            appPreference.putBoolean("device_token", true)

        val customerId = appPreference.getString("customer_id")!!
        presenter.profileAPI(customerId, "44")
    }

    /**
     * Network failures from any presenter call are shown through the shared error dialog.
     */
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
     * The presenter gets this fragment as its view, so every callback above runs on this instance.
     */
    override fun instantiatePresenter() = AccountInfoPresenter(this)

    /**
     * Sets up the screen once the view exists. It must run first because it assigns mainActivity
     * and appPreference, which every callback and onResume use.
     */
    override fun afterViews() {
        mainActivity = activity as RegisterActivity
        appPreference = AppPreference.getInstance(mainActivity)
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_next).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_agree_dpa).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_terms_service).setOnClickListener(this)
        // Only hides or shows the referral field; its text is still read on Next, so text typed
        // before unticking is saved to preferences and sent to social registration.
        requireView().findViewById<CheckBox>(R.id.tv_referral)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    requireView().findViewById<XEditText>(R.id.et_referral).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<XEditText>(R.id.et_referral).visibility = View.GONE
                }
            }

        // A stored social token switches the form to social mode: the names and email are filled
        // from preferences and the phone fields are hidden, because social sign-up needs no phone
        // number.
        if (!appPreference.getString("socialmediatoken").isNullOrEmpty()) {
            requireView().findViewById<EditText>(R.id.et_first_name).setText(
                appPreference.getString(
                    "user_firstname"
                ).toString()
            )
            requireView().findViewById<EditText>(R.id.et_last_name).setText(
                appPreference.getString("user_lastname").toString()
            )
            requireView().findViewById<XEditText>(R.id.et_email).setText(
                appPreference.getString("user_email").toString()
            )
            social = true
            requireView().findViewById<TextView>(R.id.tv_mobile_title).visibility = View.GONE
            requireView().findViewById<Spinner>(R.id.sp_country_code).visibility = View.GONE
            requireView().findViewById<XEditText>(R.id.et_phone).visibility = View.GONE
            requireView().findViewById<View>(R.id.v_phone).visibility = View.GONE
        } else {
            social = false
            requireView().findViewById<TextView>(R.id.tv_mobile_title).visibility = View.VISIBLE
            requireView().findViewById<Spinner>(R.id.sp_country_code).visibility = View.VISIBLE
            requireView().findViewById<XEditText>(R.id.et_phone).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.v_phone).visibility = View.VISIBLE
            // Loaded once here and captured by the country spinner listener.
            val typeFace: Typeface? = ResourcesCompat.getFont(mainActivity, R.font.gotham_book)
            // Fetches the dial codes off the main thread. On an HTTP or IO exception it logs and
            // stops, which leaves the spinner without an adapter and countryCode empty; other
            // exception types are not caught here.
            lifecycleScope.launch(Dispatchers.IO) {
                val response = try {
                    AppUtil.retrofit.getCountryCodes()
                } catch (e: HttpException) {
                    Log.d("MC_", e.localizedMessage)
                    return@launch
                } catch (e: IOException) {
                    Log.d("MC_", e.localizedMessage)
                    return@launch
                }
                if (response.isSuccessful && response.body() != null) {
                    // Spinner and shared-field updates run back on the main thread.
                    withContext(Dispatchers.Main) {
                        // The display names and the code values are parallel lists: index i in one
                        // matches index i in the other, and the spinner listener and onResume look
                        // up codes by spinner position.
                        AppUtil.phoneCountryCodeDisplay = response.body()!!.country_display
                        AppUtil.phoneCountryCodeValues = response.body()!!.country_codes
                        val display =
                            response.body()!!.country_display.mapIndexed { indx, str ->
                                str + " " + response.body()!!.country_codes[indx]
                            }
                        // The spinner lists the display names; once an item is chosen, the
                        // listener replaces the selected view's text with that item's dial code.
                        requireView().findViewById<Spinner>(R.id.sp_country_code).adapter =
                            ArrayAdapter<String>(
                                mainActivity,
                                R.layout.spinner_arrow_down_black_with_padding,
                                response.body()!!.country_display
                            )
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        // A response that is not successful, or that has an empty body, goes to
                        // the shared status-code error handler.
                        ServerErrorUtils.showCodeOutOfRangeError(response.code(), this@AccountInfoFragment)

                    }
                }
            }
            // Styles the selected view, swaps its text for the dial code at the same position, and
            // reads that text back into countryCode. Example: position 2 gives
            // phoneCountryCodeValues[2], such as "+1". A null view or an index past the end is
            // caught, and countryCode keeps its old value.
            requireView().findViewById<Spinner>(R.id.sp_country_code).onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        v: View?,
                        position: Int,
                        id: Long
                    ) {
                        try {
                            (requireView().findViewById<Spinner>(R.id.sp_country_code).selectedView as TextView).setTextColor(
                                resources.getColor(
                                    R.color.black
                                )
                            )
                            (requireView().findViewById<Spinner>(R.id.sp_country_code).selectedView as TextView).textSize =
                                15F
                            (requireView().findViewById<Spinner>(R.id.sp_country_code).selectedView as TextView).setTypeface(
                                typeFace
                            )
                            (requireView().findViewById<Spinner>(R.id.sp_country_code).selectedView as TextView).setPadding(
                                0,
                                0,
                                0,
                                0
                            )
                            (requireView().findViewById<Spinner>(R.id.sp_country_code).selectedView as TextView).text =
                                AppUtil.phoneCountryCodeValues[position]
                            countryCode =
                                (requireView().findViewById<Spinner>(R.id.sp_country_code).selectedView as TextView).text.toString()
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {

                    }
                }


            // Clearing the text from inside onTextChanged fires the watcher again with empty text;
            // the one-character check fails then, so it does not loop.
            requireView().findViewById<XEditText>(R.id.et_phone).addTextChangedListener(object :
                TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // A leading zero typed as the only digit is cleared
                    if (requireView().findViewById<XEditText>(R.id.et_phone).text?.length == 1) {
                        if (requireView().findViewById<XEditText>(R.id.et_phone).text.toString() == "0")
                            requireView().findViewById<XEditText>(R.id.et_phone).setText("")
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun afterTextChanged(s: Editable?) {

                }
            })

            // When focus leaves a non-empty last name, the text is trimmed, split on each single
            // whitespace character, and each piece is capitalized. Example: "ann  marie" splits to
            // ["ann", "", "marie"] and is joined back as "Ann  Marie", keeping the double space.
            requireView().findViewById<EditText>(R.id.et_last_name).onFocusChangeListener =
                View.OnFocusChangeListener { view, focus ->
                    if (!focus) {
                        if ((requireView().findViewById<EditText>(R.id.et_last_name).getText().length) > 0) {
                            requireView().findViewById<EditText>(R.id.et_last_name).setText( requireView().findViewById<EditText>(R.id.et_last_name).text.toString().trim().split("\\s".toRegex())
                                .joinToString(" "){ it.capitalize()})
                        }
                    }
                }
            // Same trimming and capitalizing as the last-name listener, applied to the first name.
            requireView().findViewById<EditText>(R.id.et_first_name).onFocusChangeListener =
                View.OnFocusChangeListener { view, focus ->
                    if (!focus) {
                        if ((requireView().findViewById<EditText>(R.id.et_first_name).getText().length) > 0) {
                            requireView().findViewById<EditText>(R.id.et_first_name).setText( requireView().findViewById<EditText>(R.id.et_first_name).text.toString().trim().split("\\s".toRegex())
                                .joinToString(" "){ it.capitalize() })
                        }
                    }
                }

            // A migrated user sees the notice, loses the referral option and gets a different Next
            // label; any non-empty migrated_ values saved earlier are put back in the fields.
            isMigrated = appPreference.getBoolean("is_migrated", false)
            if (isMigrated) {
                requireView().findViewById<TextView>(R.id.tv_kindly_ensure).visibility = View.VISIBLE
                requireView().findViewById<CheckBox>(R.id.tv_referral).visibility = View.GONE
                requireView().findViewById<XEditText>(R.id.et_referral).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_next).text = "Create New SOGO Card"

                val fname = appPreference.getString("migrated_first_name")
                if (!fname.isNullOrEmpty()) {
                    requireView().findViewById<EditText>(R.id.et_first_name).setText(fname)
                }
                val lname = appPreference.getString("migrated_last_name")
                if (!lname.isNullOrEmpty()) {
                    requireView().findViewById<EditText>(R.id.et_last_name).setText(lname)
                }
                val email = appPreference.getString("migrated_email")
                if (!email.isNullOrEmpty()) {
                    requireView().findViewById<XEditText>(R.id.et_email).setText(email)
                }
                val phone = appPreference.getString("migrated_phone")
                if (!phone.isNullOrEmpty()) {
                    // A stored phone that starts with "60" has that prefix removed before it is
                    // shown, for example "60123" shows as "123".
                    if (phone.startsWith("60")) {
                        requireView().findViewById<XEditText>(R.id.et_phone)
                            .setText(phone.removePrefix("60"))
                    } else {
                        requireView().findViewById<XEditText>(R.id.et_phone).setText(phone)
                    }
                }
            }
        }
        // The checkbox is read at view setup and read again when Next is tapped.
        promo = requireView().findViewById<CheckBox>(R.id.cb_sms_email).isChecked

        // Both lists are requested on each view setup; titles are requested again in onResume.
        presenter.getTitleList()
        presenter.getPointDetails()
    }

    /**
     * Finds the tapped view by comparing it with each view looked up by id; a view that matches
     * none of them does nothing.
     */
    override fun onClick(v: View) {
        when (v) {
            requireView().findViewById<ImageView>(R.id.iv_back) -> {
                mainActivity.onBackPressed()
            }
            requireView().findViewById<TextView>(R.id.tv_agree_dpa) -> {
                val url = if (AppUtil.is_staging) {
                    requireActivity().resources.getString(R.string.string_dpa)
                } else
                    requireActivity().resources.getString(R.string.string_dpa)
                CommonWebviewActivity.startCommonWebviewActivity(
                    mainActivity,
                    "Privacy Policy",
                    url
                )
            }
            requireView().findViewById<TextView>(R.id.tv_terms_service) -> {
                val url = if (AppUtil.is_staging) {
                    requireActivity().resources.getString(R.string.string_tc)
                } else
                    requireActivity().resources.getString(R.string.string_tc)
                CommonWebviewActivity.startCommonWebviewActivity(
                    mainActivity,
                    "Terms and Conditions",
                    url
                )
            }
            // Copies the trimmed form into the fields before validation, so every later branch and
            // callback sees the same values.
            requireView().findViewById<TextView>(R.id.tv_next) -> {
                fname = requireView().findViewById<EditText>(R.id.et_first_name).text.toString().trim()
                lname = requireView().findViewById<EditText>(R.id.et_last_name).text.toString().trim()
                email = requireView().findViewById<XEditText>(R.id.et_email).text.toString().trim()
                phone = requireView().findViewById<XEditText>(R.id.et_phone).text.toString().trim()
                referral = requireView().findViewById<XEditText>(R.id.et_referral).text.toString().trim()
                promo = requireView().findViewById<CheckBox>(R.id.cb_sms_email).isChecked

                // Starts as the cached push token and may be replaced when the listener fires; it
                // is used only on the social branch below.
                var tokenid = FirebaseInstanceId.getInstance().token ?: ""
                FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { instanceIdResult ->
                    tokenid = instanceIdResult.token
                }

                // Rules are checked in order and the first failure shows its message and stops:
                // first name, last name, email, email format, then for phone sign-up the phone,
                // its length, the consent box and the referral. Social sign-up skips the two phone
                // rules.
                if (fname.isEmpty()) {
                    AppUtil.showAlertDialog(
                        mainActivity,
                        "",
                        "Please fill in all the fields."
                    )
                } else if (lname.isEmpty()) {
                    AppUtil.showAlertDialog(
                        mainActivity,
                        "",
                        "Please fill in all the fields."
                    )
                } else if (email.isEmpty()) {
                    AppUtil.showAlertDialog(
                        mainActivity,
                        "",
                        "Please fill in all the fields."
                    )
                } else if (!AppUtil.isValidEmail(email)) {
                    AppUtil.showAlertDialog(
                        mainActivity,
                        "",
                        "Please key in a valid email address."
                    )
                } else {
                    if (!social) {
                        if (phone.isEmpty()) {
                            AppUtil.showAlertDialog(
                                mainActivity,
                                "",
                                "Please fill in all the fields."
                            )
                        } else if (!AppUtil.checkMobilelength(phone)) {
                            AppUtil.showAlertDialog(
                                mainActivity,
                                "",
                                "Please key in a valid mobile number."
                            )
                        } else {
                            if (!requireView().findViewById<CheckBox>(R.id.cb_agree_dpa).isChecked) {
                                AppUtil.showAlertDialog(
                                    mainActivity,
                                    "",
                                    "Please click to indicate your acceptance on our terms and conditions and consent to Privacy Policy."
                                )
                            } else {
                                // A ticked referral box needs a non-empty code, and the flow
                                // continues in checkReferCodeResponse.
                                if (requireView().findViewById<CheckBox>(R.id.tv_referral).isChecked) {
                                    if (referral.isEmpty()) {
                                        AppUtil.showAlertDialog(
                                            mainActivity,
                                            "",
                                            "Please fill in all the fields."
                                        )
                                    } else {
                                        presenter.checkReferCode(referral)
                                    }
                                } else {
                                    // Mirrors the success branch of checkReferCodeResponse;
                                    // changes to one should be made to the other.
                                    val code = countryCode.replace("+", "")

                                    if (isMigrated) {
                                        appPreference.putString("user_title", title)
                                        appPreference.putString("user_firstname", fname)
                                        appPreference.putString("migrated_first_name", fname)
                                        appPreference.putString("user_lastname", lname)
                                        appPreference.putString("migrated_last_name", lname)
                                        appPreference.putString("user_email", email)
                                        appPreference.putString("migrated_email", email)
                                        appPreference.putString("user_referral", referral)
                                        appPreference.putBoolean("PROMO", promo)
                                        appPreference.putString(
                                            "user_phone",
                                            requireView().findViewById<XEditText>(R.id.et_phone).text.toString()
                                        )
                                        appPreference.putString(
                                            "migrated_phone",
                                            requireView().findViewById<XEditText>(R.id.et_phone).text.toString()
                                        )
                                        appPreference.putString("user_country_code", code)
                                        appPreference.putString("migrated_countrycode", code)

                                        presenter.getOTPAPI(requireView().findViewById<XEditText>(R.id.et_phone).text.toString(), code)
                                    } else {
                                        presenter.checkMigrateUser(
                                            email,
                                            requireView().findViewById<XEditText>(R.id.et_phone).text.toString(),
                                            code
                                        )
                                    }
                                }
                            }
                        }
                    } else {
                        // Social sign-up still needs the consent box and, if ticked, a referral
                        // code before registering.
                        if (!requireView().findViewById<CheckBox>(R.id.cb_agree_dpa).isChecked) {
                            AppUtil.showAlertDialog(
                                mainActivity,
                                "",
                                "Please click to indicate your acceptance on our terms and conditions and consent to Privacy Policy."
                            )
                        } else {
                            if (requireView().findViewById<CheckBox>(R.id.tv_referral).isChecked) {
                                if (referral.isEmpty()) {
                                    AppUtil.showAlertDialog(
                                        mainActivity,
                                        "",
                                        "Please fill in all the fields."
                                    )
                                } else {
                                    presenter.checkReferCode(referral)
                                }
                            } else {
                                // Registers directly, because no referral check is needed.
                                registerSocial(tokenid)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests the titles again and fills the form from stored preferences, replacing whatever the
     * views currently hold, so values saved before the OTP step come back when the user returns.
     * It relies on afterViews having set appPreference.
     */
    override fun onResume() {
        super.onResume()
        presenter.getTitleList()
        if (!appPreference.getString("user_firstname").isNullOrEmpty()) {
            requireView().findViewById<EditText>(R.id.et_first_name)
                .setText(appPreference.getString("user_firstname"))
        }
        if (!appPreference.getString("user_lastname").isNullOrEmpty()) {
            requireView().findViewById<EditText>(R.id.et_last_name)
                .setText(appPreference.getString("user_lastname"))
        }
        if (!appPreference.getString("user_email").isNullOrEmpty()) {
            requireView().findViewById<XEditText>(R.id.et_email)
                .setText(appPreference.getString("user_email"))
        }
        // Only ticks the box; a stored false never unticks it.
        if (appPreference.getBoolean("PROMO", false)) {
            requireView().findViewById<CheckBox>(R.id.cb_sms_email)
                .isChecked = appPreference.getBoolean("PROMO", false)

        }
        // The stored code has no "+", so one is added before matching, for example "1" matches
        // "+1". If the code list has not loaded yet, nothing is selected.
        if (!appPreference.getString("user_country_code").isNullOrEmpty()) {
            for (i in AppUtil.phoneCountryCodeValues.indices) {
                if (("+" + appPreference.getString("user_country_code").toString()) == AppUtil.phoneCountryCodeValues[i]) {
                    requireView().findViewById<Spinner>(R.id.sp_country_code).setSelection(i)
                }
            }
        }
        if (!appPreference.getString("user_phone").isNullOrEmpty()) {
            // A stored "-" clears the phone field instead of showing it.
            if (appPreference.getString("user_phone") != "-") {
                requireView().findViewById<XEditText>(R.id.et_phone)
                    .setText(appPreference.getString("user_phone"))
            } else {
                requireView().findViewById<XEditText>(R.id.et_phone).setText("")
            }
        }
    }

}
