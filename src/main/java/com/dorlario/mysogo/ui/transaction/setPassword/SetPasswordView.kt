/*
 * Callbacks a set-password screen gets for its two CommonResponse results, loading and errors.
 */
package com.dorlario.mysogo.ui.transaction.setPassword

import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.ui.base.BaseView

interface SetPasswordView : BaseView {

    fun passwordSet(commonResponse: CommonResponse)

    fun releasePointsResponse(commonResponse: CommonResponse)

    /**
     * By default turns the resource id into text via getContext() and calls the String overload,
     * so implementers only write that one.
     */
    fun showError(errorResId: Int) {
        showError(getContext().getString(errorResId))
    }

    override fun showError(error: String)

    fun showLoading()

    fun hideLoading()
}
