/*
 * Callbacks an OTP screen implements so its presenter can toggle loading, show errors, deliver
 * send, verify, phone-update and SMS-reset results, and hand over or end a countdown timer.
 */
package com.dorlario.mysogo.ui.auth.register.otp

import android.os.CountDownTimer
import androidx.annotation.StringRes
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.sms_reset_otp.SmsResetOtpResponse
import com.dorlario.mysogo.ui.base.BaseView

interface OTPView : BaseView {
    fun showLoading()
    fun hideLoading()
    /**
     * Resolves the resource through the view's context and forwards the text to the String
     * overload.
     */
    fun showError(@StringRes errorResId: Int) = showError(context.getString(errorResId))
    override fun showError(error: String)

    fun sendOTPResponse(phoneVerifyResponse: CommonResponse)
    fun verifyOTPResponse(phoneVerifyResponse: CommonResponse)
    fun updatePhoneResponse(updateNumberResponse: CommonResponse)
    /**
     * The empty default lets implementers ignore SMS reset results.
     */
    fun onResetBySMSResponse(response: SmsResetOtpResponse) {}
    fun onTimerStarted(timer: CountDownTimer)
    fun onTimerFinished()
}
