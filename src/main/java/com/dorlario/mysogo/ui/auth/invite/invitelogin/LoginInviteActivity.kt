/*
 * Existing-user login screen: the user enters an NRIC and password, must tick two terms boxes, and
 * can open a web content page or support. loginUser checks the inputs in order and saves them to
 * AppPreference. The three response callbacks compare status with R.string.api_success. A
 * successful login stores session fields, and a successful device-token reply opens profile
 * editing and clears the task. A ReceivedEmailDialog holding the presenter opens as soon as the
 * views are set up.
 */
package com.dorlario.mysogo.ui.auth.invite.invitelogin

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.login.LoginResponse
import com.dorlario.mysogo.eventbus.MigratedUser
import com.dorlario.mysogo.ui.auth.invite.LoginTypeFragment
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.ui.profile.edit.ProfileEditActivity
import com.dorlario.mysogo.ui.support.general.SupportActivity
import com.dorlario.mysogo.ui.wview.WebContentActivity
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.Validations
import com.dorlario.mysogo.view.EmojiDisableFilter
import com.dorlario.mysogo.view.dialog.ForgotPasswordSucessDialog
import com.dorlario.mysogo.view.dialog.ReceivedEmailDialog
import kotlinx.android.synthetic.main.activity_login_existing_user.*
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

class LoginInviteActivity : BaseActivityMVP<LoginInvitePresenter>(), LoginInviteView, View.OnClickListener {

lateinit var appPreference: AppPreference
/**
 * Guards against opening WebContentActivity twice from quick taps; onResume resets it so the page
 * can be opened again after returning.
 */
private var firstTimeClick: Boolean = false
lateinit var loginTypeActivity:LoginTypeFragment
  /**
   * NRIC typed into et_email, kept only after it passes validation and later saved as user_nric on
   * a login that returns a session id.
   */
  private var mNric = ""
  override fun showError(errorResId: Int) {
    super.showError(errorResId)
  }

  override fun showError(error: String) {
    ServerErrorUtils.showNetworkErrorDialog(this, error)
  }

  override fun profileForgotPassword(commonResponse: CommonResponse) {
    // Status is compared ignoring case here and in addDeviceTokenResponse, but case-sensitively in
    // loginResponse.
    if (commonResponse.status.equals(getString(R.string.api_success), ignoreCase = true)) {
      val dialog = ForgotPasswordSucessDialog(this)

      dialog.window?.let {
        // A transparent window background leaves only the dialog's own layout visible.
        it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
      }
      dialog.show()
      dialog.setCancelable(true)

    } else {
      AppUtil.showAlertDialog(this, getString(R.string.app_name), commonResponse.message!!)
    }
  }

  override fun showTimedOutError() {
    ServerErrorUtils.showTimedOutError(this)
  }

  override fun showLoading() {
    Timber.i("show Loading News")
    showProgressDialog()
  }

  override fun hideLoading() {
    Timber.i("hide Loading News")
    hideProgressDialog()
  }

  override fun instantiatePresenter(): LoginInvitePresenter {
    return LoginInvitePresenter(this)
  }

  override fun onPause() {
    super.onPause()
    // The presenter is notified on pause as well as on destroy, so work tied to this view is
    // dropped as soon as the screen leaves the foreground.
    hideProgressDialog()
    presenter.onViewDestroyed()
  }

  override fun onResume() {
    super.onResume()
    firstTimeClick = false
  }

  override fun onDestroy() {
    super.onDestroy()
    hideProgressDialog()
    presenter.onViewDestroyed()
  }

  override fun addDeviceTokenResponse(commonResponse: CommonResponse) {

    if (commonResponse.status.equals(getString(R.string.api_success), ignoreCase = true)) {

      // Marks the install as used and posts a sticky MigratedUser event that a later subscriber
      // can still receive. finishAffinity then removes this and lower activities, so Back cannot
      // return to login.
      appPreference.putBoolean("not_fresh_installation", true)
      EventBus.getDefault().postSticky(MigratedUser(true))
      startActivity(Intent(this, ProfileEditActivity::class.java))
      finishAffinity()
    } else {
      AppUtil.showAlertDialog(this, getString(R.string.app_name), commonResponse.message!!)
    }
  }

  override fun loginResponse(loginResponse: LoginResponse) {

    if (loginResponse.status.equals(getString(R.string.api_success))) {

      // Kotlin toBoolean is true only for "true" in any case, so "TRUE" gives true while "1" or
      // "yes" gives false.
      appPreference.putBoolean("change_pw", loginResponse.changePassword!!.toBoolean())
      appPreference.putBoolean("register", loginResponse.register!!.toBoolean())
      appPreference.putString("url", loginResponse.url!!)


      // Without a non-empty sid only change_pw, register and url are written, and no session is
      // stored.
      if (loginResponse.sid != null && loginResponse.sid.isNotEmpty()) {

        appPreference.putBoolean("login_status", true)
        appPreference.putString("user_email", loginResponse.email)
        appPreference.putString("user_phone", loginResponse.phone)
        appPreference.putString("user_nric", mNric)
        // The password is read from the field when the response arrives, so it reflects any edit
        // made while the request was pending.
        appPreference.putString("pw_str", et_password!!.text.toString())
        appPreference.putString("customer_id", loginResponse.custid)
        appPreference.putString("sid", loginResponse.sid)
        // If name is null or empty, fname and lname are joined with a space, so "A" and "B" give
        // "A B".
        appPreference.putString("user_name", if (loginResponse.name == null || loginResponse.name.isEmpty()) (loginResponse.fname + " " + loginResponse.lname) else loginResponse.name)
        appPreference.putString("user_firstname", loginResponse.fname)
        appPreference.putString("user_lastname", loginResponse.lname)
        appPreference.putString("user_token", loginResponse.token!!)
        // The token is both saved and handed to AppUtil for use outside the preferences.
        AppUtil.setApplicationToken(loginResponse.token!!)

      }
    } else {
      AppUtil.showAlertDialog(this, getString(R.string.app_name), loginResponse.message!!)
    }

  }

  override fun onClick(v: View?) {
    // Views are compared with the synthetic layout references to tell which clickable view was
    // tapped.
    if (v == tv_existing_login) {
      loginUser()
    } else if (v == tvpdpa) {
      if (!firstTimeClick) {
        firstTimeClick = true
        val intent = Intent(this, WebContentActivity::class.java)
        startActivity(intent)
      }
    } else if (v == tv_problem) {
      val intent = Intent(this, SupportActivity::class.java)
      // The static flag is set before starting the activity so SupportActivity sees a
      // not-logged-in user.
      SupportActivity.notLoggedIn = true
      startActivity(intent)
    }
  }

  override fun afterViews() {
    appPreference = AppPreference.getInstance(this)
    tv_existing_login.setOnClickListener(this)
    tvpdpa.setOnClickListener(this)
    tv_problem.setOnClickListener(this)

    val dialog = ReceivedEmailDialog(this, presenter)
    dialog.show()
    dialog.setCancelable(true)
    // Assigning a new array replaces any input filters the layout set on the password field.
    et_password.filters = arrayOf(EmojiDisableFilter())
  }

  /**
   * Each check returns early on failure, in this order: NRIC, alphanumeric password, first terms
   * box, second terms box. Only when all pass are remember_me, user_email, pw_str and merchant_id
   * stored.
   */
  private fun loginUser() {
    AppUtil.hideKeyboard(this)
    val email = et_email!!.text.toString()
    // The NRIC is read from et_email, and this method shows no message of its own when the check
    // fails.
    if (!Validations.validateNric(et_email!!.text.toString())) {
      return
    }
    // mNric is set before the password and terms checks, so it keeps this value even if one of
    // them fails later.
    mNric = email


    //Check password is valid or not
    if (!AppUtil.validatePasswordForAlphanumeric(et_password!!.text.toString())) {
      et_password!!.error = getString(R.string.login_password_length_error)
      Validations.requestFocus(et_password, this)
      return
    }

    if (!cb_terms!!.isChecked) {
      AppUtil.showAlertDialog(this, getString(R.string.app_name), getString(R.string.signup_terms_and_conditions))
      return
    }
    if (!cb_terms2!!.isChecked) {
      AppUtil.showAlertDialog(this, getString(R.string.app_name), getString(R.string.signup_terms_and_conditions_2))
      return
    }
    appPreference.putBoolean("remember_me", true)
    appPreference.putString("user_email", et_email.text.toString())
    appPreference.putString("pw_str", et_password!!.text.toString())
    appPreference.putString("merchant_id", "44")

    appPreference.getString("merchant_id")
  }

  override fun getLayoutId(): Int {
    return R.layout.activity_login_existing_user
  }

}
