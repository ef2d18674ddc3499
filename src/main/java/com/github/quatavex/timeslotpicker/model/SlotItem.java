package com.github.quatavex.timeslotpicker.model;

import java.util.Calendar;

/**
 * One row of the picker: a time slot (type 0, with its start time) or a heading (types 1 to 3,
 * morning, afternoon and evening, with no slot).
 */
public class SlotItem {

    private final Calendar slot;
    private final int type;
    private boolean selected;
    private boolean disabled;

    public SlotItem(Calendar slot, int type) {
        this.slot = slot;
        this.type = type;
    }

    public Calendar getSlot() {
        return slot;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
