package com.github.quatavex.timeslotpicker;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar helpers for the picker: a day's default opening and closing times, calendars set to a
 * time of the picked day, and dp to pixel conversion.
 */
public class SlotPickerUtils {

    private final Context context;

    public SlotPickerUtils(Context context) {
        this.context = context;
    }

    /** 8:00 on the given day. */
    public static Calendar getDefaultMinTime(Date date) {
        return getCalendarInstance(date, 8, 0);
    }

    /** 20:00 on the given day. */
    public static Calendar getDefaultMaxTime(Date date) {
        return getCalendarInstance(date, 20, 0);
    }

    public static Calendar getCalendarInstance(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /** The given day at hour:minute, seconds and milliseconds cleared. */
    public static Calendar getCalendarInstance(Date date, int hour, int minute) {
        Calendar calendar = getCalendarInstance(date);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public int dpToPx(int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
