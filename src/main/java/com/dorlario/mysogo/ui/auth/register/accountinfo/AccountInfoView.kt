/*
 * Declares the callbacks through which the account-information registration step gets its results
 * back: one method per server response type, plus loading and error display. Errors arrive either
 * as text or as a string resource id.
 */
package com.dorlario.mysogo.ui.auth.register.accountinfo

import com.dorlario.mysogo.data.remote.model.CheckEmailResponse
import com.dorlario.mysogo.data.remote.model.CheckMigrateUserResponse
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.HonorificListResponse
import com.dorlario.mysogo.data.remote.model.PointDetailResponse
import com.dorlario.mysogo.data.remote.model.RegisterResponse
import com.dorlario.mysogo.data.remote.model.login.LoginResponse
import com.dorlario.mysogo.data.remote.model.profile.ProfileResponse
import com.dorlario.mysogo.ui.base.BaseView

interface AccountInfoView : BaseView {
    fun sendOTPResponse(commonResponse: CommonResponse)
    fun registerResponse(registerResponse: RegisterResponse)
    fun loginResponse(loginResponse: LoginResponse)
    fun checkMigrateUserResponse(checkMigrateUserResponse: CheckMigrateUserResponse)
    fun addDeviceTokenResponse(commonResponse: CommonResponse)
    fun profileResponse(profileResponse: ProfileResponse)
    fun checkReferCodeResponse(commonResponse: CommonResponse)
    fun pointDetailResponse(pointDetailResponse: PointDetailResponse)
    fun getTitleResponse(titleResponse : HonorificListResponse)
    fun checkEmailResponse(checkEmailResponse: CheckEmailResponse)
    override fun showError(error: String)
    fun showLoading()
    fun hideLoading()

    /**
     * Implementers only need showError(String): this overload resolves the resource id to text
     * through context and passes it on.
     */
    fun showError(errorResId: Int) {
        val errorString = context.getString(errorResId)
        showError(errorString)
    }
}
