/*
 * Contract the invite login activity implements: loading toggles, callbacks for login,
 * forgot-password and device-token replies, and error display.
 */
package com.dorlario.mysogo.ui.auth.invite.invitelogin

import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.login.LoginResponse
import com.dorlario.mysogo.ui.base.BaseView

interface LoginInviteView : BaseView {

  fun showLoading();

  fun hideLoading();

  fun loginResponse(loginResponse: LoginResponse);

  fun profileForgotPassword(commonResponse: CommonResponse);

  fun addDeviceTokenResponse(commonResponse: CommonResponse);

  override fun showError(error: String)

  /**
   * Resolves the string resource through context and hands the text to the String overload.
   */
  fun showError(errorResId: Int) {
    showError(context.getString(errorResId))
  }
}
