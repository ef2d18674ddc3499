/*
 * Callbacks the facility presenter drives to deliver data, errors and loading state, with a
 * default showError that turns a string resource into text.
 */
package com.dorlario.mysogo.ui.facility.detail

import com.dorlario.mysogo.data.remote.model.facility.detail.FacilityDetailResponse
import com.dorlario.mysogo.ui.base.BaseView

interface FacilityDetailView : BaseView {

    fun directoryDetailResponse(directoryDetailResponse:FacilityDetailResponse)
    override fun showError(error: String)

    fun showError(errorResId: Int) {
        showError(context.getString(errorResId))
    }

    fun showLoading()


    fun hideLoading()

}
