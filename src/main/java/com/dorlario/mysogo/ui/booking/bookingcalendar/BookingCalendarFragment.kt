/*
 * Lets the user pick a booking date and then a time slot. The presenter sets up the calendar view,
 * a date tap calls back into timePickerDialog, and the slot dialog reports to onScheduleSelected
 * or onCancel here. The chosen text lives in the presenter's sDate, sTime and selectedDate fields,
 * which this fragment reads and writes directly. The OK button turns from gray to red once a slot
 * is picked, and it shows an alert while selectedDate is empty.
 */
package com.dorlario.mysogo.ui.booking.bookingcalendar

import android.view.View
import com.github.quatavex.timeslotpicker.ScheduleSelectedListener
import com.github.quatavex.timeslotpicker.SlotPickerUtils
import com.github.quatavex.timeslotpicker.TimeSlotPickerDialog
import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.base.BaseFragmentMVP
import com.dorlario.mysogo.ui.booking.BookingActivity
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import kotlinx.android.synthetic.main.fragment_booking.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class BookingCalendarFragment:BaseFragmentMVP<BookingCalendarPresenter>(),BookingCalendarView,
    View.OnClickListener, ScheduleSelectedListener {

    private val initDateList:ArrayList<Date> = ArrayList()

    override fun instantiatePresenter(): BookingCalendarPresenter {
        return BookingCalendarPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_booking
    }

    /**
     * This runs after the layout exists, which initCalendar needs because it calls requireView.
     * Passing init as true sets up the calendar without any highlighted unavailable dates.
     */
    override fun afterViews() {
        tv_btn_ok.setBackgroundResource(R.drawable.rounded_gray)
        presenter.initCalendar(activity as BookingActivity,this,initDateList, ArrayList(),true)
        iv_back.setOnClickListener(this)
        tv_btn_ok.setOnClickListener(this)
    }

    override fun onScheduleSelected(slot: Calendar?) {
        if (slot != null){
            // Each slot lasts 30 minutes
            presenter?.sTime = SimpleDateFormat("hh:mm a").format(slot.time) + " - " + SimpleDateFormat("hh:mm a").format(calculateEndingTime(slot.time,30))
            // This replaces the "Selected: ..." value set on the date tap with the date plus the
            // time range, and that is the value the OK check reads. Both time formats use the
            // default locale for the AM/PM marker.
            presenter?.selectedDate = presenter?.sDate + " " + presenter?.sTime
            tv_selected_date_time.text = presenter?.selectedDate
            tv_btn_ok.setBackgroundResource(R.drawable.red_cornered)

        }

    }


    /**
     * Adds the minutes through Calendar in the default time zone, so hours and days roll over: a
     * slot at 11:45 PM plus 30 gives 12:15 AM.
     */
    private fun calculateEndingTime(date: Date, minutes: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.setTime(date)
        calendar.add(Calendar.MINUTE, minutes)
        return calendar.time
    }

    /**
     * Clearing selectedDate makes the OK button show its alert again, but the button's red
     * background is left as it was.
     */
    override fun onCancel() {
        presenter?.selectedDate = ""
        tv_selected_date_time.text = "Please choose Date and Time"
    }

    override fun onClick(v: View?) {
        when(v){
            iv_back->activity?.onBackPressed()
            tv_btn_ok->{
                // selectedDate is cleared when the slot dialog is cancelled, so this alert shows
                // until a time slot is chosen.
                if (presenter.selectedDate.isEmpty()){
                    AppUtil.showAlertWithTitleDialog(activity as BookingActivity,resources.getString(R.string.text_reservation),resources.getString(R.string.choose_date_time))
                }

            }
        }
    }

    /**
     * The presenter's date listener calls this with the tapped date. It opens the slot dialog for
     * that day with this fragment as listener, so the choice arrives in onScheduleSelected or
     * onCancel.
     */
    fun timePickerDialog(date: Date){
        val dialog = TimeSlotPickerDialog.newInstance(date,60)
        val selectedTaskDate = Calendar.getInstance()
        selectedTaskDate.time =date
        val slotEnd = SlotPickerUtils.getCalendarInstance(selectedTaskDate.time)
        slotEnd[Calendar.HOUR_OF_DAY] = 8
        slotEnd[Calendar.MINUTE] = 0

        val slotStart = SlotPickerUtils.getCalendarInstance(selectedTaskDate.time)
        slotStart[Calendar.HOUR_OF_DAY] = 20
        slotStart[Calendar.MINUTE] = 0

        val cutOffEnd = SlotPickerUtils.getCalendarInstance(date)
        cutOffEnd[Calendar.HOUR_OF_DAY] = 11
        dialog.setCutOffEnabled(true)
        dialog.setAnimationsEnabled(true)
        dialog.setListener(this)
        dialog.showNow(requireFragmentManager(),"tag")

    }

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(requireActivity(), error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(requireActivity())
    }

}
