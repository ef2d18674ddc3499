/*
 * Declares the callbacks a jewel box screen receives: loading shown and hidden, errors given as a
 * string resource, and the box and category responses.
 */
package com.dorlario.mysogo.ui.jewelbox

import com.dorlario.mysogo.data.remote.model.jewelbox.JewelBoxResponse
import com.dorlario.mysogo.data.remote.model.jewelbox.JewelCategoryResponse
import com.dorlario.mysogo.ui.base.BaseView

interface JewelBoxView: BaseView {
    fun showError(resId: Int) {
        showError(context.getString(resId))
    }
    fun showLoading()
    fun hideLoading()
    fun jewelBoxResponse(jewelBoxResponse: JewelBoxResponse)
    fun jewelCategoryResponse(jewelCategoryResponse: JewelCategoryResponse)
}
