/*
 * View contract for the booking screen, adding nothing to BaseView.
 */
package com.dorlario.mysogo.ui.booking

import com.dorlario.mysogo.ui.base.BaseView

interface BookingView : BaseView
