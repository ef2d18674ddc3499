/*
 * Defines the callbacks that RewardPresenter uses to deliver reward data, loading state and errors
 * to the screen.
 */
package com.dorlario.mysogo.ui.reward

import androidx.annotation.StringRes
import com.dorlario.mysogo.data.remote.model.reward.RewardResponse
import com.dorlario.mysogo.data.remote.model.reward.category.RewardCategoryResponse
import com.dorlario.mysogo.ui.base.BaseView

interface RewardView : BaseView {

    fun getRewardResponse(rewardResponse: RewardResponse)
    fun getRewardCategoryResponse(rewardCategoryResponse: RewardCategoryResponse)
    fun showLoading()
    fun hideLoading()
    override fun showError(error: String)

    /**
     * Resolves a string resource through the view's context and passes it to showError(String).
     * The presenter uses this for the no-internet message.
     */
    fun showError(@StringRes errorResId: Int) {
        showError(context.getString(errorResId))
    }
}
