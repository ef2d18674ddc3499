/*
 * Contract for the upload screen: loading, error and upload-result callbacks.
 */
package com.dorlario.mysogo.ui.scan.check

import com.dorlario.mysogo.data.remote.model.UploadImageResponse
import com.dorlario.mysogo.ui.base.BaseView

interface ScanCheckView : BaseView {
    fun showLoading()
    fun hideLoading()
    /**
     * Resolves the string resource through the view's context and forwards it to the String
     * overload.
     */
    fun showError(errorResId: Int) {
        showError(getContext().getString(errorResId))
    }
    override fun showError(error: String)
    fun uploadImageResponse(uploadImageResponse: UploadImageResponse)
}
