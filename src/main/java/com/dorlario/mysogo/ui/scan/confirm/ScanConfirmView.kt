/*
 * Contract the presenter drives. showError(Int) resolves a string resource through context and
 * forwards it to the String overload.
 */
package com.dorlario.mysogo.ui.scan.confirm

import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.ui.base.BaseView

interface ScanConfirmView : BaseView {
    fun showLoading()
    fun hideLoading()

    override fun showError(error: String)
    fun showError(errorResId: Int) {
        showError(context.getString(errorResId))
    }

    fun scanReceiptResponse(commonResponse: CommonResponse)
}
