/*
 * Contract the invite presenter uses to drive the screen; the Int showError resolves a string
 * resource and forwards it to the String version.
 */
package com.dorlario.mysogo.ui.invite

import com.dorlario.mysogo.data.remote.model.ReferralDataResponse
import com.dorlario.mysogo.ui.base.BaseView

interface InviteFriendsView : BaseView {
    fun hideLoading()

    fun referDataResponse(referralDataResponse: ReferralDataResponse)


    fun showError(errorResId: Int) {
        showError(context.getString(errorResId))
    }

    override fun showError(error: String)

    fun showLoading()
}
