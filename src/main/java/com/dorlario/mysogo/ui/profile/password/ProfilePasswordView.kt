/*
 * Callbacks driven by the password presenter; showError(Int) resolves the resource through
 * getContext() and forwards the text to showError(String).
 */
package com.dorlario.mysogo.ui.profile.password

import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.ui.base.BaseView

interface ProfilePasswordView : BaseView {

    fun profileUpdatePassword(commonResponse: CommonResponse)

    fun profileForgotPassword(commonResponse: CommonResponse)
    fun showError(errorResId: Int) {
        showError(getContext().getString(errorResId))
    }

    override fun showError(error: String)

    fun showLoading()

    fun hideLoading()
}
