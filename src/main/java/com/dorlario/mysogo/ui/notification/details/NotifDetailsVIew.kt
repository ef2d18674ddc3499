/*
 * View contract for the detail screen, adding nothing beyond the base view.
 */
package com.dorlario.mysogo.ui.notification.details

import com.dorlario.mysogo.ui.base.BaseView

interface NotifDetailsVIew : BaseView{
}
