/*
 * Defines what the transaction screen implements so TransactionPresenter can toggle the loader,
 * report errors and receive each endpoint's parsed body through its own callback.
 */
package com.dorlario.mysogo.ui.transaction

import androidx.annotation.StringRes
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.transaction.TransactionDetailResponse
import com.dorlario.mysogo.data.remote.model.transaction.TransactionResponse
import com.dorlario.mysogo.ui.base.BaseView

interface TransactionView : BaseView {

    fun showLoading()
    fun hideLoading()

    /**
     * Default overload resolves a string resource through the view's context and forwards it to
     * the String version, which each implementer must supply.
     */
    fun showError(@StringRes errorResId: Int){
        showError(getContext().getString(errorResId))
    }

    override fun showError(error: String)

    fun transactionAPIResponse(transactionResponse: TransactionResponse)

    fun transactionDetailResponse(transactionDetailResponse: TransactionDetailResponse)

    fun releasePointsResponse(commonResponse: CommonResponse)

    fun archiveTransactionResponse(commonResponse: CommonResponse)

    fun unarchiveTransactionResponse(commonResponse: CommonResponse)

}
