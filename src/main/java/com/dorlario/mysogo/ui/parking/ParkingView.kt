/*
 * Parking screen contract; the resource-id showError resolves its text through getContext and
 * forwards it to the String overload.
 */
package com.dorlario.mysogo.ui.parking

import com.dorlario.mysogo.ui.base.BaseView

interface ParkingView : BaseView{
    fun showLoading()
    fun hideLoading()
    fun showError(errorResId: Int) {
        showError(getContext().getString(errorResId))
    }
    override fun showError(error: String)
}
