/*
 * Holds the views of one slot row and turns touches on its root layout into animation feedback and
 * slot picks. The adapter must call initialize and setContext before the row receives touches,
 * since onTouch uses both the helper and the dialog.
 */
package com.github.quatavex.timeslotpicker.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.quatavex.timeslotpicker.R;
import com.github.quatavex.timeslotpicker.ReboundAnimHelper;
import com.github.quatavex.timeslotpicker.TimeSlotPickerDialog;

class TimeSlotViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {

    protected TextView timeFrom;
    protected TextView timeTo;

    protected TextView dash;
    protected RelativeLayout rootView;
    private TimeSlotPickerDialog context;
    private ReboundAnimHelper reboundHelper;
    private boolean isAnimEnabled;

    public TimeSlotViewHolder(View itemView) {
        super(itemView);
        timeFrom = (TextView) itemView.findViewById(R.id.time_from);
        timeTo = (TextView) itemView.findViewById(R.id.time_to);
        dash = (TextView) itemView.findViewById(R.id.seperator);
        rootView = (RelativeLayout) itemView.findViewById(R.id.root_view);
        rootView.setOnClickListener(this);
        rootView.setOnTouchListener(this);
    }


    @Override
    public void onClick(View view) {
        getAdapterPosition();
    }

    public void setContext(TimeSlotPickerDialog context) {
        this.context = context;
    }

    public void initialize(ReboundAnimHelper reboundHelper, boolean isAnimEnabled) {
        this.reboundHelper = reboundHelper;
        this.isAnimEnabled = isAnimEnabled;
    }

    /**
     * Each touch event goes to the animation helper along with the row's current adapter position,
     * and lifting the finger reports that position to the dialog as the picked slot.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int position = getAdapterPosition();

        if (isAnimEnabled) {
            reboundHelper.setViewPosition(position);
            reboundHelper.onFocused(v, event);
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            context.onSlotPicked(position);
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
