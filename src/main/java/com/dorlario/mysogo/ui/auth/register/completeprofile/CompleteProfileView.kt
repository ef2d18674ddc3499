/*
 * Callbacks that the complete-profile presenter uses to deliver API results and to show or hide
 * loading.
 */
package com.dorlario.mysogo.ui.auth.register.completeprofile

import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.country.CountryListResponse
import com.dorlario.mysogo.ui.base.BaseView

interface CompleteProfileView : BaseView{

    fun updateProfileResponse(commonResponse: CommonResponse)
    fun countryListResponse(countryListResponse: CountryListResponse)

    fun showLoading()
    fun hideLoading()

    /**
     * Resolves a string resource through the view's context and forwards the text to the String
     * overload.
     */
    fun showError(errorResId: Int) {
        showError(getContext().getString(errorResId))
    }

    override fun showError(error: String)
}
