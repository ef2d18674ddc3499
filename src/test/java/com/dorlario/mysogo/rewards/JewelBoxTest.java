/*
 * Tests TransferOwnershipActivity against TestServer using the RewardsSupport helpers. Each test
 * logs in member 100000 and builds the activity with "purchaseid" and "receiptNo" extras. It then
 * fills the recipient's name and phone, taps tv_transfer_now and lets the pending calls settle.
 * ownerOf then reads the member's jewel box straight from the server to see whether that
 * purchase's new_owner changed.
 */
package com.dorlario.mysogo.rewards;

import static com.dorlario.mysogo.rewards.RewardsSupport.idle;
import static com.dorlario.mysogo.rewards.RewardsSupport.logIn;
import static com.dorlario.mysogo.rewards.RewardsSupport.post;
import static com.dorlario.mysogo.rewards.RewardsSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import com.dorlario.mysogo.R;
import com.dorlario.mysogo.ui.jewelbox.transfer.TransferOwnershipActivity;
import com.google.gson.JsonObject;
import okhttp3.FormBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JewelBoxTest {

    /**
     * Posts api2/getJewelBox.php for member 100000 and scans the "result" array for the given id.
     * It returns null if no entry has that id, while a purchase with no owner set reads as "".
     */
    private static String ownerOf(String purchaseId) {
        for (var e : post("api2/getJewelBox.php", new FormBody.Builder().add("custid", "100000").build()).getAsJsonArray("result")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("id").getAsString().equals(purchaseId)) return p.get("new_owner").getAsString();
        }
        return null;
    }

    /** As BoxDetailsActivity opens it; the e-mail is optional. */
    @Test
    public void transferOwnership_withoutAnEmail() {
        logIn("100000");
        TransferOwnershipActivity a = Robolectric.buildActivity(TransferOwnershipActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TransferOwnershipActivity.class)
                        .putExtra("purchaseid", "9002").putExtra("receiptNo", "R-100871")).setup().get();
        ((EditText) a.findViewById(R.id.et_first_name)).setText("Mei");
        ((EditText) a.findViewById(R.id.et_last_name)).setText("Tan");
        ((EditText) a.findViewById(R.id.et_phone)).setText("123456780");
        ((CheckBox) a.findViewById(R.id.cb_agree_dpa)).setChecked(true);
        // Tapped with the e-mail field left empty and the terms box checked.
        a.findViewById(R.id.tv_transfer_now).performClick();
        idle();
        // The confirmation dialog is closed through tv_ok_understand; the new owner is then
        // awaited on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok_understand).performClick();
        // The stored owner is the first and last name joined by one space, here "Mei Tan".
        waitFor(() -> "Mei Tan".equals(ownerOf("9002")));
    }

    @Test
    public void transferOwnership_withoutTheTermsAgreedSendsNothing() {
        logIn("100000");
        TransferOwnershipActivity a = Robolectric.buildActivity(TransferOwnershipActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TransferOwnershipActivity.class)
                        .putExtra("purchaseid", "9001").putExtra("receiptNo", "R-100234")).setup().get();
        ((EditText) a.findViewById(R.id.et_first_name)).setText("Ali");
        ((EditText) a.findViewById(R.id.et_last_name)).setText("Bakar");
        ((EditText) a.findViewById(R.id.et_phone)).setText("123456781");
        // cb_agree_dpa is never checked in this test, so the tap is made without agreement.
        a.findViewById(R.id.tv_transfer_now).performClick();
        idle();
        // idle() has let any call started by the tap finish, so an empty new_owner on purchase
        // 9001 shows that no transfer was recorded.
        assertEquals("", ownerOf("9001"));
    }
}
