package com.github.quatavex.timeslotpicker.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A heading row (morning, afternoon, evening): the timeslot_header layout is the title itself.
 */
class HeadingViewHolder extends RecyclerView.ViewHolder {

    protected TextView title;

    public HeadingViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView;
    }
}
