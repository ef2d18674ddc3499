/*
 * Contract between the phone screen and its presenter: loading and error hooks plus callbacks for
 * OTP and phone-update results.
 */
package com.dorlario.mysogo.ui.profile.view.verifyPhone

import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.ui.base.BaseView

interface VerifyPhoneView : BaseView {
    override fun showError(error: String)
    /**
     * Resolves the string resource through the view's context, so implementers only handle text.
     */
    fun showError(errorResId : Int) {
        showError(context.getString(errorResId))
    }
    fun showLoading()
    fun hideLoading()
    fun sendOTPResponse(commonResponse: CommonResponse)
    fun updatePhoneResponse(commonResponse: CommonResponse)
}
