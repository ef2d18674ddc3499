/*
 * Presenter for the notification detail screen, adding nothing to its base presenter.
 */
package com.dorlario.mysogo.ui.notification.details

import com.dorlario.mysogo.ui.base.BasePresenter

class NotifDetailsPresenter(view: NotifDetailsVIew): BasePresenter<NotifDetailsVIew>(view){
}
