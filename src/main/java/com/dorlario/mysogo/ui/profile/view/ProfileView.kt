/*
 * Callbacks the profile presenter uses to deliver server results, toggle the loading indicator and
 * report errors to the screen.
 */
package com.dorlario.mysogo.ui.profile.view

import androidx.annotation.StringRes
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.profile.ProfileResponse
import com.dorlario.mysogo.ui.base.BaseView

interface ProfileView: BaseView {

    fun profileResponse(profileResponse: ProfileResponse)
    fun updateProfileResponse(updatePListResponse: CommonResponse)
    fun updateProfilePicResponse(updateProfilePicResponse: CommonResponse)
    fun resendActivationResponse(message: String)
    fun applyTouristResponse(commonResponse: CommonResponse)
    fun updateNricResponse(commonResponse: CommonResponse)

    fun showLoading()
    fun hideLoading()
    /**
     * Resolves the resource id through the view's context and forwards it to the string overload,
     * so implementers only supply showError(String).
     */
    fun showError(@StringRes errorResId: Int) {
        showError(context.getString(errorResId))
    }
    override fun showError(error: String)

}
