/*
 * Declares the callbacks the presenter uses to drive the confirmation screen, plus a showError
 * overload that takes a resource id.
 */
package com.dorlario.mysogo.ui.reward.deliveryConfirmation

import com.dorlario.mysogo.data.remote.model.CheckOutResponse
import com.dorlario.mysogo.ui.base.BaseView

interface DeliveryConfirmationView: BaseView {
    fun showLoading()
    fun hideLoading()
    fun deliveryCheckoutResponse(checkOutResponse: CheckOutResponse)
    override fun showError(error: String)

    /**
     * Resolves the id with the view's context and forwards the text to the string version.
     */
    fun showError(errorResId: Int) {
        showError(context.getString(errorResId))
    }
}
