// Stand-in for the SpinnerDatePicker library (com.tsongkha.spinnerdatepicker), which no registry
// serves: only the members this app calls.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.widget.FrameLayout;

/** The picker shown in the dialog: the platform DatePicker in its spinner mode. */
public class DatePicker extends FrameLayout {

    final android.widget.DatePicker picker;

    DatePicker(Context context) {
        super(context);
        // Widget.DatePicker is the platform style that sets datePickerMode to spinner.
        picker = new android.widget.DatePicker(context, null, 0, android.R.style.Widget_DatePicker);
        addView(picker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER));
    }
}
