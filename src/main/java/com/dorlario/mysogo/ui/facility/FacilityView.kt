/*
 * Declares the contract FacilityPresenter drives: loading toggles, one callback per response type,
 * and error display by text or resource id.
 */
package com.dorlario.mysogo.ui.facility

import com.dorlario.mysogo.data.remote.model.facility.FacilityResponse
import com.dorlario.mysogo.data.remote.model.facility.category.FacilityCategoryResponse
import com.dorlario.mysogo.data.remote.model.facility.floor.FacilityFloorResponse
import com.dorlario.mysogo.ui.base.BaseView

interface FacilityView : BaseView {
    fun showLoading()
    fun hideLoading()
    /**
     * Resolves the resource through the BaseView context and forwards the text to the String
     * overload, so implementers supply only that one.
     */
    fun showError(errorResId: Int) {
        showError(context.getString(errorResId))
    }
    fun directoryResponse(directoryResponse: FacilityResponse)
    fun searchResponse(directoryResponse: FacilityResponse)
    override fun showError(error: String)
    fun getDirectoryCategoryResponse(directoryCategoryResponse: FacilityCategoryResponse)
    fun getDirectoryFloorResponse(directoryFloorResponse: FacilityFloorResponse)
}
