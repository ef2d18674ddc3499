/*
 * Defines the calls the presenter uses to report loading state and the results of fetch, read,
 * archive and unarchive requests back to the inbox screen.
 */
package com.dorlario.mysogo.ui.notification.privateInbox

import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.notifications.NotificationResponse
import com.dorlario.mysogo.ui.base.BaseView

interface PrivateInboxView: BaseView {
    fun showLoading()
    fun hideLoading()
    fun getNotifications(notificationsResponse: NotificationResponse)
    fun readNotiResponse(commonResponse: CommonResponse)
    fun archiveNotiResponse(commonResponse: CommonResponse)
    fun unarchiveNotiResponse(commonResponse: CommonResponse)

    /**
     * Resolves the resource id to text through getContext, then hands it to the String overload
     * that implementers must provide.
     */
    fun showError(errorResId: Int) {
        showError(getContext().getString(errorResId))
    }

    override fun showError(error: String)
}
