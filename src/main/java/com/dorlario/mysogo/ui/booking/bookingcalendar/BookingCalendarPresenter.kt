/*
 * Holds the booking selection text and sets up the fragment's calendar view. The view allows
 * single selection over a range from now to six months ahead and is scrolled to today. A date tap
 * stores the formatted date and then hands off to the fragment's time-slot dialog.
 */
package com.dorlario.mysogo.ui.booking.bookingcalendar

import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.base.BasePresenter
import com.dorlario.mysogo.ui.booking.BookingActivity
import com.dorlario.mysogo.view.custom.rangedatepicker.CalendarPickerView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class BookingCalendarPresenter(bookingCalendarView: BookingCalendarView) : BasePresenter<BookingCalendarView>(bookingCalendarView) {
    var selectedDate: String = ""
    var sTime: String =""
    var sDate: String =""

    /**
     * Must run after the fragment's view exists, since every step looks up calendar_view through
     * requireView. The unavailable dates are highlighted only when init is false.
     */
    fun initCalendar(activity: BookingActivity, fragment: BookingCalendarFragment, holidays: ArrayList<Date>, unavailable: ArrayList<Date>, init: Boolean){
        val nextYear = Calendar.getInstance()
        nextYear.add(Calendar.MONTH, 6)

        // Adding zero months leaves this at the current moment, so dates before today fall outside
        // the selectable range.
        val lastYear = Calendar.getInstance()
        lastYear.add(Calendar.MONTH, 0)
        if (init){
            fragment.requireView().findViewById<CalendarPickerView>(R.id.calendar_view)
                .init(lastYear.time, nextYear.time, SimpleDateFormat("MMMM, yyyy", Locale.getDefault()))
                .inMode(CalendarPickerView.SelectionMode.SINGLE) }
        else{
            fragment.requireView().findViewById<CalendarPickerView>(R.id.calendar_view)
                .init(lastYear.time, nextYear.time, SimpleDateFormat("MMMM, yyyy", Locale.getDefault()))
                .inMode(CalendarPickerView.SelectionMode.SINGLE)
                .withHighlightedDates(unavailable)
        }

        fragment.requireView().findViewById<CalendarPickerView>(R.id.calendar_view).scrollToDate(Date())
        fragment.requireView().findViewById<CalendarPickerView>(R.id.calendar_view).setOnClickListener { }
        fragment.requireView().findViewById<CalendarPickerView?>(R.id.calendar_view)
            .setOnDateSelectedListener(object : CalendarPickerView.OnDateSelectedListener {
                override fun onDateSelected(date: Date) {
                    // The day/month/year format has leading zeros and uses the default locale.
                    // selectedDate carries a "Selected: " prefix until the fragment replaces it
                    // once a slot is chosen.
                    val strSelectedDate: String = SimpleDateFormat("dd/MM/yyyy").format(date)
                    selectedDate = "Selected: $strSelectedDate"
                    sDate = SimpleDateFormat("dd/MM/yyyy").format(date)
                    fragment.timePickerDialog(date)
                }

                override fun onDateUnselected(date: Date) {

                }
            })
    }
}
