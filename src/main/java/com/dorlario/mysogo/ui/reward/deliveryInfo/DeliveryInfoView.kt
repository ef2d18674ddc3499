/*
 * Defines the contract the delivery-info screen implements so its presenter can toggle loading,
 * receive each parsed server response and report errors.
 */
package com.dorlario.mysogo.ui.reward.deliveryInfo

import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.ShippingPointResponse
import com.dorlario.mysogo.data.remote.model.branch.states.StatesResponse
import com.dorlario.mysogo.ui.base.BaseView

interface DeliveryInfoView : BaseView {

    fun showLoading()
    fun hideLoading()

    fun statesResponse(statesResponse: StatesResponse)
    fun shippingPointResponse(shippingPointResponse: ShippingPointResponse)
    fun shippingPointResponseByName(shippingPointResponse: ShippingPointResponse)
    fun updateAddressResponse(commonResponse: CommonResponse)

    override fun showError(error: String)

    /**
     * Resolves the string resource through the view's context and forwards it to the String
     * overload, so resource-id errors share one display path.
     */
    fun showError(errorResId: Int) {
        val error = context.getString(errorResId)
        showError(error);
    }

}
