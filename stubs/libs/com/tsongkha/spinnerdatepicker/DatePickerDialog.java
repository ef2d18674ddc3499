// Stand-in for the SpinnerDatePicker library (com.tsongkha.spinnerdatepicker), which no registry
// serves: only the members this app calls.
package com.tsongkha.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * A dialog with spinners for year, month and day; OK hands the picked date to the callback.
 * Made by SpinnerDatePickerDialogBuilder.
 */
public class DatePickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    DatePickerDialog(Context context, Context spinnerContext, OnDateSetListener callback,
                     boolean showTitle, boolean showDaySpinner,
                     Calendar defaultDate, Calendar minDate, Calendar maxDate) {
        super(context);
        // The platform picker in spinner mode stands in here, whereas the library draws its own
        // number-picker spinners.
        DatePicker datePicker = new DatePicker(spinnerContext);
        android.widget.DatePicker picker = datePicker.picker;
        if (minDate != null) picker.setMinDate(minDate.getTimeInMillis());
        if (maxDate != null) picker.setMaxDate(maxDate.getTimeInMillis());
        picker.init(defaultDate.get(Calendar.YEAR), defaultDate.get(Calendar.MONTH),
                defaultDate.get(Calendar.DAY_OF_MONTH), (view, year, month, day) -> {
                    if (showTitle) setTitle(title(year, month, day));
                });
        // The day spinner is looked up by the platform id "day"; if that lookup finds nothing it
        // stays shown, unlike the library, which hides its own day spinner.
        if (!showDaySpinner) {
            int dayId = context.getResources().getIdentifier("day", "id", "android");
            View day = dayId == 0 ? null : picker.findViewById(dayId);
            if (day != null) day.setVisibility(View.GONE);
        }
        if (showTitle) setTitle(title(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()));
        setView(datePicker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (DialogInterface d, int which) -> {
            picker.clearFocus();
            if (callback != null) {
                callback.onDateSet(datePicker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface d, int which) -> {
        });
    }

    private static String title(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        return DateFormat.getDateInstance(DateFormat.LONG).format(c.getTime());
    }
}
