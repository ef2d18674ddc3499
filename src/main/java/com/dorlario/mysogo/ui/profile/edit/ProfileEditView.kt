/*
 * Callbacks for the profile-edit screen. Each remote result has its own typed method: profile,
 * states, countries, hobbies, income and interest, honorific titles, profile, picture and password
 * updates, and added points. Loading toggles and error display sit beside them. Resource-id errors
 * become text through the view's context and go to the String showError.
 */
package com.dorlario.mysogo.ui.profile.edit

import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.HonorificListResponse
import com.dorlario.mysogo.data.remote.model.branch.states.StatesResponse
import com.dorlario.mysogo.data.remote.model.country.CountryListResponse
import com.dorlario.mysogo.data.remote.model.hobbies.InterestsHobbiesResponse
import com.dorlario.mysogo.data.remote.model.incomeinterest.IncomeAndInterestResponse
import com.dorlario.mysogo.data.remote.model.profile.ProfileResponse
import com.dorlario.mysogo.ui.base.BaseView

interface ProfileEditView : BaseView {

    fun profileResponse(profileResponse: ProfileResponse)
    /**
     * A default method, so implementers only need to supply the String overload.
     */
    fun showError(errorResId: Int) {
        showError(context.getString(errorResId))
    }

    override fun showError(error: String)

    fun showLoading()
    fun hideLoading()
    fun updateProfileResponse(commonResponse: CommonResponse)
    fun statesResponse(statesResponse: StatesResponse)
    fun countryListResponse(countryListResponse: CountryListResponse)
    fun hobbiesInterestsResponse(interestsResponse: InterestsHobbiesResponse)
    fun interestAndIncomeResponse(incomeAndInterestResponse: IncomeAndInterestResponse)
    fun profileUpdatePassword(commonResponse: CommonResponse)
    fun updateProfilePicResponse(commonResponse: CommonResponse)
    fun getTitleResponse(honorificListResponse: HonorificListResponse)
    fun addPointsResponse(commonResponse: CommonResponse)

}
