/*
 * Contract for the scan detail screen, where the default showError(Int) resolves a string resource
 * and forwards it to showError(String).
 */
package com.dorlario.mysogo.ui.scan.detail

import com.dorlario.mysogo.data.remote.model.shop.ShopResponse
import com.dorlario.mysogo.ui.base.BaseView

interface ScanDetailView : BaseView {

    fun showLoading()
    fun hideLoading()

    fun showError(errorResId: Int) {
        val errorMessage = context.getString(errorResId)
        showError(errorMessage)
    }

    override fun showError(error: String)

    fun shopResponse(shopResponse: ShopResponse)
}
