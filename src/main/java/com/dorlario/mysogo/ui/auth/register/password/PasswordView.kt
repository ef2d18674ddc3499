/*
 * Callbacks a screen implements so PasswordPresenter can toggle loading, show errors and deliver
 * login, profile, registration and device-token results.
 */
package com.dorlario.mysogo.ui.auth.register.password

import androidx.annotation.StringRes
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.RegisterResponse
import com.dorlario.mysogo.data.remote.model.login.LoginResponse
import com.dorlario.mysogo.data.remote.model.profile.ProfileResponse
import com.dorlario.mysogo.ui.base.BaseView

interface PasswordView : BaseView {
    /**
     * Lets presenters pass a string resource id, which is resolved through the view's context and
     * sent to the String overload.
     */
    fun showError(@StringRes errorResId: Int) = showError(context.getString(errorResId))
    override fun showError(error: String)

    fun showLoading()
    fun hideLoading()

    fun loginResponse(loginResponse: LoginResponse)
    fun profileResponse(profileResponse: ProfileResponse)
    fun registerResponse(registerResponse: RegisterResponse)
    fun addDeviceTokenResponse(commonResponse: CommonResponse)
}
