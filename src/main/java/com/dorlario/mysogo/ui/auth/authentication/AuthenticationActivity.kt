/*
 * Runs a single scrolling screen that holds both a login form and a sign-up form, and sends their
 * input to an AuthenticationPresenter. Taps arrive in onClick and the scroll-arrow handlers. Each
 * one switches a mode flag (login type, country code, ID type, junior or friend sign-up) or runs
 * loginUser or registerUser. Those validate and normalise the fields first. The presenter reports
 * back through the AuthenticationView callbacks, which write results to AppPreference, show
 * dialogs or navigate. Race, gender, interest and hobby spinners are chained, so picking one opens
 * the next, and the loaded flags stop each spinner's first automatic selection from starting the
 * chain.
 */
package com.dorlario.mysogo.ui.auth.authentication

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.AdapterView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.hobbies.HobbyItem
import com.dorlario.mysogo.data.remote.model.hobbies.InterestsHobbiesResponse
import com.dorlario.mysogo.data.remote.model.hobbies.InterestsItem
import com.dorlario.mysogo.data.remote.model.hobbies.RaceItem
import com.dorlario.mysogo.data.remote.model.login.LoginResponse
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.ui.profile.edit.ProfileEditActivity
import com.dorlario.mysogo.ui.support.general.SupportActivity
import com.dorlario.mysogo.ui.wview.WebContentActivity
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.Validations
import com.dorlario.mysogo.view.EmojiDisableFilter
import com.dorlario.mysogo.view.adapter.base.SpinnerAdapter
import com.dorlario.mysogo.view.dialog.ForgotPasswordDialog
import com.dorlario.mysogo.view.dialog.ForgotPasswordSucessDialog
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder

import kotlinx.android.synthetic.main.activity_authentication.*

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

/**
 * Acts as the presenter's view, as the listener for the date-of-birth picker, and as the click
 * listener that afterViews gives to most of the arrows and buttons.
 */
class AuthenticationActivity : BaseActivityMVP<AuthenticationPresenter>(), AuthenticationView,
    DatePickerDialog.OnDateSetListener, View.OnClickListener {

    /**
     * 0 after the +60 arrow is tapped and 1 after the +65 arrow. It mirrors the country code
     * chosen on the login phone row.
     */
    private var loginSelectedPhoneNumber: Int = 0
    /**
     * Hands integer errors straight to the base activity's handling.
     */
    override fun showError(error: Int) {
        super.showError(error)
    }
    /**
     * Holds the same presenter instance that instantiatePresenter returns to the base class.
     */
    private lateinit var authentcationPresent: AuthenticationPresenter
    override fun instantiatePresenter(): AuthenticationPresenter {
        authentcationPresent = AuthenticationPresenter(this)
        return authentcationPresent
    }
    /**
     * Holds the picked date of birth. It is created in afterViews, its fields are set in
     * onDateSet, and updateLabel formats it.
     */
    lateinit var myCalendar: Calendar
    /**
     * Persistent key-value store for login flags, session data and remembered credentials. It is
     * assigned first in afterViews because the later callbacks write to it.
     */
    lateinit var appPreference: AppPreference
    /**
     * Login identifier mode: 0 is email, 1 is mobile and 2 is NRIC. iv_right and iv_left cycle it,
     * and loginUser and loginMethod branch on it.
     */
    private var selectedLoginType: Int = 0
    /**
     * Set when the terms link starts WebContentActivity and cleared in onResume, so a quick double
     * tap opens only one copy.
     */
    var firstTimeClick: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_authentication
    }

    /**
     * Wires the screen after the layout is inflated. The preference store and scroll arrows are
     * set up before the listeners, and input filters go on last.
     */
    override fun afterViews() {
        appPreference = AppPreference.getInstance(this)
        animateView()

        iv_back_nav.setOnClickListener { onBackPressed() }
        iv_m_left.setOnClickListener(this)
        iv_m_right.setOnClickListener(this)
        iv_right.setOnClickListener(this)
        iv_left.setOnClickListener(this)
        iv_mobile_left.setOnClickListener(this)
        iv_mobile_right.setOnClickListener(this)
        iv_nric_left.setOnClickListener(this)
        iv_nric_right.setOnClickListener(this)
        tv_forgot_password.setOnClickListener(this)
        tv_submit.setOnClickListener(this)
        tv_login.setOnClickListener(this)
        iv_signup_left.setOnClickListener(this)
        iv_signup_right.setOnClickListener(this)
        iv_gender_left.setOnClickListener(this)
        iv_gender_right.setOnClickListener(this)
        tvpdpa.setOnClickListener(this)
        iv_hobby.setOnClickListener(this)
        iv_interest.setOnClickListener(this)
        iv_gender_down.setOnClickListener(this)
        cb_terms.setOnClickListener(this)
        iv_parents_nric_left.setOnClickListener(this)
        iv_parents_nric_right.setOnClickListener(this)
        fab_help.setOnClickListener(this)

        // Pressing the keyboard action on the ID field hides the keyboard and opens the
        // date-of-birth picker, so the form moves on without an extra tap.
        et_id.setOnEditorActionListener { _, _, _ ->
            AppUtil.hideKeyboard(this)
            et_dob.performClick()
            true
        }
        myCalendar = Calendar.getInstance()
        // Months are zero-based, so the picker opens on 1 January 2000 and limits choices to 1
        // January 1868 through 1 January 2020. The chosen date comes back through onDateSet.
        et_dob.setOnClickListener {
            SpinnerDatePickerDialogBuilder()
                .context(this)
                .callback(this)
                .spinnerTheme(R.style.NumberPickerStyle)
                .showTitle(true)
                .showDaySpinner(true)
                .defaultDate(2000, 0, 1)
                .maxDate(2020, 0, 1)
                .minDate(1868, 0, 1)
                .build()
                .show()
        }
        // The action key on postcode opens the race spinner, which starts the race, gender,
        // interest and hobby chain.
        et_register_postcode.setOnEditorActionListener { _, _, _ ->
            AppUtil.hideKeyboard(this)
            sp_race.performClick()
            true
        }
        setupRegistrationUI()
        // Each field gets an emoji-blocking filter plus a length cap. For example, both phone
        // fields accept at most 11 characters and both ID fields at most 12.
        et_first_name.filters = arrayOf<InputFilter>(EmojiDisableFilter(), InputFilter.LengthFilter(15))
        et_last_name.filters = arrayOf<InputFilter>(EmojiDisableFilter(), InputFilter.LengthFilter(15))
        et_phone.filters = arrayOf<InputFilter>(EmojiDisableFilter(), InputFilter.LengthFilter(11))
        et_login_phone.filters = arrayOf<InputFilter>(EmojiDisableFilter(), InputFilter.LengthFilter(11))
        et_parents_id.filters = arrayOf<InputFilter>(EmojiDisableFilter(), InputFilter.LengthFilter(12))
        et_parents_name.filters = arrayOf<InputFilter>(EmojiDisableFilter(), InputFilter.LengthFilter(20))
        et_id.filters = arrayOf<InputFilter>(EmojiDisableFilter(), InputFilter.LengthFilter(12))
    }

    /**
     * Each spinner fires onItemSelected once when its adapter is set. These flags start false to
     * absorb that first call, so only later user picks open the next spinner.
     */
    private var genderLoaded: Boolean = false
    private var interestsLoaded: Boolean = false
    private var hobbiesLoaded: Boolean = false
    private var raceLoaded: Boolean = false
    /**
     * Writes the picked date as dd/MM/yyyy, so 5 March 2001 shows as 05/03/2001. For a junior or
     * teenage date it moves focus and the keyboard to the parent name field.
     */
    fun updateLabel() {
        val myFormat = "dd/MM/yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.getDefault())

        et_dob.text = sdf.format(myCalendar.time)
        if (junior || teenAger) {
            Validations.requestFocus(et_parents_name, this)
            AppUtil.openKeyboard(this)
        }
    }

    /**
     * Age bands derived from the date of birth or the sign-up arrows. registerUser uses them to
     * pick the junior API, or the friend API with or without parent details.
     */
    private var junior: Boolean = false
    private var teenAger: Boolean = false
    /**
     * True while the scroll view sits at the top (the login part). It is set false after scrolling
     * down to sign-up, so repeated arrow taps do not scroll again.
     */
    private var slidedDown: Boolean = true
    /**
     * When true, a tap on screen_two submits the login instead of scrolling. Both scroll handlers
     * reset it to false and restore the down-arrow image.
     */
    private var shouldLogin: Boolean = false
    /**
     * Set by a successful registerResponse. addDeviceTokenResponse then opens profile editing
     * instead of the main screen.
     */
    private var incompleteRegistration: Boolean = false
    /**
     * 0 after iv_nric_left (numeric ID input) and 1 after iv_nric_right (text ID input).
     */
    private var selectedNric: Int = 0
    private var selectedPhoneNumber: Int = 0
    /**
     * Matches the clicked view by equality against each synthetic view reference. Views without a
     * branch are ignored.
     */
    override fun onClick(v: View?) {
        when {
            v == fab_help -> {
                val myIntent = Intent(this, SupportActivity::class.java)
                // The static flag is set before launching so the support screen can see the user
                // is not logged in.
                SupportActivity.notLoggedIn = true
                startActivity(myIntent)
            }

            // The two arrows toggle each other: tapping one hides it and shows the other. So
            // tapping iv_m_right sets +65 and leaves only iv_m_left visible to switch back to +60.
            v == iv_m_left -> {
                tv_m_phone.text = "+60"
                loginStrCountryCode = "60"
                loginSelectedPhoneNumber = 0
                iv_m_left.visibility = View.GONE
                iv_m_right.visibility = View.VISIBLE
                Validations.requestFocus(et_login_phone, this)
            }

            v == iv_m_right -> {
                tv_m_phone.text = "+65"
                loginStrCountryCode = "65"
                loginSelectedPhoneNumber = 1
                iv_m_right.visibility = View.GONE
                iv_m_left.visibility = View.VISIBLE
                Validations.requestFocus(et_login_phone, this)
            }

            // Steps forward through the login modes, email (0) to mobile (1) to NRIC (2) and back
            // to email. The matching label, input type, length filter and focus are set for each.
            v == iv_right -> {
                // Clears any old validation error so it does not carry over into the next mode.
                et_email.error = null
                when (selectedLoginType) {
                    0 -> {
                        et_login_phone.error = null
                        cl_mobile.visibility = View.VISIBLE
                        til_email.visibility = View.INVISIBLE
                        et_email.visibility = View.INVISIBLE

                        // Moving to mobile hides the shared email field and shows the country-code
                        // row, and input then goes to et_login_phone.
                        til_email.hint = getString(R.string.login_type_mobile)
                        et_login_phone.setText("")
                        tv_email.text = getString(R.string.login_selection_phone)
                        et_email.inputType = InputType.TYPE_CLASS_NUMBER
                        selectedLoginType = 1
                        Validations.requestFocus(et_login_phone, this)
                    }

                    1 -> {
                        cl_mobile.visibility = View.GONE
                        til_email.visibility = View.VISIBLE
                        et_email.visibility = View.VISIBLE
                        til_email.hint = getString(R.string.login_type_nric)
                        et_email.setText("")
                        // NRIC input is capped at 12 characters, where email mode allows 45. The
                        // filter array is replaced each time because the field is shared.
                        et_email.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(12))
                        tv_email.text = getString(R.string.login_selection_nric)
                        et_email.inputType = InputType.TYPE_CLASS_NUMBER
                        selectedLoginType = 2
                        Validations.requestFocus(et_email, this)
                    }

                    2 -> {
                        cl_mobile.visibility = View.GONE
                        til_email.visibility = View.VISIBLE
                        et_email.visibility = View.VISIBLE
                        til_email.hint = getString(R.string.login_type_email)
                        et_email.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(45))
                        et_email.setText("")
                        tv_email.text = getString(R.string.login_selection_email)
                        et_email.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        selectedLoginType = 0
                        Validations.requestFocus(et_email, this)
                    }
                }
            }

            // Steps backward through the login modes, email (0) to NRIC (2) to mobile (1) and back
            // to email, setting the same views as the forward arrow.
            v == iv_left -> {
                et_email.error = null
                when (selectedLoginType) {
                    0 -> {
                        cl_mobile.visibility = View.GONE
                        til_email.visibility = View.VISIBLE
                        et_email.visibility = View.VISIBLE
                        til_email.hint = getString(R.string.login_type_nric)
                        et_email.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(12))
                        et_email.setText("")
                        tv_email.text = getString(R.string.login_selection_nric)
                        et_email.inputType = InputType.TYPE_CLASS_TEXT
                        selectedLoginType = 2
                        Validations.requestFocus(et_email, this)
                    }
                    1 -> {
                        cl_mobile.visibility = View.GONE
                        til_email.visibility = View.VISIBLE
                        et_email.visibility = View.VISIBLE
                        til_email.hint = getString(R.string.login_type_email)
                        et_email.setText("")
                        et_email.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(45))
                        tv_email.text = getString(R.string.login_selection_email)
                        et_email.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        selectedLoginType = 0
                        Validations.requestFocus(et_email, this)
                    }
                    2 -> {
                        et_login_phone.error = null
                        cl_mobile.visibility = View.VISIBLE
                        et_email.visibility = View.INVISIBLE
                        til_email.visibility = View.INVISIBLE
                        til_email.hint = getString(R.string.login_type_mobile)
                        et_email.setText("")
                        tv_email.text = getString(R.string.login_selection_phone)
                        et_email.inputType = InputType.TYPE_CLASS_NUMBER
                        selectedLoginType = 1
                        Validations.requestFocus(et_login_phone, this)
                    }
                }
            }

            // The sign-up phone country toggle. Only the +60/+65 label is read later, when
            // registerUser builds the number.
            v == iv_mobile_left -> {
                tv_phone.text = "+60"
                strCountryCode = "60"
                selectedPhoneNumber = 0
                iv_mobile_left.visibility = View.INVISIBLE
                iv_mobile_right.visibility = View.VISIBLE
                Validations.requestFocus(et_phone, this)
            }

            v == iv_mobile_right -> {
                tv_phone.text = "+65"
                strCountryCode = "65"
                selectedPhoneNumber = 1
                iv_mobile_right.visibility = View.INVISIBLE
                iv_mobile_left.visibility = View.VISIBLE
                Validations.requestFocus(et_phone, this)
            }

            // Switching ID type clears the typed text, because the input type changes between
            // numeric and free text.
            v == iv_nric_left -> {
                tv_nric.text = getString(R.string.signup_nric_hint)
                et_id.setText("")
                et_id.inputType = InputType.TYPE_CLASS_NUMBER
                selectedNric = 0
                iv_nric_left.visibility = View.INVISIBLE
                iv_nric_right.visibility = View.VISIBLE
                Validations.requestFocus(et_id, this)
            }

            v == iv_nric_right -> {
                tv_nric.text = getString(R.string.signup_passport_hint)
                et_id.setText("")
                et_id.inputType = InputType.TYPE_CLASS_TEXT
                selectedNric = 1
                iv_nric_right.visibility = View.INVISIBLE
                iv_nric_left.visibility = View.VISIBLE
                Validations.requestFocus(et_id, this)
            }

            // The parent ID toggle only swaps the label and clears the text. The input type stays
            // the same.
            v == iv_parents_nric_left -> {
                tv_parents_nric.text = getString(R.string.signup_nric_hint)
                et_parents_id.setText("")
                iv_parents_nric_left.visibility = View.INVISIBLE
                iv_parents_nric_right.visibility = View.VISIBLE
                Validations.requestFocus(et_parents_id, this)
            }

            v == iv_parents_nric_right -> {
                tv_parents_nric.text = getString(R.string.signup_passport_hint)
                et_parents_id.setText("")
                iv_parents_nric_left.visibility = View.VISIBLE
                iv_parents_nric_right.visibility = View.INVISIBLE
                Validations.requestFocus(et_parents_id, this)
            }

            // The dialog gets the presenter so it can send the reset request. The result comes
            // back through profileForgotPassword.
            v == tv_forgot_password -> {
                val forgotPasswordDialog = ForgotPasswordDialog(this, presenter)
                forgotPasswordDialog.show()
                forgotPasswordDialog.setCancelable(true)
            }

            v == tv_submit -> registerUser()

            v == tv_login -> loginUser()

            // Manual switch to junior sign-up, which shows the parent fields. The date of birth is
            // reset to its hint, which registerUser sends as an empty date unless a new one is
            // picked.
            v == iv_signup_right -> {
                iv_signup_right.visibility = View.INVISIBLE
                iv_signup_left.visibility = View.VISIBLE
                tv_signup_title.text = getString(R.string.text_sign_up_junior)
                et_parents_name.visibility = View.VISIBLE
                til_parents_name.visibility = View.VISIBLE
                tv_parents_nric.visibility = View.VISIBLE
                v_parents_id.visibility = View.VISIBLE
                til_parents_register_id.visibility = View.VISIBLE
                et_parents_id.visibility = View.VISIBLE
                iv_parents_nric_right.visibility = View.VISIBLE
                iv_parents_nric_left.visibility = View.INVISIBLE
                et_dob.text = getString(R.string.signup_dob_hint)
                Validations.requestFocus(et_first_name, this)
                junior = true
                AppUtil.openKeyboard(this)
            }
            // Switch back to friend sign-up. It hides every parent field and resets the
            // date-of-birth label the same way.
            v == iv_signup_left -> {
                iv_signup_left.visibility = View.INVISIBLE
                iv_signup_right.visibility = View.VISIBLE
                tv_signup_title.text = getString(R.string.text_sign_up_friend)
                et_parents_name.visibility = View.GONE
                til_parents_name.visibility = View.GONE
                tv_parents_nric.visibility = View.GONE
                v_parents_id.visibility = View.GONE
                til_parents_register_id.visibility = View.GONE
                et_parents_id.visibility = View.GONE
                iv_parents_nric_right.visibility = View.GONE
                iv_parents_nric_left.visibility = View.GONE
                et_dob.text = getString(R.string.signup_dob_hint)
                Validations.requestFocus(et_first_name, this)
                junior = false
                AppUtil.openKeyboard(this)
            }

            v == iv_gender_left -> genderNavigation()

            v == iv_gender_right -> genderNavigation()

            // firstTimeClick lets only the first tap through until onResume clears it.
            v == tvpdpa -> {
                if (!firstTimeClick) {
                    firstTimeClick = true
                    startActivity(Intent(this, WebContentActivity::class.java))
                }
            }

            // These icons just open their spinner's dropdown, the same as tapping the spinner.
            v == iv_hobby -> {
                sp_hobbies.performClick()
            }

            v == iv_interest -> {
                sp_interests.performClick()
            }
            v == iv_gender_down -> {
                sp_gender.performClick()
            }
        }
    }

    /**
     * The status is compared to the success string with ignoreCase false, so case must match
     * exactly. Password-change, register and url values are stored for every success, but session
     * data is stored only when sid is non-empty.
     */
    override fun loginResponse(loginResponse: LoginResponse) {
        if (loginResponse.status.equals(
                getString(R.string.api_success), false
            )
        ) {
            // changePassword, register and url are dereferenced with !!, so a success response
            // missing any of them throws here.
            appPreference.putBoolean(
                "change_pw", loginResponse.changePassword!!.toBoolean()
            )
            appPreference.putBoolean(
                "register", loginResponse.register!!.toBoolean()
            )
            appPreference.putString(
                "url", loginResponse.url!!
            )
            if (!loginResponse.sid.isNullOrEmpty()) {

                appPreference.putBoolean("login_status", true)
                appPreference.putString("user_email", loginResponse.email)
                appPreference.putString("user_phone", loginResponse.phone)
                // mNric is filled only by an NRIC-mode login in loginMethod. For email or phone
                // logins this stores whatever value it held before.
                appPreference.putString("user_nric", mNric)
                appPreference.putString("pw_str", et_password.text.toString())

                appPreference.putString("customer_id", loginResponse.custid)
                appPreference.putString("sid", loginResponse.sid)
                // Stores the name field if present. Otherwise it joins first and last names with a
                // space, so "Ann" and "Lee" become "Ann Lee".
                val strName = loginResponse.name
                if (strName.isNullOrEmpty())
                    appPreference.putString(
                        "user_name",
                        loginResponse.fname + " " + loginResponse.lname
                    )
                else
                    appPreference.putString(
                        "user_name",
                        loginResponse.name
                    )
                appPreference.putString("user_firstname", loginResponse.fname)
                appPreference.putString("user_lastname", loginResponse.lname)
                appPreference.putString(
                    "user_token",
                    loginResponse.token!!
                )
                // The token is stored in preferences and also handed to AppUtil for the running
                // app.
                AppUtil.setApplicationToken(
                    loginResponse.token!!
                )
            }
        } else {
            AppUtil.showAlertDialog(
                this,
                getString(R.string.app_name),
                loginResponse.message!!
            )
        }
    }

    /**
     * Here, unlike loginResponse, the status check ignores case.
     */
    override fun profileForgotPassword(commonResponse: CommonResponse) {
        if (commonResponse.status.equals(getString(R.string.api_success), true)) {
            val forgotPasswordSuccessDialog = ForgotPasswordSucessDialog(this)
            // The dialog's window is given a transparent background before show.
            if (forgotPasswordSuccessDialog.window != null)
                forgotPasswordSuccessDialog.window?.setBackgroundDrawable(
                    ColorDrawable(
                        Color.TRANSPARENT
                    )
                )
            forgotPasswordSuccessDialog.show()
            forgotPasswordSuccessDialog.setCancelable(true)
        } else {
            AppUtil.showAlertDialog(
                this,
                getString(R.string.app_name),
                commonResponse.message!!
            )
        }
    }

    /**
     * After the device token is accepted, the app opens profile editing if registration just
     * finished, or the main screen otherwise. finishAffinity then closes this task's activities so
     * Back does not return to the login screen.
     */
    override fun addDeviceTokenResponse(commonResponse: CommonResponse) {
        if (commonResponse.status.equals(getString(R.string.api_success), true)) {
            if (incompleteRegistration) {
                appPreference.putBoolean("incomplete_registration", true)
                val myIntent = Intent(this, ProfileEditActivity::class.java)
                startActivity(myIntent)
            } else {
                appPreference.putBoolean("not_fresh_installation", true)
                val myIntent = Intent(this, MainActivity::class.java)
                startActivity(myIntent)
            }
            finishAffinity()
        } else {
            AppUtil.showAlertDialog(
                this,
                getString(R.string.app_name),
                commonResponse.message!!
            )
        }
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

    /**
     * The presenter is told after the activity's own teardown so it can drop its view reference.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.onViewDestroyed()
    }

    /**
     * screen_one scrolls down to the sign-up part and screen_two scrolls back to the top. When
     * shouldRegister or shouldLogin is set, the same arrow submits that form instead.
     */
    private fun animateView() {
        screen_one.setOnClickListener {
            when {
                shouldRegister -> registerUser()

                else -> {
                    if (shouldLogin) {
                        shouldLogin = false
                        screen_two.setImageResource(
                            R.drawable.ic_keyboard_arrow_down
                        )
                    }
                    if (slidedDown) {
                        // The scroll target is the height of v_scroll_to, so that view's height
                        // sets where the sign-up part begins.
                        cl_main.smoothScrollTo(0, v_scroll_to.height)
                        slidedDown = false
                    }
                }
            }
        }
        screen_two.setOnClickListener {
            when {
                shouldLogin -> loginUser()
                else -> {
                    if (shouldRegister) {
                        shouldRegister = false
                        screen_one.setImageResource(
                            R.drawable.ic_keyboard_arrow_up
                        )
                    }
                    if (!slidedDown) {
                        cl_main.smoothScrollTo(0, 0)
                        slidedDown = true
                    }
                }
            }
        }
    }

    private var shouldRegister: Boolean = false

    /**
     * Repeats screen_one's handler so the code can move to the sign-up part without a tap.
     * hobbiesInterestsResponse calls it when signUpScreen is 1.
     */
    fun signUpSlide() {
        when {
            shouldRegister -> registerUser()
            else -> {
                if (shouldLogin) {
                    shouldLogin = false
                    screen_two.setImageResource(
                        R.drawable.ic_keyboard_arrow_down
                    )
                }
                if (slidedDown) {
                    cl_main.smoothScrollTo(0, v_scroll_to.height)
                    slidedDown = false
                }
            }
        }
    }

    /**
     * Stores the picked date, then sorts it into an age band by comparing it with moments 13 and
     * 18 years before now. The band sets the parent fields and the junior/teenAger flags before
     * updateLabel reads them.
     */
    override fun onDateSet(
        view: DatePicker,
        selectedYear: Int,
        selectedMonth: Int,
        selectedDay: Int
    ) {
        myCalendar.set(Calendar.YEAR, selectedYear)
        myCalendar.set(Calendar.MONTH, selectedMonth)
        myCalendar.set(Calendar.DAY_OF_MONTH, selectedDay)
        // GregorianCalendar uses zero-based months and midnight, while the two reference calendars
        // keep the current time of day.
        val selectedCalendar = GregorianCalendar(selectedYear, selectedMonth, selectedDay)
        val thirteenYrAgo = GregorianCalendar()
        val eighteenYrAgo = GregorianCalendar()
        thirteenYrAgo.add(Calendar.YEAR, -13)
        eighteenYrAgo.add(Calendar.YEAR, -18)

        // Under 13: junior sign-up; 13 to 18: parent details are still shown
        if (thirteenYrAgo.before(selectedCalendar)) {
            // Born less than 13 years ago, for example 10 years back, gives junior sign-up.
            // Someone born on today's date 13 years ago is at midnight, before the reference time,
            // so they fall into the next band.
            iv_signup_right.visibility = View.INVISIBLE
            iv_signup_left.visibility = View.VISIBLE
            tv_signup_title.text = getString(R.string.text_sign_up_junior)
            et_parents_name.visibility = View.VISIBLE
            til_parents_name.visibility = View.VISIBLE
            tv_parents_nric.visibility = View.VISIBLE
            v_parents_id.visibility = View.VISIBLE
            til_parents_register_id.visibility = View.VISIBLE
            et_parents_id.visibility = View.VISIBLE
            iv_parents_nric_right.visibility = View.VISIBLE
            iv_parents_nric_left.visibility = View.INVISIBLE
            junior = true
            teenAger = false

        } else if (thirteenYrAgo.after(selectedCalendar) && eighteenYrAgo.before(selectedCalendar)) {
            // Born between 13 and 18 years ago, for example 15 years back, keeps the friend title
            // but shows the parent fields and marks the user as a teenager.
            iv_signup_left.visibility = View.INVISIBLE
            iv_signup_right.visibility = View.VISIBLE
            tv_signup_title.text = getString(R.string.text_sign_up_friend)
            et_parents_name.visibility = View.VISIBLE
            til_parents_name.visibility = View.VISIBLE
            et_parents_id.visibility = View.VISIBLE
            tv_parents_nric.visibility = View.VISIBLE
            v_parents_id.visibility = View.VISIBLE
            til_parents_register_id.visibility = View.VISIBLE
            et_parents_id.visibility = View.VISIBLE
            iv_parents_nric_right.visibility = View.VISIBLE
            iv_parents_nric_left.visibility = View.INVISIBLE
            junior = false
            teenAger = true

        } else {
            // 18 or older, including a birthday exactly 18 years ago today, hides all parent
            // fields and clears both flags.
            iv_signup_left.visibility = View.INVISIBLE
            iv_signup_right.visibility = View.VISIBLE
            tv_signup_title.text = getString(R.string.text_sign_up_friend)
            et_parents_name.visibility = View.GONE
            til_parents_name.visibility = View.GONE
            et_parents_id.visibility = View.GONE
            tv_parents_nric.visibility = View.GONE
            v_parents_id.visibility = View.GONE
            til_parents_register_id.visibility = View.GONE
            et_parents_id.visibility = View.GONE
            iv_parents_nric_right.visibility = View.GONE
            iv_parents_nric_left.visibility = View.GONE
            junior = false
            teenAger = false
        }
        // Called after the flags are set because it uses them to decide whether to focus the
        // parent name field.
        updateLabel()
    }


    /**
     * Slides two views along Y at the same time over 1500 ms with ease-in-out. With a repeat count
     * of 0 each animation runs once.
     */
    fun animatedDirection(
        viewOne: View,
        fromOne: Float,
        toOne: Float,
        viewTwo: View,
        fromTwo: Float,
        toTwo: Float
    ) {
        val set = AnimatorSet()
        val animatorOne = ObjectAnimator.ofFloat(viewOne, "translationY", fromOne, toOne)
        animatorOne.duration = 1500
        animatorOne.repeatCount = 0
        animatorOne.repeatMode = ObjectAnimator.REVERSE
        animatorOne.interpolator = AccelerateDecelerateInterpolator()
        val animatorTwo = ObjectAnimator.ofFloat(viewTwo, "translationY", fromTwo, toTwo)
        animatorTwo.duration = 1500
        animatorTwo.repeatCount = 0
        animatorTwo.repeatMode = ObjectAnimator.REVERSE
        animatorTwo.interpolator = AccelerateDecelerateInterpolator()
        set.playTogether(animatorOne, animatorTwo)
        set.start()

    }

    /**
     * Set by the login country arrows. loginUser builds the phone ID from tv_m_phone's label.
     */
    private var loginStrCountryCode: String = "60"
    /**
     * Validates the fields for the current login mode, then the password, stopping at the first
     * failure. It saves or clears the remembered credentials and passes the ID to loginMethod.
     */
    private fun loginUser() {
        AppUtil.hideKeyboard(this)
        var loginId = et_email.text.toString()

        var flag: Boolean
        when (selectedLoginType) {
            1 -> {
                flag = Validations.validatePhone(this, et_login_phone)
                if (!flag)
                    return
                // Normalises the typed number, then adds the selected code. With +60, "0123456789"
                // loses its leading zero and becomes "60123456789". "6591234567" loses "65" and
                // becomes "6591234567" if +65 is selected.
                var strLoginPhone = et_login_phone.text.toString()
                // Strip a typed country code or leading zero before adding the selected code
                strLoginPhone = when {
                    strLoginPhone.substring(0, 2) == "60" -> {
                        strLoginPhone.substring(2, strLoginPhone.length)
                    }
                    strLoginPhone.substring(0, 2) == "65" -> {
                        strLoginPhone.substring(2, strLoginPhone.length)
                    }
                    strLoginPhone.substring(0, 1) == "0" -> {
                        strLoginPhone.substring(1, strLoginPhone.length)
                    }
                    else -> {
                        strLoginPhone
                    }
                }
                // The prefix comes from the visible country label, so the label and the arrows
                // must stay in step.
                loginId = if (tv_m_phone.text.toString() == "+60") {
                    "60" + strLoginPhone
                } else {
                    "65" + strLoginPhone
                }
            }
            0 -> {
                flag = Validations.validateEmail(this, et_email)
                if (!flag)
                    return
            }

            // NRIC mode checks the raw text and sets its own error message on failure.
            2 -> {
                if (!Validations.validateNric(et_email.text.toString())) {
                    et_email.error = getString(R.string.empty_nric)
                    return
                }
            }
        }
        // The password must pass the empty check and then AppUtil's length rule. Only the length
        // failure moves focus back to the field.
        if (!Validations.validatePassword(this, et_password)) {
            et_password.error = getString(R.string.empty_password)
            return
        }
        flag = AppUtil.validatePasswordLength(et_password.text.toString())
        if (!flag) {
            et_password.error = getString(R.string.login_password_length_error)
            Validations.requestFocus(et_password, this)
            return
        }
        // With remember-me checked, the email field text and password are kept for later.
        // Otherwise both are overwritten with empty strings.
        if (rb_remember_me.isChecked) {
            appPreference.putBoolean("remember_me", true)
            appPreference.putString("user_email", et_email.text.toString())
            appPreference.putString("pw_str", et_password.text.toString())
        } else {
            appPreference.putBoolean("remember_me", false)
            appPreference.putString("user_email", "")
            appPreference.putString("pw_str", "")
        }
        appPreference.putString("merchant_id", "44")
        loginMethod(loginId, et_password.text.toString())
    }

    /**
     * Copies the login ID into the field for the current mode: email for 0 and 3, phone for 1 and
     * NRIC for 2.
     */
    private fun loginMethod(typedValue: String, strPassword: String) {

        when (selectedLoginType) {
            0 -> mEmail = typedValue
            1 -> mPhone = typedValue
            2 -> mNric = typedValue
            3 -> mEmail = typedValue
        }
        appPreference.getString("merchant_id")
    }

    private var strCountryCode: String = "60"
    /**
     * "0" means no gender picked. The spinner sets "1" for male and "2" for female, and
     * registerUser sends "" instead of "0".
     */
    private var mGender: String = "0"
    private var mEmail: String = ""
    private var mPhone: String = ""
    private var mNric: String = ""
    /**
     * Race, interest and hobby hold the chosen spinner text. Before the user picks, each holds the
     * prompt text at position 0.
     */
    private var mRace: String = ""
    private var mInterest: String = ""
    private var mHobby: String = ""
    /**
     * Checks names, email, phone and passwords in order, stopping at the first failure. It then
     * formats names, date of birth and phone, checks the terms box, and calls the presenter API
     * that matches the age band.
     */
    private fun registerUser() {

        var flag: Boolean
        flag = Validations.validateEditText(this, et_first_name, getString(R.string.signup_empty_error))
        if (!flag)
            return
        flag = Validations.validateEditText(this, et_last_name, getString(R.string.signup_empty_error))
        if (!flag)
            return
        flag = Validations.validateEmail(this, et_register_email)
        if (!flag) {
            et_register_email.error = getString(R.string.login_email_error)
            return
        }
        flag = Validations.validatePhone(this, et_phone)
        if (!flag) {
            et_phone.error = getString(R.string.signup_empty_error)
            return
        }
        if (mGender == "0") {
            mGender = ""
        }
        flag = Validations.validateAplaNumPassword(this, et_register_password)
        if (!flag) {
            return
        }
        flag = Validations.validateConfirmPassword(this, et_register_password)
        if (!flag) {
            return
        }
        flag = Validations.validatePasswordMatch(this, et_register_password, et_retype_password)
        if (!flag) {
            return
        }

        var strFirstName = et_first_name.text.toString()
        // Upper-cases the first character before trimming, so "anna" becomes "Anna" but " anna"
        // stays " anna" and then trims to "anna".
        strFirstName = strFirstName.substring(0, 1).toUpperCase() + strFirstName.substring(1)
        var strLastName = et_last_name.text.toString()
        strLastName = strLastName.substring(0, 1).toUpperCase() + strLastName.substring(1)
        var strDOB = et_dob.text.toString()
        // An unpicked date still shows the hint text, and that text is sent as an empty string.
        if (strDOB == getString(R.string.signup_dob_hint))
            strDOB = ""
        val strID = et_parents_id.text.toString()
        val strName = et_parents_name.text.toString()
        // The terms box is checked only after every field passes, so an unchecked box is reported
        // last.
        if (!cb_terms.isChecked) {
            AppUtil.showAlertDialog(
                this,
                getString(R.string.app_name),
                getString(R.string.signup_terms_and_conditions)
            )
            return
        }
        var strMobileNumber = et_phone.text.toString()
        // Strip a typed country code or leading zero before adding the selected code
        strMobileNumber = when {
            strMobileNumber.substring(0, 2) == "60" -> {
                strMobileNumber.substring(2, strMobileNumber.length)
            }
            strMobileNumber.substring(0, 2) == "65" -> {
                strMobileNumber.substring(2, strMobileNumber.length)
            }
            strMobileNumber.substring(0, 1) == "0" -> {
                strMobileNumber.substring(1, strMobileNumber.length)
            }
            else -> {
                strMobileNumber
            }
        }
        val mobileNo = if (tv_phone.text.toString() == "+60") {
            "60" + strMobileNumber
        } else {
            "65" + strMobileNumber
        }


        // Juniors use the junior endpoint. Teenagers use the friend endpoint with the parent ID
        // and name, and adults use it with both parent values empty.
        if (junior)
            presenter.registerJuniorAPI(et_register_email.text.toString(),
                et_register_password.text.toString(),
                strFirstName.trim(), strLastName.trim(),
                mobileNo,
                et_register_postcode.text.toString(),
                mRace,
                et_id.text.toString(), mGender, mInterest, mHobby, strDOB, strID, strName
            )
        else if (teenAger)
            presenter.registerFriendAPI(
                et_register_email.text.toString(),
                et_register_password.text.toString(),
                strFirstName.trim(), strLastName.trim(),
                mobileNo,
                et_register_postcode.text.toString(),
                mRace,
                et_id.text.toString(), mGender, mInterest, mHobby, strDOB, strID, strName
            )
        else
            presenter.registerFriendAPI(
                et_register_email.text.toString(),
                et_register_password.text.toString(),
                strFirstName.trim(), strLastName.trim(),
                mobileNo,
                et_register_postcode.text.toString(),
                mRace,
                et_id.text.toString(), mGender, mInterest, mHobby, strDOB, "", ""
            )
    }

    /**
     * Success (case-insensitive) marks the registration incomplete so the later device-token
     * response opens profile editing. On failure the server message is shown.
     */
    override fun registerResponse(registerResponse: CommonResponse) {
        hideLoading()
        if (registerResponse.status.equals("success", true)) {
            incompleteRegistration = true
            appPreference.putString("merchant_id", "44")
        } else {
            AppUtil.showAlertDialog(
                this,
                getString(R.string.app_name),
                registerResponse.message!!
            )
        }
    }

    private fun setupRegistrationUI() {
    }

    private fun genderNavigation() {
    }

    /**
     * Builds the gender list with the prompt at 0, Female at 1 and Male at 2. A pick sets mGender,
     * and the prompt leaves it unchanged.
     */
    private fun populateGender() {
        val gender: ArrayList<String> = ArrayList()
        gender.add(getString(R.string.gender_prompt))
        gender.add("Female")
        gender.add("Male")
        val spGenderAdapter =
            SpinnerAdapter(applicationContext, R.layout.spinner_arrow_down_black, gender)
        spGenderAdapter.setDropDownViewResource(R.layout.spinner_item)
        sp_gender.adapter = spGenderAdapter
        sp_gender.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {}

            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                if (gender[position].equals("female", true))
                    mGender = "2"
                else if (gender[position].equals("male", true))
                    mGender = "1"
                // After the first automatic call, each real pick moves on to the interests
                // spinner.
                if (genderLoaded) {
                    Validations.requestFocus(sp_interests, this@AuthenticationActivity)
                    sp_interests.performClick()
                } else
                    genderLoaded = true
            }
        }
        sp_gender.setSelection(0)
    }

    /**
     * Clearing firstTimeClick lets the terms page open again after returning. The gender adapter
     * is built only once because its null check fails on later resumes.
     */
    override fun onResume() {
        super.onResume()
        firstTimeClick = false
        if (sp_gender.adapter == null)
            populateGender()
    }

    /**
     * Each non-empty list from the server becomes spinner entries with a prompt first. Missing or
     * empty lists leave that spinner untouched, and null items throw through !!.
     */
    override fun hobbiesInterestsResponse(interestsResponse: InterestsHobbiesResponse) {

        if (interestsResponse.interests.isNullOrEmpty().not()) {
            val interests: ArrayList<String> = ArrayList()
            interests.add(getString(R.string.interest_prompt))
            for (item: InterestsItem? in interestsResponse.interests!!) {
                interests.add(item!!.interest!!)
            }
            populateInterests(interests)
        }
        if (interestsResponse.hobby.isNullOrEmpty().not()) {
            val hobbies: ArrayList<String> = ArrayList()
            hobbies.add(getString(R.string.hobby_prompt))
            for (item: HobbyItem? in interestsResponse.hobby!!) {
                hobbies.add(item!!.hobby!!)
            }
            populateHobbies(hobbies)
        }
        if (interestsResponse.race.isNullOrEmpty().not()) {
            val races: ArrayList<String> = ArrayList()
            races.add(getString(R.string.race_prompt))

            for (item: RaceItem in interestsResponse.race!!) {
                races.add(item.race!!)
            }
            populateRaces(races)
        }
        // A signUpScreen value of 1 makes the screen scroll to sign-up once the lists are filled.
        if (signUpScreen == 1) {
            signUpSlide()
        }
    }

    /**
     * A pick stores the interest text, prompt included. Real picks after the first automatic call
     * open the hobbies spinner.
     */
    private fun populateInterests(interests: ArrayList<String>) {

        val spInterestsAdapter =
            SpinnerAdapter(applicationContext, R.layout.spinner_arrow_down_black, interests)
        spInterestsAdapter.setDropDownViewResource(R.layout.spinner_item)
        sp_interests.adapter = spInterestsAdapter
        sp_interests.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {}

            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                mInterest = interests[position]
                if (interestsLoaded) {
                    Validations.requestFocus(sp_interests, this@AuthenticationActivity)
                    sp_hobbies.performClick()
                } else
                    interestsLoaded = true
            }
        }
        sp_interests.setSelection(0)
    }

    /**
     * Hobbies end the chain: after a real pick, junior or teenage users get focus and the keyboard
     * on the parent name field.
     */
    private fun populateHobbies(hobbies: ArrayList<String>) {
        val spHobbiesAdapter =
            SpinnerAdapter(applicationContext, R.layout.spinner_arrow_down_black, hobbies)
        spHobbiesAdapter.setDropDownViewResource(R.layout.spinner_item)
        sp_hobbies.adapter = spHobbiesAdapter
        sp_hobbies.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {
            }

            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                mHobby = hobbies[position]
                if (hobbiesLoaded) {
                    if (junior || teenAger) {
                        Validations.requestFocus(et_parents_name, this@AuthenticationActivity)
                        AppUtil.openKeyboard(this@AuthenticationActivity)
                    }
                } else
                    hobbiesLoaded = true
            }
        }
        sp_hobbies.setSelection(0)
    }

    /**
     * A pick stores the race text. Real picks after the first automatic call open the gender
     * spinner, which continues the chain.
     */
    private fun populateRaces(races: ArrayList<String>) {
        val spRaceAdapter =
            SpinnerAdapter(applicationContext, R.layout.spinner_arrow_down_black, races)
        spRaceAdapter.setDropDownViewResource(R.layout.spinner_item)

        sp_race.adapter = spRaceAdapter
        sp_race.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {}
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                mRace = races[position]
                if (raceLoaded) {
                    sp_gender.performClick()
                } else
                    raceLoaded = true
            }
        }
        sp_race.setSelection(0)
    }

    /**
     * signUpScreen lives outside any instance, so a value set before this activity starts is still
     * there when the hobby and interest lists arrive.
     */
    companion object {
        var signUpScreen: Int = 0
    }
}
