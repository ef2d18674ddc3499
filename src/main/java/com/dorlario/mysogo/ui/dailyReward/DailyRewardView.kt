/*
 * Callbacks the daily reward presenter uses: loading toggles, one handler for each response type,
 * and two ways to show an error.
 */
package com.dorlario.mysogo.ui.dailyReward

import androidx.annotation.StringRes
import com.dorlario.mysogo.data.remote.model.dailyReward.DailyRewardResponse
import com.dorlario.mysogo.data.remote.model.daily_check_in.DailyCheckInResponse
import com.dorlario.mysogo.ui.base.BaseView

interface DailyRewardView : BaseView {

    fun showLoading()
    fun hideLoading()
    fun dailyRewardResponse(dailyRewardResponse: DailyRewardResponse)
    fun checkInResponse(commonResponse: DailyCheckInResponse)

     override fun showError(error: String)
     /**
      * Resolves the resource through the view's context and forwards it to the String overload, so
      * implementers supply only that one.
      */
     fun showError(@StringRes errorResId: Int) {
        showError(context.getString(errorResId))
    }

}
