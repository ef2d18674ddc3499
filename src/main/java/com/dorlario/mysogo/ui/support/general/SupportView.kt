/*
 * Callbacks through which the support presenter drives loading, error and result display on the
 * screen.
 */
package com.dorlario.mysogo.ui.support.general

import com.dorlario.mysogo.data.remote.model.support.SupportResponse
import com.dorlario.mysogo.ui.base.BaseView

interface SupportView : BaseView {
    fun supportResponse(supportResponse: SupportResponse)

    fun showLoading()

    fun hideLoading()

    override fun showError(error: String)

    /**
     * Resolves the resource ID through getContext() and passes the text to the String overload.
     */
    fun showError(errorResId: Int) {
        showError(getContext().getString(errorResId))
    }
}
