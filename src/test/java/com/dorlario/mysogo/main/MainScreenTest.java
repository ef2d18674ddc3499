/*
 * Drives MainActivity under Robolectric. Each test starts it through MainSupport.startMain, which
 * logs in the seeded member and clears the shared card dialog before setup. The tests then act on
 * live views with taps, a back press and dialog buttons. They read the outcome from Robolectric's
 * record of started activities, the latest dialog, the fragment manager, stored preferences and
 * the notification database. Screen data comes from the local test server, so checks on loaded
 * text wait for it first.
 */
package com.dorlario.mysogo.main;

import static com.dorlario.mysogo.main.MainSupport.latestDialog;
import static com.dorlario.mysogo.main.MainSupport.startMain;
import static com.dorlario.mysogo.main.MainSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import com.dorlario.mysogo.R;
import com.dorlario.mysogo.services.PohKongDBOpenHelper;
import com.dorlario.mysogo.data.remote.model.NotificationItem;
import com.dorlario.mysogo.ui.MainActivity;
import com.dorlario.mysogo.ui.auth.login.LoginActivity;
import com.dorlario.mysogo.ui.home.HomeFragment;
import com.dorlario.mysogo.ui.notification.NotificationActivity;
import com.dorlario.mysogo.ui.transaction.TransactionDetailActivity;
import com.dorlario.mysogo.ui.wallet.WalletFragment;
import com.dorlario.mysogo.util.AppPreference;
import com.dorlario.mysogo.view.dialog.ExitDialog;
import com.dorlario.mysogo.view.dialog.LogOutDialog;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MainActivity: the hub after login, its tabs, the inbox button, a receipt push, exit and log out. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * A plain launch intent; tests add extras to it to mimic a push or a tab request.
     */
    private static Intent main() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    @Test
    public void hubShowsHomeWithBottomBarAndDrawer() {
        MainActivity a = startMain(main()).get();
        TextView name = a.findViewById(R.id.tv_user_name);
        // The member's name arrives from the server after setup, so the check waits until the view
        // holds text before comparing it.
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Aina Rahman", name.getText().toString());
        assertTrue(a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HomeFragment));
        BottomNavigationView nav = a.findViewById(R.id.navigation);
        // The bottom bar must hold five entries, while the drawer is only checked for the facility
        // item being present.
        assertEquals(5, nav.getMenu().size());
        NavigationView drawer = a.findViewById(R.id.navigationView);
        assertNotNull(drawer.getMenu().findItem(R.id.drawer_facility));
    }

    @Test
    public void opensInbox() {
        MainActivity a = startMain(main()).get();
        a.findViewById(R.id.iv_notification).performClick();
        // The tap itself starts nothing the test waits on; the started intent is read straight
        // from Robolectric's record.
        assertEquals(NotificationActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void receiptPushOpensTransaction() {
        // These extras copy what a receipt push carries, with the odd key names as they stand;
        // with type receipt the hub is expected to forward tid.
        Intent push = main().putExtra("tid", "T77").putExtra("treason", "Earned").putExtra("type", "receipt")
                .putExtra("status", "approved");
        MainActivity a = startMain(push).get();
        // MainSupport.started skips other starts, such as the permission request the home page
        // makes on resume, until it reaches the transaction screen.
        Intent next = MainSupport.started(a, TransactionDetailActivity.class);
        assertEquals("T77", next.getStringExtra("tid"));
    }

    @Test
    public void tabExtraJumpsToWallet() {
        // The extra's value 3 should land on the wallet page; idle lets the fragment change and
        // its server calls finish before the lookup by tag.
        MainActivity a = startMain(main().putExtra("", 3)).get();
        MainSupport.idle();
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("wallet") instanceof WalletFragment);
    }

    @Test
    public void backAsksBeforeExit() {
        MainActivity a = startMain(main()).get();
        // Back on the hub does not finish at once; it shows ExitDialog, and only that dialog's OK
        // button finishes the activity.
        a.onBackPressed();
        assertTrue(latestDialog() instanceof ExitDialog);
        latestDialog().findViewById(R.id.tv_btn_ok).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void logOutClearsSessionAndStoredMessages() {
        MainActivity a = startMain(main()).get();
        // A stored message is seeded so the test can show that log out empties the local
        // notification table as well as the session.
        new PohKongDBOpenHelper(a).addNotification(new NotificationItem("m1", "Hi", "Body", "", "1"));
        a.findViewById(R.id.tv_log_out).performClick();
        assertTrue(latestDialog() instanceof LogOutDialog);
        latestDialog().findViewById(R.id.tv_btn_ok).performClick();
        String custid = AppPreference.Companion.getInstance(a).getString("customer_id");
        // Log out may leave the key absent or empty, so both count as cleared.
        assertTrue(custid == null || custid.isEmpty());
        assertTrue(new PohKongDBOpenHelper(a).getAllNotifications().isEmpty());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
