/*
 * Contract that NewCardPresenter drives. The default showError(Int) turns a string resource into
 * text through the view's context and forwards it to showError(String).
 */
package com.dorlario.mysogo.ui.auth.newCard

import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.ui.base.BaseView

interface NewCardView : BaseView {
    fun showLoading()
    fun hideLoading()
    fun profileForgotPassword(commonResponse: CommonResponse)


    fun showError(errorResId: Int) {
        showError(context.getString(errorResId))
    }

    override fun showError(error: String)
}
