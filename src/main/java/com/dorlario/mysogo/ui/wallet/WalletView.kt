/*
 * Contract a wallet screen implements so its presenter can deliver wallet and reward responses,
 * toggle loading and report errors.
 */
package com.dorlario.mysogo.ui.wallet

import androidx.annotation.StringRes
import com.dorlario.mysogo.data.remote.model.reward.RewardResponse
import com.dorlario.mysogo.data.remote.model.wallet.WalletResponse
import com.dorlario.mysogo.ui.base.BaseView

interface WalletView : BaseView {

    fun walletResponse(walletResponse: WalletResponse)

    fun getRewardResponse(rewardResponse: RewardResponse)


    fun showLoading()

    fun hideLoading()

    override fun showError(error: String)

    /**
     * Resolves the resource via the view's context and reuses the string overload.
     */
    fun showError(@StringRes errorResId: Int) {
        showError(context.getString(errorResId))
    }

}
