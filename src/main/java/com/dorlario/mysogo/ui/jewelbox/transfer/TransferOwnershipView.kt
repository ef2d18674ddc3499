/*
 * Callbacks the presenter uses to report loading, errors and transfer results.
 */
package com.dorlario.mysogo.ui.jewelbox.transfer

import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.ui.base.BaseView

interface TransferOwnershipView : BaseView {

    fun transferOwnershipResponse(commonResponse: CommonResponse)

    override fun showError(error: String)

    /**
     * Lets presenters pass resource ids instead of text.
     */
    fun showError(errorResId: Int) {
        showError(context.getString(errorResId))
    }

    fun showLoading()
    fun hideLoading()
}
