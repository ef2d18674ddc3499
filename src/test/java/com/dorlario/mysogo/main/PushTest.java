/*
 * Feeds a hand-built receipt message to the messaging service and follows it through. The message
 * is stored in the local notification database, and a system notification is posted. That
 * notification's content intent targets MainActivity and carries the receipt's tid. Launching
 * MainActivity with that saved intent then opens TransactionDetailActivity for the same tid. The
 * second test sends two messages and checks which tid the posted notification carries.
 */
package com.dorlario.mysogo.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.dorlario.mysogo.TestServer;
import com.dorlario.mysogo.data.remote.model.NotificationItem;
import com.dorlario.mysogo.services.AtriaFirebaseMessagingService;
import com.dorlario.mysogo.services.PohKongDBOpenHelper;
import com.dorlario.mysogo.ui.MainActivity;
import com.dorlario.mysogo.ui.transaction.TransactionDetailActivity;
import com.google.firebase.messaging.RemoteMessage;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message: stored, posted as a notification that opens MainActivity, which opens the receipt. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Builds the message in the shape the messaging library delivers. The gcm.n keys make
     * RemoteMessage expose a notification part with title, body and icon. tid, reason, type and
     * status travel as data fields, with tid set by each test.
     */
    private static RemoteMessage receiptPush(String tid) {
        Bundle b = new Bundle();
        b.putString("gcm.n.e", "1");
        b.putString("gcm.n.title", "Receipt approved");
        b.putString("gcm.n.body", "You earned 120 points.");
        b.putString("gcm.n.icon", "ic_launcher");
        b.putString("google.message_id", "msg-42");
        b.putLong("google.sent_time", 1700000000000L);
        b.putString("tid", tid);
        b.putString("reason", "Receipt scan");
        b.putString("type", "receipt");
        b.putString("status", "approved");
        return new RemoteMessage(b);
    }

    @Test
    public void pushIsStoredAndOpensTheReceipt() {
        Context app = RuntimeEnvironment.getApplication();
        // setupService runs the service's creation lifecycle, so onMessageReceived is called on an
        // initialised instance.
        Robolectric.setupService(AtriaFirebaseMessagingService.class).onMessageReceived(receiptPush("R-9"));

        List<NotificationItem> stored = new PohKongDBOpenHelper(app).getAllNotifications();
        // Exactly one row is expected, since each test runs in a fresh application with an empty
        // database.
        assertEquals(1, stored.size());
        assertEquals("Receipt approved", stored.get(0).getTitle());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The PendingIntent's saved intent is the one a tap on the notification would launch.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("R-9", open.getStringExtra("tid"));

        // The push is handled with no member logged in; login is set only here, before
        // MainActivity is built from the tapped intent.
        TestServer.logInSeededMember();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        // Other starts made on resume may sit in the record, so MainSupport.started searches for
        // the transaction screen.
        Intent next = MainSupport.started(main, TransactionDetailActivity.class);
        assertEquals("R-9", next.getStringExtra("tid"));
    }

    @Test
    public void aLaterPushOpensItsOwnReceipt() {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.setupService(AtriaFirebaseMessagingService.class).onMessageReceived(receiptPush("T-7781"));
        Robolectric.setupService(AtriaFirebaseMessagingService.class).onMessageReceived(receiptPush("T-9002"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both messages were posted; the first listed notification must carry the second tid, so
        // the later push does not open the earlier receipt.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("T-9002", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("tid"));
    }
}
