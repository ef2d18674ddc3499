/*
 * Defines the callbacks LoginPresenter uses to report errors, toggle loading and deliver each
 * API's response body.
 */
package com.dorlario.mysogo.ui.auth.login

import com.dorlario.mysogo.data.remote.model.CheckMigrateUserResponse
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.login.LoginResponse
import com.dorlario.mysogo.ui.base.BaseView

interface LoginView : BaseView {
    override fun showError(error: String)

    /**
     * Looks up a string resource through the view's context and passes the text to
     * showError(String).
     */
    fun showError(errorResId: Int) = showError(context.getString(errorResId))

    fun showLoading()

    fun hideLoading()


    fun checkMigrateUserResponse(checkMigrateUserResponse: CheckMigrateUserResponse)

    fun loginResponse(loginResponse: LoginResponse)

    fun addDeviceTokenResponse(commonResponse: CommonResponse)

    fun profileForgotPassword(commonResponse: CommonResponse)
}
