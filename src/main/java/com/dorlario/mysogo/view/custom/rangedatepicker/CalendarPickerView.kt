/*
 * Builds a vertical column of month blocks, each a title followed by seven-cell week rows, for
 * every month from minDate's month to maxDate's month. init sets the range and builds, and
 * FluentInitializer's withHighlightedDates then rebuilds with highlights, so init must come first.
 * Days are compared as local-midnight millis, and one selected cell is remembered across taps.
 */
package com.dorlario.mysogo.view.custom.rangedatepicker

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * A scrolling calendar of the months between two dates; a tap on a day in range selects it (one
 * at a time in SINGLE mode) and tells the listener.
 */
class CalendarPickerView(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs) {

    enum class SelectionMode { SINGLE }

    interface OnDateSelectedListener {
        fun onDateSelected(date: Date)
        fun onDateUnselected(date: Date)
    }

    inner class FluentInitializer {
        fun inMode(mode: SelectionMode): FluentInitializer {
            selectionMode = mode
            return this
        }

        fun withHighlightedDates(dates: List<Date>): FluentInitializer {
            // Dates are kept as local midnights so that a highlighted date matches its cell
            // whatever its time of day.
            highlighted = dates.map { dayOf(it) }
            build()
            return this
        }
    }

    private val months = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private var selectionMode = SelectionMode.SINGLE
    private var highlighted: List<Long> = emptyList()
    private var minDay = 0L
    private var maxDay = 0L
    private var monthFormat = SimpleDateFormat("MMMM yyyy")
    private var selected: TextView? = null
    private var listener: OnDateSelectedListener? = null

    init {
        addView(months)
    }

    fun init(minDate: Date, maxDate: Date, monthNameFormat: SimpleDateFormat): FluentInitializer {
        minDay = dayOf(minDate)
        maxDay = dayOf(maxDate)
        monthFormat = monthNameFormat
        build()
        return FluentInitializer()
    }

    fun setOnDateSelectedListener(listener: OnDateSelectedListener) {
        this.listener = listener
    }

    fun scrollToDate(date: Date) {
        // Month titles are tagged with their formatted name, so the date is formatted the same way
        // to find its block. A month that was not built returns early, and the scroll is posted so
        // it runs after layout has placed the title.
        val month = months.findViewWithTag<TextView>(monthFormat.format(date)) ?: return
        post { scrollTo(0, month.top) }
    }

    private fun dayOf(date: Date): Long {
        val c = Calendar.getInstance()
        c.time = date
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0)
        return c.timeInMillis
    }

    /**
     * Each pass lays out one month from its first day. The inner loop leaves c on the next month's
     * first day, and the outer check ends once that day passes maxDay. For 15 March to 2 May,
     * March, April and May are built. A rebuild drops the selection without calling
     * onDateUnselected.
     */
    private fun build() {
        months.removeAllViews()
        selected = null
        val c = Calendar.getInstance()
        c.timeInMillis = minDay
        c.set(Calendar.DAY_OF_MONTH, 1)
        while (c.timeInMillis <= maxDay) {
            val title = TextView(context).apply { text = monthFormat.format(c.time); tag = text; textSize = 18f; setPadding(16, 24, 16, 8) }
            months.addView(title)
            val month = c.get(Calendar.MONTH)
            var week = LinearLayout(context)
            // DAY_OF_WEEK counts Sunday as 1, so weeks start on Sunday: a month that begins on a
            // Wednesday (4) gets three blank cells first.
            repeat(c.get(Calendar.DAY_OF_WEEK) - 1) { week.addView(cell(null)) }
            while (c.get(Calendar.MONTH) == month) {
                week.addView(cell(c.time))
                if (week.childCount == 7) { months.addView(week); week = LinearLayout(context) }
                c.add(Calendar.DAY_OF_MONTH, 1)
            }
            // Blank cells pad a last partial week to seven so that its days line up with the
            // columns above.
            if (week.childCount > 0) { while (week.childCount < 7) week.addView(cell(null)); months.addView(week) }
        }
    }

    private fun cell(date: Date?): TextView {
        val tv = TextView(context)
        tv.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        tv.gravity = Gravity.CENTER
        tv.setPadding(0, 16, 0, 16)
        if (date == null) return tv
        val day = dayOf(date)
        tv.text = SimpleDateFormat("d").format(date)
        // Days outside the range are grey and get no click listener.
        if (day < minDay || day > maxDay) {
            tv.setTextColor(Color.LTGRAY)
            return tv
        }
        tv.setBackgroundColor(if (day in highlighted) Color.parseColor("#FFFFCDD2") else Color.TRANSPARENT)
        tv.setOnClickListener {
            // The previous cell goes back to its highlighted or plain background before this one
            // is marked. Tapping the same cell again reports it unselected and then selected.
            selected?.let { old ->
                old.setBackgroundColor(if (dayOf(old.tag as Date) in highlighted) Color.parseColor("#FFFFCDD2") else Color.TRANSPARENT)
                listener?.onDateUnselected(old.tag as Date)
            }
            selected = tv
            tv.tag = date
            tv.setBackgroundColor(Color.parseColor("#FFBBDEFB"))
            listener?.onDateSelected(date)
        }
        tv.tag = date
        return tv
    }
}
