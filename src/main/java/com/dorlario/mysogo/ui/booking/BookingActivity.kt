/*
 * Hosts the booking screens in one activity. It starts with the calendar fragment in sub_container
 * and lets later fragments be swapped in with back-stack entries, while errors are shown through
 * ServerErrorUtils dialogs.
 */
package com.dorlario.mysogo.ui.booking

import androidx.fragment.app.Fragment

import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.ui.booking.bookingcalendar.BookingCalendarFragment
import com.dorlario.mysogo.util.ServerErrorUtils

class BookingActivity : BaseActivityMVP<BookingPresenter>(), BookingView {

    override fun instantiatePresenter(): BookingPresenter = BookingPresenter(this)

    override fun afterViews() {
        supportFragmentManager.beginTransaction().apply {
            // Uses add with no back-stack entry, so the calendar stays as the base screen that
            // Back returns to.
            add(R.id.sub_container, BookingCalendarFragment())
            commit()
        }
    }

    fun changeFragment (fragment: Fragment) {
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.sub_container, fragment)
            // Each replacement is recorded, so Back undoes one swap at a time, down to the
            // calendar.
            addToBackStack(null)
            commit()
        }
    }

    override fun showError(error: String) = ServerErrorUtils.showNetworkErrorDialog(this, error)

    override fun showTimedOutError() = ServerErrorUtils.showTimedOutError(this)

    override fun getLayoutId() = R.layout.activity_booking_container
}
