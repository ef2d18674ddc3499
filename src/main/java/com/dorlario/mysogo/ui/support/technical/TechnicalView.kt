/*
 * Contract the presenter drives: it toggles loading, shows errors and receives a successful
 * SupportResponse.
 */
package com.dorlario.mysogo.ui.support.technical

import com.dorlario.mysogo.data.remote.model.support.SupportResponse
import com.dorlario.mysogo.ui.base.BaseView

interface TechnicalView : BaseView {

    fun showLoading()

    fun hideLoading()

    override fun showError(error: String)

    fun supportResponse(supportResponse: SupportResponse)

    /**
     * Default overload that resolves a string resource through the view's context and forwards it
     * to the String version.
     */
    fun showError(errorResId: Int) {
        showError(context.getString(errorResId))
    }

}
