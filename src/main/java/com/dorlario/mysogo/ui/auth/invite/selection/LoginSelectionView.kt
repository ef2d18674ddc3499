/*
 * Callbacks through which the login selection presenter delivers results, errors and loading state
 * to the screen.
 */
package com.dorlario.mysogo.ui.auth.invite.selection

import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.login.LoginResponse
import com.dorlario.mysogo.ui.base.BaseView

interface LoginSelectionView : BaseView {

    fun loginResponse(loginResponse: LoginResponse)

    fun addDeviceTokenResponse(commonResponse: CommonResponse)

    override fun showError(error: String)

    /**
     * Resolves the string resource through the view's context and passes the text to
     * showError(String).
     */
    fun showError(errorResId: Int) {
        showError(context.getString(errorResId))
    }

    fun showLoading()

    fun hideLoading()

}
