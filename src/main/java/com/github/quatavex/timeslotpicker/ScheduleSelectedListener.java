/*
 * Callbacks for the final picked date and time, or cancellation.
 */
package com.github.quatavex.timeslotpicker;

import java.util.Calendar;

public interface ScheduleSelectedListener {
    void onScheduleSelected(Calendar calendar);
    void onCancel();
}
