/*
 * The contract a home screen implements: each server result arrives through its own typed
 * callback, next to loading toggles and the error display inherited from BaseView. Only
 * showError(String) must be implemented among the error methods; the others have defaults here.
 */
package com.dorlario.mysogo.ui.home

import com.dorlario.mysogo.data.remote.model.CheckSessionResponse
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.PointDetailResponse
import com.dorlario.mysogo.data.remote.model.dashboard.DashboardResponse
import com.dorlario.mysogo.data.remote.model.inAppAlert.InAppAlertResponse
import com.dorlario.mysogo.data.remote.model.links.UsefulLinksResponse
import com.dorlario.mysogo.data.remote.model.mall.MultiMallResponse
import com.dorlario.mysogo.data.remote.model.profile.ProfileResponse
import com.dorlario.mysogo.data.remote.model.profile.picture.UserInfoResponse
import com.dorlario.mysogo.ui.base.BaseView

interface HomeView: BaseView {
    fun dashboardAPIResponse(dashboardResponse: DashboardResponse)
    fun profileResponse(profileResponse: ProfileResponse)
    fun showLoading()
    fun hideLoading()
    fun checkSessionResponse(checkSessionResponse: CheckSessionResponse)
    fun inAppAlertResponse(inAppAlertResponse: InAppAlertResponse)
    fun multiMallResponse(multiMallResponse: MultiMallResponse)
    fun pointDetailResponse(pointDetailResponse: PointDetailResponse)
    fun ratePurchaseResponse(commonResponse: CommonResponse)
    fun userInfoResponse(userInfoResponse: UserInfoResponse)
    fun memberCenterListResponse(usefulLinksResponse: UsefulLinksResponse)

    override fun showError(error: String)
    /**
     * The empty default means a timeout shows nothing unless an implementer overrides it.
     */
    override fun showTimedOutError() {

    }
    /**
     * Resolves the resource through getContext() and passes the text to showError(String), so
     * implementers only handle text.
     */
    fun showError(errorResId: Int) {
        showError(getContext().getString(errorResId))
    }
}
