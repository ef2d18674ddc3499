/*
 * Callbacks MultiWalletActivity implements for its presenter: the wallet list response, loading
 * toggles and errors, with a resource-id overload that resolves text through the context.
 */
package com.dorlario.mysogo.ui.wallet.multiwallet

import androidx.annotation.StringRes
import com.dorlario.mysogo.data.remote.model.wallet.multiple.WalletMultipleResponse
import com.dorlario.mysogo.ui.base.BaseView

interface MultiWalletView : BaseView {

    fun mutltiWalletResponse(walletMultipleResponse: WalletMultipleResponse)



    fun showLoading()

    fun hideLoading()

    override fun showError(error: String)

    fun showError(@StringRes errorResId: Int) {
        showError(context.getString(errorResId))
    }

}
