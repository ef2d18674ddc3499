/*
 * Declares the callbacks through which HeritagePresenter hands parsed responses, loading changes
 * and errors to the screen. It has one callback per request, and a default showError(Int) that
 * turns a string resource into text.
 */
package com.dorlario.mysogo.ui.auth.register.heritage

import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.branch.states.StatesResponse
import com.dorlario.mysogo.data.remote.model.country.CountryListResponse
import com.dorlario.mysogo.data.remote.model.mall.MultiMallResponse
import com.dorlario.mysogo.ui.base.BaseView

interface HeritageView : BaseView {

    fun statesResponse(statesResponse: StatesResponse)

    fun countryListResponse(countryListResponse: CountryListResponse)

    fun addPointsResponse(commonResponse: CommonResponse)

    fun updateNationalityResponse(commonResponse: CommonResponse)

    fun multiMallResponse(multiMallResponse: MultiMallResponse)

    fun showLoading()

    fun hideLoading()

    // Resolves the string resource and shows it as an error message
    fun showError(errorResId: Int) {
        showError(getContext().getString(errorResId))
    }

    /**
     * Redeclared without a body, so each implementation must supply it; the Int overload above
     * relies on it.
     */
    override fun showError(error: String)

}
