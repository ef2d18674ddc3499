/*
 * Contract through which the presenter sends wallet replies, errors and loading state to the
 * rewards screen.
 */
package com.dorlario.mysogo.ui.myrewards

import com.dorlario.mysogo.data.remote.model.wallet.WalletResponse
import com.dorlario.mysogo.ui.base.BaseView

interface MyRewardsView : BaseView {
    fun walletResponse(walletResponse: WalletResponse)
    /**
     * Resolves the resource through context and forwards to the string overload, so implementers
     * supply only that one.
     */
    fun showError(errorResId: Int) {
        val errorMessage = context.getString(errorResId)
        this.showError(errorMessage)
    }

    override fun showError(error: String)

    fun showLoading()
    fun hideLoading()
}
