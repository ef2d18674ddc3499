/*
 * Callbacks that SettingsPresenter drives: the loading toggles, error display and one result
 * method per request. The StringRes overload resolves its text through the view's context and
 * forwards it to showError(String).
 */
package com.dorlario.mysogo.ui.settings

import androidx.annotation.StringRes
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.GetSettingsResponse
import com.dorlario.mysogo.ui.base.BaseView

interface SettingsView : BaseView {

    fun showLoading()

    fun hideLoading()

    override fun showError(error: String)
    fun showError(@StringRes errorResId: Int) = showError(context.getString(errorResId))

    fun profileUpdatePassword(commonResponse: CommonResponse)
    fun getSettings(settingsResponse: GetSettingsResponse)
    fun settingsUpdate(commonResponse: CommonResponse)

}
