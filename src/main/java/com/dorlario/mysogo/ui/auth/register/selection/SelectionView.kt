/*
 * Declares the callbacks SelectionPresenter drives: loader toggling, error display and one result
 * handler per request.
 */
package com.dorlario.mysogo.ui.auth.register.selection

import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.login.LoginResponse
import com.dorlario.mysogo.data.remote.model.profile.ProfileResponse
import com.dorlario.mysogo.ui.base.BaseView

interface SelectionView : BaseView {

    override fun showError(error: String)
    fun hideLoading()
    fun showLoading()
    /**
     * Resolves the resource id through getContext and forwards the text to showError(String), so
     * implementers override only the String form.
     */
    fun showError(errorResId: Int) {
        showError(getContext().getString(errorResId))
    }

    fun loginResponse(loginResponse: LoginResponse)
    fun profileResponse(profileResponse: ProfileResponse)
    fun addDeviceTokenResponse(commonResponse: CommonResponse)
}
