/*
 * Callbacks the presenter uses to deliver inbox fetch, archive, unarchive and read replies and to
 * show or hide loading, plus an overload that turns a string resource into the text error.
 */
package com.dorlario.mysogo.ui.notification.global

import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.notifications.NotificationResponse
import com.dorlario.mysogo.ui.base.BaseView

interface GlobalInboxView : BaseView {
    fun getNotifications(notificationsResponse: NotificationResponse)
    fun archiveNotiResponse(commonResponse: CommonResponse)
    fun unarchiveNotiResponse(commonResponse: CommonResponse)
    fun readNotiResponse(commonResponse: CommonResponse)
    fun showLoading()
    fun hideLoading()

    // Resolves the string resource and shows it as a text error
    fun showError(errorResId: Int) {
        showError(getContext().getString(errorResId))
    }

    /**
     * Declared without a body here, so implementers must supply the text version that the resource
     * overload delegates to.
     */
    override fun showError(error: String)
}
