/*
 * Contract between the presenter and the fragment. The default showError(Int) looks up the string
 * through the view's context and forwards it, so implementers only need to supply the string form.
 */
package com.dorlario.mysogo.ui.auth.register.securityinfo

import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.ui.base.BaseView

interface SecurityInfoView : BaseView {
    fun updateNricResponse(commonResponse: CommonResponse)

    fun showLoading()

    fun hideLoading()

    override fun showError(error: String)

    fun showError(errorResId: Int) {
        showError(context.getString(errorResId))
    }
}
