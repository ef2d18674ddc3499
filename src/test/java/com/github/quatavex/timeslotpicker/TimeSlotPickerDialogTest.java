/*
 * Shows a TimeSlotPickerDialog for today with one-hour slots and checks its list, a tap and the
 * date it reports. The list is measured and laid out by hand so every row is bound and can be
 * fetched by position. The test counts slot rows against heading rows and taps the 9:00 slot with
 * real touch events. It then creates a second picker for tomorrow before pressing OK. This checks
 * that the first dialog still reports today at 9:00, so the second instance must not change its
 * day.
 */
package com.github.quatavex.timeslotpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.github.quatavex.timeslotpicker.model.SlotItem;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeSlotPickerDialogTest {

    /**
     * Filled by the listener when OK is pressed, and read only after that.
     */
    private Calendar chosen;

    @Test
    public void listsTheDaysSlotsAndReportsTheTappedOne() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // as BookingCalendarFragment shows it
        Calendar today = Calendar.getInstance();
        TimeSlotPickerDialog dialog = TimeSlotPickerDialog.newInstance(today.getTime(), 60);
        dialog.setCutOffEnabled(true);
        dialog.setAnimationsEnabled(true);
        dialog.setListener(new ScheduleSelectedListener() {
            @Override public void onScheduleSelected(Calendar calendar) { chosen = calendar; }
            @Override public void onCancel() { }
        });
        dialog.showNow(activity.getSupportFragmentManager(), "tag");

        View root = dialog.getDialog().getWindow().getDecorView();
        RecyclerView list = root.findViewById(R.id.recycler_view);
        // A 4000-pixel height fits all 25 rows, so every position has a bound view holder; a
        // shorter list would give null for rows off screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);

        // 8:00 to 20:00 in 30-minute steps of one-hour slots: 8:00 ... 18:30, plus three headings
        int slots = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // View type 0 is counted as a slot row, and every other type is taken as a heading.
            if (list.getAdapter().getItemViewType(i) == 0) slots++;
        }
        // Start times run from 8:00 to 18:30 every 30 minutes: (18.5 − 8) × 2 + 1 = 22.
        assertEquals(22, slots);
        // The 22 slots plus three headings give 25 rows.
        assertEquals(25, list.getAdapter().getItemCount());
        assertEquals("Morning", ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());

        // position 3 is the third slot: 9:00 to 10:00
        View row = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("9:00", ((TextView) row.findViewById(R.id.time_from)).getText().toString());
        long now = SystemClock.uptimeMillis();
        View slot = row.findViewById(R.id.root_view);
        // A down and an up at the same point make a tap that goes through the row's touch
        // handling, not just its click listener.
        slot.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        slot.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Animations are enabled, so two seconds of main-looper time let the posted selection work
        // finish before the state is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(true, ((SlotItem) row.getTag()).isSelected());
        assertEquals("9:00", ((TextView) root.findViewById(R.id.time_from)).getText().toString());

        // a picker made meanwhile for another day leaves this one's day as it was
        Calendar tomorrow = (Calendar) today.clone();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        // The result is discarded. Only making the instance matters, in case it changes state
        // shared with the shown dialog.
        TimeSlotPickerDialog.newInstance(tomorrow.getTime(), 60);
        root.findViewById(R.id.btn_ok).performClick();
        assertNotNull(chosen);
        // Comparing day of year still holds across a year end, since both values come from the
        // same today.
        assertEquals(today.get(Calendar.DAY_OF_YEAR), chosen.get(Calendar.DAY_OF_YEAR));
        assertEquals(9, chosen.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, chosen.get(Calendar.MINUTE));
    }
}
