package com.dorlario.mysogo.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import com.dorlario.mysogo.TestServer;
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

    /** Opens the ticket as ScanParkingActivity does and taps the check-out's Pay; the dialog shown after. */
    private static String pay(String points) {
        TestServer.logInSeededMember();
        AppPreference.Companion.getInstance(RuntimeEnvironment.getApplication()).putString("point", points);
        // ticket 1111 costs 0.40 in the parking-SDK stand-in
        PayParkingActivity a = Robolectric.buildActivity(PayParkingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayParkingActivity.class).putExtra("parking_id", "1111"))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup checkOut = (ViewGroup) a.getSupportFragmentManager().findFragmentByTag("entervo").getView();
        Button payButton = null;
        for (int i = 0; i < checkOut.getChildCount(); i++) {
            View v = checkOut.getChildAt(i);
            if (v instanceof Button) payButton = (Button) v;
        }
        payButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void payParking_withEnoughPointsShowsTheReceipt() {
        String receipt = pay("5000");
        assertTrue(receipt, receipt.contains("TICKET NO. 1111"));
        assertTrue(receipt, receipt.contains("TOTAL AMOUNT 0.4"));
    }

    @Test
    public void payParking_withoutEnoughPointsIsRefused() {
        assertEquals("You have insufficient points to pay for parking.", pay("100"));
    }
}
