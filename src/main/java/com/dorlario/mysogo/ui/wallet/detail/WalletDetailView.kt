/*
 * Callbacks the wallet detail presenter drives: detail data, the people a voucher can be shared
 * with, the share result, loading state and errors.
 */
package com.dorlario.mysogo.ui.wallet.detail

import androidx.annotation.StringRes
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.wallet.detail.WalletDetailResponse
import com.dorlario.mysogo.data.remote.model.wallet.voucher.SharePeopleResponse
import com.dorlario.mysogo.ui.base.BaseView

interface WalletDetailView : BaseView {
    fun walletDetailResponse(walletDetailResponse: WalletDetailResponse)
    fun voucherPeopleShareResponse(peopleResponse: SharePeopleResponse)
    fun voucherShareApiResponse(commonResponse: CommonResponse)

    fun showLoading()

    fun hideLoading()

    override fun showError(error: String)

    /**
     * Turns a string resource into text through the view's context and passes it to the string
     * overload.
     */
    fun showError(@StringRes errorResId: Int) {
        showError(context.getString(errorResId))
    }

}
