/*
 * Turns a list of slot items into RecyclerView rows: an item of type 0 becomes a selectable time
 * range, and any other type becomes a section heading. The list is filled through setSlots or
 * updateSet. getItemViewType passes each item's type to onCreateViewHolder, which picks the
 * layout, and onBindViewHolder then styles the row from the item's selected and disabled flags.
 * Slot rows share one ReboundAnimHelper and report picks back to the owning dialog, while the
 * selected index is only stored here for callers.
 */
package com.github.quatavex.timeslotpicker.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.github.quatavex.timeslotpicker.R;
import com.github.quatavex.timeslotpicker.ReboundAnimHelper;
import com.github.quatavex.timeslotpicker.SlotPickerUtils;
import com.github.quatavex.timeslotpicker.TimeSlotPickerDialog;
import com.github.quatavex.timeslotpicker.model.SlotItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeSlotPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Length of each slot in minutes, added to the start time to get the end time shown in a row.
     */
    private final int duration;
    private List<SlotItem> timeSlots;
    private TimeSlotPickerDialog context;
    private ReboundAnimHelper reboundAnimHelper;
    private SlotPickerUtils slotPickerUtils;
    private boolean isAnimEnabled;
    /**
     * Starts at -1 for no selection; binding reads each item's own isSelected flag, not this
     * value.
     */
    int selectedIndex;
    private RecyclerView recyclerView;
    /**
     * Set true by setSlots when the first item is a heading; while true, the first three positions
     * get the default margins instead of the top-row ones.
     */
    boolean hasDividers = false;
    /**
     * Left, top, right and bottom margins of the slot layout as first inflated, kept so that
     * recycled rows can be put back to them after holding the top-row margins.
     */
    private int[] defaultMargins;

    public TimeSlotPickerAdapter(RecyclerView recyclerView, TimeSlotPickerDialog context, int duration, boolean isAnimEnabled) {
        this.duration = duration;
        this.context = context;
        this.isAnimEnabled = isAnimEnabled;
        slotPickerUtils = new SlotPickerUtils(this.context.getContext());
        timeSlots = new ArrayList<>();
        selectedIndex = -1;
        this.recyclerView = recyclerView;
        reboundAnimHelper = new ReboundAnimHelper(this.recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is a slot row; every other type, including heading types 1 to 3, uses the heading
        // layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.slot_item, parent, false);
            ViewGroup.MarginLayoutParams inflatedParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Captured once, from the first slot row inflated, before any binding has changed its
            // margins.
            if (defaultMargins == null && inflatedParams != null) {
                defaultMargins = new int[]{inflatedParams.leftMargin, inflatedParams.topMargin, inflatedParams.rightMargin, inflatedParams.bottomMargin};
            }
            TimeSlotViewHolder viewHolder = new TimeSlotViewHolder(view);
            // Every holder gets the same helper and dialog, so touches on any row drive one
            // animation helper and one pick callback.
            viewHolder.initialize(reboundAnimHelper, isAnimEnabled);
            viewHolder.setContext(context);
            if (isAnimEnabled)
                reboundAnimHelper.onCreateViewHolder(view);
            return viewHolder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeslot_header, parent, false);
            return new HeadingViewHolder(view);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Resources resources = holder.itemView.getContext().getResources();

        SlotItem slotItem = timeSlots.get(position);

        if (holder instanceof TimeSlotViewHolder) {
            TimeSlotViewHolder slotItemViewHolder = (TimeSlotViewHolder) holder;
            // Example: with duration 30 and a slot at 9:45, timeFrom shows 9:45 and timeTo shows
            // 10:15; the h:mm pattern is 12-hour with no AM or PM marker, so 13:30 shows as 1:30.
            Date date = slotItem.getSlot().getTime();


            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.MINUTE, duration);

            slotItemViewHolder.timeFrom.setText(new SimpleDateFormat("h:mm").format(date));
            slotItemViewHolder.timeTo.setText(new SimpleDateFormat("h:mm").format(cal.getTime()));


            // Selected is checked first, so an item flagged both selected and disabled is drawn as
            // selected.
            if (slotItem.isSelected()) {
                slotItemViewHolder.timeFrom.setTextAppearance(context.getContext(), R.style.SPSlotItemText_Selected);
                slotItemViewHolder.timeTo.setTextAppearance(context.getContext(), R.style.SPSlotItemText_Selected);
                slotItemViewHolder.itemView.setBackground(holder.itemView.getResources().getDrawable(R.drawable.drawable_slot_item_selected));
                slotItemViewHolder.dash.setTextAppearance(context.getContext(), R.style.SPSlotItemText_Selected);

            }
            // set disabled
            else if (slotItem.isDisabled()) {
                slotItemViewHolder.timeFrom.setTextAppearance(context.getContext(), R.style.SPSlotItemText_Disabled);
                slotItemViewHolder.timeTo.setTextAppearance(context.getContext(), R.style.SPSlotItemText_Disabled);
                slotItemViewHolder.itemView.setBackground(holder.itemView.getResources().getDrawable(R.drawable.drawable_slot_item_disabled));
                slotItemViewHolder.dash.setTextAppearance(context.getContext(), R.style.SPSlotItemText_Disabled);
            }

            // set enabled
            else {

                slotItemViewHolder.timeFrom.setTextAppearance(context.getContext(), R.style.SPSlotItemText_Selectable);
                slotItemViewHolder.timeTo.setTextAppearance(context.getContext(), R.style.SPSlotItemText_Selectable);
                slotItemViewHolder.itemView.setBackground(holder.itemView.getResources().getDrawable(R.drawable.drawable_slot_item_selectable));
                slotItemViewHolder.dash.setTextAppearance(context.getContext(), R.style.SPSlotItemText_Selectable);
            }

            // In a list with no headings, positions 0, 1 and 2 get a 20 dp top margin, 10 dp right
            // and bottom margins, and no left margin; other slot rows are reset to the inflated
            // defaults, because a recycled view may still carry the top-row margins.
            if (position <= 2 && !hasDividers) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) slotItemViewHolder.itemView.getLayoutParams();
                if (layoutParams != null) {
                    int sideMargin = slotPickerUtils.dpToPx(10);
                    int topMargin = slotPickerUtils.dpToPx(20);
                    layoutParams.setMargins(0, topMargin, sideMargin, sideMargin);
                }
            } else if (defaultMargins != null) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) slotItemViewHolder.itemView.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.setMargins(defaultMargins[0], defaultMargins[1], defaultMargins[2], defaultMargins[3]);
                }
            }
        } else if (holder instanceof HeadingViewHolder) {
            HeadingViewHolder headingViewHolder = (HeadingViewHolder) holder;
            // A type other than 1, 2 or 3 leaves the title as inflated or as last bound.
            if (slotItem.getType() == 1) {
                headingViewHolder.title.setText(resources.getString(R.string.morning_text));
            } else if (slotItem.getType() == 2) {
                headingViewHolder.title.setText(resources.getString(R.string.afternoon_text));
            } else if (slotItem.getType() == 3) {
                headingViewHolder.title.setText(resources.getString(R.string.evening_text));
            }
        }
        // Lets code that holds only the view read back the bound item through getTag.
        holder.itemView.setTag(slotItem);
        if (isAnimEnabled)
            reboundAnimHelper.onBindViewHolder(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return timeSlots.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type is used unchanged as the view type, so onCreateViewHolder sees the same
        // code.
        return timeSlots.get(position).getType();
    }

    /**
     * Replaces the contents without notifying the RecyclerView, unlike updateSet; this method can
     * only set hasDividers to true, never back to false.
     */
    public void setSlots(List<SlotItem> slotItemList) {
        timeSlots.clear();
        timeSlots.addAll(slotItemList);
        if (!slotItemList.isEmpty() && slotItemList.get(0).getType() != 0) {
            hasDividers = true;
        }
    }

    /**
     * Replaces the contents and redraws every row, but leaves hasDividers as it was.
     */
    public void updateSet(List<SlotItem> slotItemList) {
        timeSlots.clear();
        timeSlots.addAll(slotItemList);
        this.notifyDataSetChanged();

    }

    public SlotItem getItemAt(int position) {
        return timeSlots.get(position);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
