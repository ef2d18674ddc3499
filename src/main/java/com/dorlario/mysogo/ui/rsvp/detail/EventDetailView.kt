/*
 * Declares what a screen showing event details must handle: loading toggles, errors, and one
 * callback per API result, from event detail to checkout, voucher sharing and password checks.
 */
package com.dorlario.mysogo.ui.rsvp.detail

import com.dorlario.mysogo.data.remote.model.CheckOutResponse
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.event.detail.EventDetailResponse
import com.dorlario.mysogo.data.remote.model.wallet.voucher.SharePeopleResponse
import com.dorlario.mysogo.ui.base.BaseView

interface EventDetailView : BaseView {
    /**
     * Resolves the resource id through the view's context and delegates to the String overload of
     * showError.
     */
    fun showError(errorResId: Int) = showError(context.getString(errorResId))

    fun showLoading()

    fun hideLoading()

    fun eventDetailResponse(eventDetailResponse: EventDetailResponse)

    fun eventCheckoutResponse(checkOutResponse: CheckOutResponse)

    fun voucherShareApiResponse(commonResponse: CommonResponse)

    fun voucherPeopleShareResponse(peopleResponse: SharePeopleResponse)

    fun verifyPassword(commonResponse: CommonResponse)
}
