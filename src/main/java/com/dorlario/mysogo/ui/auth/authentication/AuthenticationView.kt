/*
 * Callbacks the authentication screens implement: error and loading display, plus one handler per
 * server response, namely login, registration, forgot-password, hobbies and interests, and
 * device-token registration.
 */
package com.dorlario.mysogo.ui.auth.authentication

import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.hobbies.InterestsHobbiesResponse
import com.dorlario.mysogo.data.remote.model.login.LoginResponse
import com.dorlario.mysogo.ui.base.BaseView

interface AuthenticationView : BaseView {

    override fun showError(error: String)

    /**
     * Resolves a string resource through the view's context so presenters can pass resource ids
     * such as the no-internet message.
     */
    fun showError(errorResId: Int) {
        val error = context.getString(errorResId)
        this.showError(error)
    }

    override fun showTimedOutError() {
        super.showTimedOutError()
    }

    fun showLoading()

    fun hideLoading()

    fun loginResponse(loginResponse: LoginResponse)

    /**
     * Receives the body of a sign-up response whose status code was in the success range.
     */
    fun registerResponse(registerResponse: CommonResponse)

    fun profileForgotPassword(commonResponse: CommonResponse)

    fun hobbiesInterestsResponse(interestsResponse: InterestsHobbiesResponse)

    fun addDeviceTokenResponse(commonResponse: CommonResponse)
}
