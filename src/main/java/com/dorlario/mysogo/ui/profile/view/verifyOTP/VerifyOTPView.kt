/*
 * Contract through which the presenter reports back to the OTP screen: loading state, the send,
 * verify and update responses, and the countdown's start and end.
 */
package com.dorlario.mysogo.ui.profile.view.verifyOTP

import android.os.CountDownTimer
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.ui.base.BaseView

interface VerifyOTPView : BaseView {

    /**
     * Default overload that resolves a string resource through getContext and passes the text to
     * the String version.
     */
    fun showError(errorResId: Int) {
        showError(getContext().getString(errorResId))
    }
    override fun showError(error: String)
    fun showLoading()
    fun hideLoading()
    fun verifyOTPResponse(commonResponse: CommonResponse)
    fun sendOTPResponse(commonResponse: CommonResponse)
    fun updatePhoneResponse(commonResponse: CommonResponse)
    fun onTimerStarted(timer: CountDownTimer)
    fun onTimerFinished()
}
