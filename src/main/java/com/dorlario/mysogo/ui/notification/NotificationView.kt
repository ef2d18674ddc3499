/*
 * Contract the presenter drives: loading toggles, errors and the inbox result. An Int error is
 * resolved through the context to its String form.
 */
package com.dorlario.mysogo.ui.notification

import com.dorlario.mysogo.data.remote.model.notifications.NotificationResponse
import com.dorlario.mysogo.ui.base.BaseView

interface NotificationView : BaseView {
    fun showLoading()
    fun hideLoading()
    fun showError(errorResId: Int) {
        showError(context.getString(errorResId))
    }

    override fun showError(error: String)

    fun getNotifications(notificationsResponse: NotificationResponse)
}
