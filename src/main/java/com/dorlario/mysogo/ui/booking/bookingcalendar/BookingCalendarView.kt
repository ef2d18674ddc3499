/*
 * Contract for the booking calendar view; it adds nothing to BaseView.
 */
package com.dorlario.mysogo.ui.booking.bookingcalendar

import com.dorlario.mysogo.ui.base.BaseView

interface BookingCalendarView : BaseView {

}
