/*
 * Shows a dialog that lists bookable time slots for one date in a three-column grid, lets the user
 * pick one and reports the chosen date and time. Callers configure it through newInstance and the
 * setters before it is shown, because onCreateView runs configureVariables and builds the slots
 * once from those fields. createTimeSlots walks minTime forward by interval, keeping each start
 * whose slot of length duration ends before maxTime. It can also insert full-width separator rows
 * at the afternoon and evening cut-offs. Taps come back through TimeSlotPickerListener, which
 * updates the header directly or after ReboundAnimHelper's slide. The OK button passes the result
 * to ScheduleSelectedListener.
 */
package com.github.quatavex.timeslotpicker;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.github.quatavex.timeslotpicker.adapter.TimeSlotPickerAdapter;
import com.github.quatavex.timeslotpicker.model.SlotItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeSlotPickerDialog extends DialogFragment implements TimeSlotPickerListener {

    private Date date;
    private Calendar minTime;
    private Calendar maxTime;
    private Calendar afternoonCutOff = null;
    private Calendar eveningCutOff;
    private int duration;
    /**
     * Minutes between consecutive slot starts; duration, in contrast, is the length of each slot.
     */
    private int interval = 30;
    private boolean isCutOffEnabled = false;
    private Calendar pickedSlot;
    private boolean isAnimEnabled = false;
    private String headerTimeBeginFormat;
    private String headerTimeEndFormat;
    private Calendar calendarOffset;
    private View dialogView;
    private TextView selectedDate;
    private TextView selectedTimeFrom;
    private TextView selectedTimeTo;
    private RecyclerView recyclerView;
    private LinearLayout layoutTime;
    private ScheduleSelectedListener listener;
    private SlotPickerUtils slotPickerUtils;
    TimeSlotPickerAdapter slotPickerAdapter;
    private List<SlotItem> timeSlots;
    /**
     * Adapter positions of non-slot rows, which span all three columns; built only when cut-offs
     * are enabled.
     */
    private ArrayList<Integer> seperators;

    private SpringSystem springSystem;
    private Spring spring;
    private Runnable runnable;
    private Handler handler;
    private SpringConfig config;
    private final int HEADER_FRICTION = 20;
    private final int HEADER_TENSION = 400;
    private ReboundAnimHelper animHelper;

    public TimeSlotPickerDialog() {

    }

    /**
     * Leaves minTime and maxTime null so configureVariables fills in the SlotPickerUtils defaults
     * for the date.
     */
    public static TimeSlotPickerDialog newInstance(Date pickedDate, int minutes) {

        TimeSlotPickerDialog dlg = new TimeSlotPickerDialog();

        dlg.date = pickedDate;
        dlg.duration = minutes;
        return dlg;
    }

    public static TimeSlotPickerDialog newInstance(Date pickedDate, Calendar min, Calendar max, int minutes) {

        TimeSlotPickerDialog dlg = new TimeSlotPickerDialog();
        dlg.date = pickedDate;
        dlg.minTime = min;
        dlg.maxTime = max;
        dlg.duration = minutes;
        return dlg;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setMinTime(Calendar minTime) {
        this.minTime = minTime;
    }

    public void setMaxTime(Calendar maxTime) {
        this.maxTime = maxTime;
    }

    public void setCutOffEnabled(boolean cutOffEnabled) {
        isCutOffEnabled = cutOffEnabled;
    }

    /**
     * Setting either cut-off also turns cut-offs on, so the other one falls back to its default in
     * configureVariables.
     */
    public void setAfternoonCutOff(Calendar afternoonCutOff) {
        this.isCutOffEnabled = true;
        this.afternoonCutOff = afternoonCutOff;
    }

    public void setEveningCutOff(Calendar eveningCutOff) {
        this.isCutOffEnabled = true;
        this.eveningCutOff = eveningCutOff;
    }

    public void setOffset(Calendar calendarOffset) {
        this.calendarOffset = calendarOffset;
    }

    public void setListener(ScheduleSelectedListener listener) {
        this.listener = listener;
    }

    public void setHeaderTimeBeginFormat(String format) {
        this.headerTimeBeginFormat = format;
    }

    public void setHeaderTimeEndFormat(String format) {
        this.headerTimeEndFormat = format;
    }

    public void setAnimationsEnabled(boolean isEnabled) {
        this.isAnimEnabled = isEnabled;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        slotPickerUtils = new SlotPickerUtils(getContext());
        Dialog dlg = super.onCreateDialog(savedInstanceState);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        animHelper = new ReboundAnimHelper();
        return dlg;
    }

    /**
     * Only a value of exactly zero is rejected for duration and interval. Unset cut-offs default
     * to 13:00 and 15:00 on the picked date, and the header formats default to "h:mm" and "h:mm
     * a", so the header reads like "9:00" to "9:30 AM".
     */
    private void configureVariables() {

        if (duration == 0) {
            throw new IllegalArgumentException("duration must be atleast greater than 0");
        }
        if (interval == 0) {
            throw new IllegalArgumentException("interval must be atleast greater than 0");
        }
        if (minTime == null) {
            minTime = SlotPickerUtils.getDefaultMinTime(date);
        }

        if (maxTime == null) {
            maxTime = SlotPickerUtils.getDefaultMaxTime(date);
        }

        if (isCutOffEnabled && afternoonCutOff == null) {
            afternoonCutOff = SlotPickerUtils.getCalendarInstance(date, 13, 0);
        }

        if(isCutOffEnabled && eveningCutOff == null){
            eveningCutOff =  SlotPickerUtils.getCalendarInstance(date, 15, 0);
        }

        if (TextUtils.isEmpty(headerTimeBeginFormat)) {
            headerTimeBeginFormat = "h:mm";
        }

        if (TextUtils.isEmpty(headerTimeEndFormat)) {
            headerTimeEndFormat = "h:mm a";
        }

    }


    @Override
    public void onResume() {

        // Stretches the dialog window to full width, with height wrapping the content.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);

        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle b) {

        dialogView = inflater.inflate(R.layout.layout_dialog, parent);
        initializeViews();
        initializeAdapter();

        return dialogView;
    }

    private void initializeViews() {

        selectedDate = dialogView.findViewById(R.id.selectedDate);
        selectedTimeFrom = dialogView.findViewById(R.id.time_from);
        selectedTimeTo = dialogView.findViewById(R.id.time_to);
        recyclerView = dialogView.findViewById(R.id.recycler_view);
        layoutTime = dialogView.findViewById(R.id.layout_time);
        selectedDate.setText(new SimpleDateFormat("EEE, MMM d").format(date));
        dialogView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectionComplete();
            }
        });

        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener must already be set, since cancel calls it without a null check.
                listener.onCancel();
                TimeSlotPickerDialog.this.dismiss();
            }
        });

    }

    /**
     * OK does nothing until a slot is picked; the result takes the hour and minute of the slot and
     * combines them with the picked date.
     */
    private void onSelectionComplete() {

        if(pickedSlot != null) {
            Calendar selectedDate = SlotPickerUtils.getCalendarInstance(date);
            selectedDate.set(Calendar.HOUR_OF_DAY, pickedSlot.get(Calendar.HOUR_OF_DAY));
            selectedDate.set(Calendar.MINUTE, pickedSlot.get(Calendar.MINUTE));
            listener.onScheduleSelected(selectedDate);
            this.dismiss();
        }
    }

    /**
     * configureVariables has to run first, since createTimeSlots needs non-null minTime and
     * maxTime. minTime is advanced in place, so a Calendar passed to setMinTime ends up past
     * maxTime.
     */
    private void initializeAdapter() {

        configureVariables();
        slotPickerAdapter = new TimeSlotPickerAdapter(recyclerView, this, duration, isAnimEnabled);
        createTimeSlots();
        GridLayoutManager lm = new GridLayoutManager(getContext(), 3);
        // Separator rows take all three columns, while slots take one column each.
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getSpanCount(position);
            }
        });

        recyclerView.setLayoutManager(lm);
        // With no item animator, notifyItemChanged on a selection change redraws the row without
        // the default change animation.
        recyclerView.setItemAnimator(null);
        slotPickerAdapter.setSlots(timeSlots);
        recyclerView.setAdapter(slotPickerAdapter);
    }

    private int getSpanCount(int position) {
        // Returns early when cut-offs are off, because seperators is built only when they are on.
        if (!isCutOffEnabled) return 1;
        int result = 1;
        for (int i = 0; i < seperators.size(); i++) {
            if (seperators.get(i) == position) {
                result = 3;
                break;
            } else {
                result = 1;
            }
        }
        return result;
    }


    /**
     * Example with min 9:00, max 10:00, duration 30 and interval 30: 9:00 is kept because 9:30 is
     * before 10:00, then 9:30 stops the loop because 10:00 is not before 10:00, so a slot ending
     * exactly at maxTime is left out.
     */
    private void createTimeSlots() {

        timeSlots = new ArrayList<>();
        boolean condition = true;
        while (condition) {

            Calendar temp = SlotPickerUtils.getCalendarInstance(minTime.getTime());
            temp.add(Calendar.MINUTE, duration);

            if (temp.getTime().before(maxTime.getTime())) {
                Calendar slotDate = SlotPickerUtils.getCalendarInstance(minTime.getTime());
                SlotItem slotItem = new SlotItem(slotDate, 0);
                if(calendarOffset != null)
                {
                    // Slots that start before the offset still appear, but marked disabled, and
                    // onSlotPicked ignores them.
                    if(minTime.getTime().before(calendarOffset.getTime())){
                        slotItem.setDisabled(true);
                    }
                }
                timeSlots.add(slotItem);
            } else {
                condition = false;
            }

            // This also runs on the last pass, when no slot was added, and checks the cut-off
            // against the most recent list item.
            if (isCutOffEnabled) {
               insertCutOffIfNecessary();
            }

            minTime.add(Calendar.MINUTE, interval);

        }

        if (isCutOffEnabled) {
            // leading padding item, then remember every non-slot row so it spans the full width
            timeSlots.add(0, new SlotItem(null, 1));

            // Indices are collected after the padding row is inserted, so they match adapter
            // positions.
            seperators = new ArrayList<>();
            for (int i = 0; i < timeSlots.size(); i++) {
                if (timeSlots.get(i).getType() != 0) {
                    seperators.add(i);
                }
            }
        }

    }

    /**
     * Adds a separator after the last slot when the next start would reach the cut-off. For
     * example, with interval 30, a last slot at 12:30 and a cut-off at 13:00, the type 2 row comes
     * before the 13:00 slot. Each cut-off field is cleared once it is used, so each separator
     * appears at most once. The evening check runs only after the afternoon cut-off is cleared or
     * already passed.
     */
    private void insertCutOffIfNecessary() {

        try{
            // On an empty list, get(-1) throws, and the catch below logs the error and adds
            // nothing.
            Calendar beforeOffset = timeSlots.get(timeSlots.size()-1).getSlot();
            Calendar afterOffset = SlotPickerUtils.getCalendarInstance(beforeOffset.getTime());

            if (afternoonCutOff != null && beforeOffset.getTimeInMillis() < afternoonCutOff.getTimeInMillis()) {
                afterOffset.add(Calendar.MINUTE, interval);

                if (afterOffset.getTimeInMillis() >= afternoonCutOff.getTimeInMillis()) {
                    timeSlots.add(new SlotItem(null, 2));
                    afternoonCutOff = null;
                }
            }

            else if (eveningCutOff != null && beforeOffset.getTimeInMillis() < eveningCutOff.getTimeInMillis()) {
                afterOffset.add(Calendar.MINUTE, interval);

                if (afterOffset.getTimeInMillis() >= eveningCutOff.getTimeInMillis()) {
                    timeSlots.add(new SlotItem(null, 3));
                    eveningCutOff = null;
                }
            }
        }
        catch (Exception e){
            String msg = TextUtils.isEmpty(e.getMessage())? "error" : e.getMessage();
            Log.e("Sfdre", msg);
        }

    }

    /**
     * Disabled slots are ignored. The previous selection is cleared and redrawn before the new one
     * is marked, which keeps a single selected item. With animations on, the header updates
     * through onPostExecute only after the slide-out ends.
     */
    @Override
    public void onSlotPicked(int position) {

        SlotItem targetItem = slotPickerAdapter.getItemAt(position);
        if(targetItem.isDisabled()){
            return;
        }
        if (slotPickerAdapter.getSelectedIndex() != -1) {
            {
                slotPickerAdapter.getItemAt(slotPickerAdapter.getSelectedIndex()).setSelected(false);
                slotPickerAdapter.notifyItemChanged(slotPickerAdapter.getSelectedIndex());
            }
        }

        pickedSlot = targetItem.getSlot();
        targetItem.setSelected(true);
        slotPickerAdapter.setSelectedIndex(position);
        slotPickerAdapter.notifyItemChanged(position);

        if (isAnimEnabled) {
            ObjectAnimator mAnimator = animHelper.getHeaderTranslateXAnimation(layoutTime, targetItem, this);
            mAnimator.start();
        } else {
            onPostExecute(targetItem);
        }
    }

    /**
     * Copies the slot into a new Calendar, so adding duration leaves the slot unchanged. For
     * example, 9:00 with duration 45 shows "9:00" and "9:45 AM" using the default formats.
     */
    @Override
    public void onPostExecute(SlotItem targetItem) {

        Calendar start = Calendar.getInstance();
        start.setTime(targetItem.getSlot().getTime());
        selectedTimeFrom.setText(new SimpleDateFormat(headerTimeBeginFormat).format(start.getTime()));
        start.add(Calendar.MINUTE, duration);
        selectedTimeTo.setText(new SimpleDateFormat(headerTimeEndFormat).format(start.getTime()));

    }


}
