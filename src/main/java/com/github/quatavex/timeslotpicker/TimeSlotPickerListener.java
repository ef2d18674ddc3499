/*
 * Callbacks for a slot tap and for showing the picked slot.
 */
package com.github.quatavex.timeslotpicker;

import com.github.quatavex.timeslotpicker.model.SlotItem;

public interface TimeSlotPickerListener {
    void onSlotPicked(int position);
    void onPostExecute(SlotItem targetItem);
}
