/*
 * Defines how the reward detail screen receives the result of each reward, checkout, verification,
 * voucher-sharing and OTP call, along with loading and error state. Its implementer gets each
 * response through its own callback.
 */
package com.dorlario.mysogo.ui.reward.detail

import com.dorlario.mysogo.data.remote.model.CheckOutResponse
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.reward.detail.RewardDetailResponse
import com.dorlario.mysogo.data.remote.model.wallet.voucher.SharePeopleResponse
import com.dorlario.mysogo.ui.base.BaseView

interface RewardDetailView : BaseView {

    /**
     * Looks up the string resource through the view's context, then hands the text to the String
     * overload, so implementers only handle text.
     */
    fun showError(errorResId: Int) = showError(context.getString(errorResId))
    override fun showError(error: String)
    fun hideLoading()
    fun showLoading()
    fun rewardDetailResponse(rewardDetailResponse: RewardDetailResponse)
    fun rewardCheckoutResponse(checkOutResponse: CheckOutResponse)
    fun updateNricResponse(commonResponse: CommonResponse)
    fun updatePhoneResponse(commonResponse: CommonResponse)
    fun pickupCheckoutResponse(checkOutResponse: CheckOutResponse)
    fun deliveryCheckoutResponse(checkOutResponse: CheckOutResponse)
    fun verifyPassword(commonResponse: CommonResponse)
    fun voucherShareApiResponse(commonResponse: CommonResponse)
    fun voucherPeopleShareResponse(peopleResponse: SharePeopleResponse)
    fun sendOTPResponse(commonResponse: CommonResponse)
    fun verifyOTPResponse(commonResponse: CommonResponse)
}
