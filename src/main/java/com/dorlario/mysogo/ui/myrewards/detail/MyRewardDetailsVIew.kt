/*
 * Defines the callbacks that MyRewardDetailsPresenter drives: loading toggles, one result callback
 * per request, and error display.
 */
package com.dorlario.mysogo.ui.myrewards.detail

import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.wallet.detail.WalletDetailResponse
import com.dorlario.mysogo.data.remote.model.wallet.voucher.SharePeopleResponse
import com.dorlario.mysogo.ui.base.BaseView

interface MyRewardDetailsVIew : BaseView {
    fun showLoading()

    fun hideLoading()

    fun rewardDetailResponse(walletDetailResponse: WalletDetailResponse)

    fun voucherPeopleShareResponse(peopleResponse: SharePeopleResponse)

    fun voucherShareApiResponse(commonResponse: CommonResponse)

    /**
     * Resolves the resource through BaseView's context and forwards it to the String overload,
     * which each implementer must supply.
     */
    fun showError(errorResId: Int) {
        showError(context.getString(errorResId))
    }

    override fun showError(error: String)
}
