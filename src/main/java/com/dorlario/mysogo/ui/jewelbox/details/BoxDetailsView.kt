/*
 * Screen callbacks for the purchase details presenter; showError(resId) turns a string resource
 * into text for showError(String).
 */
package com.dorlario.mysogo.ui.jewelbox.details

import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.ui.base.BaseView

interface BoxDetailsView: BaseView {

    fun showError(resId: Int) {
        showError(context.getString(resId))
    }
    fun showLoading()
    fun hideLoading()
    fun ratePurchaseResponse(commonResponse: CommonResponse)

}
