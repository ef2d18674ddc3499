/*
 * Presenter for the booking screen, adding no logic beyond BasePresenter.
 */
package com.dorlario.mysogo.ui.booking

import com.dorlario.mysogo.ui.base.BasePresenter

class BookingPresenter(bookingView: BookingView) : BasePresenter<BookingView>(bookingView)
