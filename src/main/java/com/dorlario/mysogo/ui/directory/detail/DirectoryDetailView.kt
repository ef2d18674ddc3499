/*
 * Contract the detail presenter drives: loading toggles, delivery of the parsed response, and an
 * error overload that resolves a string resource through showError(String).
 */
package com.dorlario.mysogo.ui.directory.detail

import com.dorlario.mysogo.data.remote.model.directory.detail.DirectoryDetailResponse
import com.dorlario.mysogo.ui.base.BaseView

interface DirectoryDetailView: BaseView {
    fun showError(errorResId: Int) {
        val error = context.getString(errorResId)
        showError(error)
    }
    fun showLoading()
    fun hideLoading()
    fun directoryDetailResponse(directoryDetailResponse: DirectoryDetailResponse)
}
