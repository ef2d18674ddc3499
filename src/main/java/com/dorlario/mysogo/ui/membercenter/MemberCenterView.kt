/*
 * Callbacks the member center presenter drives: loading toggles, the useful-links result and
 * errors. The Int overload of showError resolves a string resource through context and forwards it
 * to showError(String).
 */
package com.dorlario.mysogo.ui.membercenter

import androidx.annotation.StringRes

import com.dorlario.mysogo.data.remote.model.links.UsefulLinksResponse
import com.dorlario.mysogo.ui.base.BaseView

/**
 * interface to communicate to membercenter
 */
interface MemberCenterView : BaseView {
    fun showLoading()
    fun hideLoading()
    fun showError(@StringRes errorResId: Int) {
        showError(context.getString(errorResId))
    }
    fun memberCenterListResponse(usefulLinksResponse: UsefulLinksResponse)
    override fun showError(error: String)
}
