/*
 * Drives the parking payment screen under Robolectric. open logs in the seeded member, stores a
 * points balance in the preferences, launches PayParkingActivity for ticket 1111 and idles the
 * main looper so the screen's pending work finishes. button finds a control by its label, and pay
 * taps Pay and returns the newest dialog's message. The tests end either on that text or on
 * MainActivity being started.
 */
package com.dorlario.mysogo.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import com.dorlario.mysogo.TestServer;
import com.dorlario.mysogo.ui.MainActivity;
import com.dorlario.mysogo.ui.parking.PayParkingActivity;
import com.dorlario.mysogo.util.AppPreference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ParkingTest {

    /**
     * Set by open; every helper after it reads this activity, so open must run first in each test.
     */
    private PayParkingActivity parking;

    /** Opens ticket 1111 as ScanParkingActivity does, with this many points stored. */
    private void open(String points) {
        TestServer.logInSeededMember();
        // The balance is stored as a string under "point"; the tests use 5000 to pay and 100 to be
        // refused for the ticket's 0.40 price.
        AppPreference.Companion.getInstance(RuntimeEnvironment.getApplication()).putString("point", points);
        // ticket 1111 costs 0.40 in the parking-SDK stand-in
        parking = Robolectric.buildActivity(PayParkingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayParkingActivity.class).putExtra("parking_id", "1111"))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The check-out's button with this word. */
    private Button button(String word) {
        // Only the fragment view's direct children are searched, so a button nested inside another
        // layout is not found and ends in the AssertionError below.
        ViewGroup checkOut = (ViewGroup) parking.getSupportFragmentManager().findFragmentByTag("entervo").getView();
        for (int i = 0; i < checkOut.getChildCount(); i++) {
            View v = checkOut.getChildAt(i);
            if (v instanceof Button && ((Button) v).getText().toString().equals(word)) return (Button) v;
        }
        throw new AssertionError("no " + word);
    }

    /** Opens the ticket and taps the check-out's Pay; the dialog shown after. */
    private String pay(String points) {
        open(points);
        button("Pay").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The newest dialog is either the receipt or the refusal; either way its text sits in the
        // standard android.R.id.message view.
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private void assertBackOnTheMainScreen() {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(parking).getNextStartedActivity().getComponent().getClassName());
        assertTrue(parking.isFinishing());
    }

    @Test
    public void payParking_withEnoughPointsShowsTheReceiptOnceAndDoneEndsIt() {
        String receipt = pay("5000");
        assertTrue(receipt, receipt.contains("TICKET NO. 1111"));
        assertTrue(receipt, receipt.contains("TOTAL AMOUNT 0.4"));
        // Pay is disabled once the ticket is paid, so it cannot be charged a second time from this
        // screen.
        assertFalse(button("Pay").isEnabled());
        button("Done").performClick();
        assertBackOnTheMainScreen();
    }

    @Test
    public void payParking_withoutEnoughPointsIsRefused() {
        assertEquals("You have insufficient points to pay for parking.", pay("100"));
    }

    @Test
    public void cancelOnThePriceGoesBackToTheMainScreen() {
        open("5000");
        button("Cancel").performClick();
        assertBackOnTheMainScreen();
    }
}
