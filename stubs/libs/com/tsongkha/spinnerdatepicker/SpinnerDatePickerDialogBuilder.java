// Stand-in for the SpinnerDatePicker library (com.tsongkha.spinnerdatepicker), which no registry
// serves: only the members this app calls.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.view.ContextThemeWrapper;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** Collects the settings for a DatePickerDialog (months count from 0, as in Calendar). */
public class SpinnerDatePickerDialogBuilder {

    private Context context;
    private DatePickerDialog.OnDateSetListener callback;
    private int spinnerTheme;
    private boolean showTitle = true;
    private boolean showDaySpinner = true;
    private Calendar defaultDate = Calendar.getInstance();
    private Calendar minDate;
    private Calendar maxDate;

    public SpinnerDatePickerDialogBuilder context(Context context) {
        this.context = context;
        return this;
    }

    public SpinnerDatePickerDialogBuilder callback(DatePickerDialog.OnDateSetListener callback) {
        this.callback = callback;
        return this;
    }

    /** The theme the spinners are drawn with. */
    public SpinnerDatePickerDialogBuilder spinnerTheme(int spinnerTheme) {
        this.spinnerTheme = spinnerTheme;
        return this;
    }

    /** Whether the dialog's title shows the date picked so far. */
    public SpinnerDatePickerDialogBuilder showTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    public SpinnerDatePickerDialogBuilder showDaySpinner(boolean showDaySpinner) {
        this.showDaySpinner = showDaySpinner;
        return this;
    }

    public SpinnerDatePickerDialogBuilder defaultDate(int year, int monthIndexedFromZero, int day) {
        defaultDate = new GregorianCalendar(year, monthIndexedFromZero, day);
        return this;
    }

    public SpinnerDatePickerDialogBuilder minDate(int year, int monthIndexedFromZero, int day) {
        minDate = new GregorianCalendar(year, monthIndexedFromZero, day);
        return this;
    }

    public SpinnerDatePickerDialogBuilder maxDate(int year, int monthIndexedFromZero, int day) {
        maxDate = new GregorianCalendar(year, monthIndexedFromZero, day);
        return this;
    }

    /**
     * Checks nothing before building, whereas the library's build() throws
     * IllegalArgumentException on a null context or when the max date is not after the min date.
     */
    public DatePickerDialog build() {
        Context spinnerContext = spinnerTheme == 0 ? context : new ContextThemeWrapper(context, spinnerTheme);
        return new DatePickerDialog(context, spinnerContext, callback, showTitle, showDaySpinner,
                defaultDate, minDate, maxDate);
    }
}
