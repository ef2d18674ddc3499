/*
 * Contract that the OTP edit presenter reports to: a callback for each request's success body,
 * loading toggles, error display, and timer start and finish.
 */
package com.dorlario.mysogo.ui.profile.edit.otp

import android.os.CountDownTimer
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.ui.base.BaseView

interface OTPEditView : BaseView {

    fun updatePhoneResponse(commonResponse: CommonResponse)
    fun verifyOTPResponse(commonResponse: CommonResponse)
    fun sendOTPResponse(commonResponse: CommonResponse)

    /**
     * Default resolves the resource id through the view's context and forwards the text to the
     * string overload.
     */
    open fun showError(errorResId: Int) {
        showError(context.getString(errorResId))
    }

    override fun showError(error: String)

    fun showLoading()

    fun hideLoading()
    fun onTimerFinished()
    fun onTimerStarted(timer: CountDownTimer)

}
