/*
 * Checks HomeFragment inside MainActivity against the test server: dashboard lists per mall, the
 * mall switch, the member card and pay-by-points dialogs, alerts, the push token, purchase rating
 * and shortcut buttons. home() starts a logged-in MainActivity and polls until both the profile
 * name and the events list are filled, because they arrive from separate asynchronous calls.
 * Server-side results are read through Home.of(TestServer.get()) and member records, always inside
 * waitFor, since answers land later. The mall switch changes the static AppUtil current mall and
 * puts it back to 1 in finally.
 */
package com.dorlario.mysogo.main;

import static com.dorlario.mysogo.mall.MallSupport.items;
import static com.dorlario.mysogo.main.MainSupport.latestDialog;
import static com.dorlario.mysogo.main.MainSupport.startMain;
import static com.dorlario.mysogo.main.MainSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.dorlario.mysogo.R;
import com.dorlario.mysogo.TestServer;
import com.dorlario.mysogo.server.Home;
import com.dorlario.mysogo.server.SogoServer;
import com.dorlario.mysogo.ui.CommonWebviewActivity;
import com.dorlario.mysogo.ui.MainActivity;
import com.dorlario.mysogo.ui.home.HomeFragment;
import com.dorlario.mysogo.ui.invite.InviteFriendsActivity;
import com.dorlario.mysogo.ui.reward.detail.RewardDetailActivity;
import com.dorlario.mysogo.mall.MallSupport;
import com.dorlario.mysogo.util.AppPreference;
import com.dorlario.mysogo.util.AppUtil;
import com.dorlario.mysogo.view.dialog.BarcodePreviewDialog;
import com.dorlario.mysogo.view.dialog.CurrentMallSelectDialog;
import com.dorlario.mysogo.view.dialog.PayByPointsCaution;
import com.dorlario.mysogo.view.dialog.RatePurchaseDialog;
import com.dorlario.mysogo.view.dialog.TextBasedAlert;
import com.google.firebase.iid.FirebaseInstanceId;
import okhttp3.FormBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/** HomeFragment in MainActivity: dashboard, mall switch, member card, pay by points, alerts, shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** MainActivity after login, once the dashboard and the profile have arrived. */
    private static MainActivity home() {
        // Both conditions are needed: the user name comes with the profile and the events come
        // with the dashboard, and either can arrive first.
        MainActivity a = startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        TextView name = a.findViewById(R.id.tv_user_name);
        waitFor(() -> name.getText().length() > 0 && items(a.getWindow().getDecorView(), R.id.rv_events) > 0);
        return a;
    }

    /**
     * Takes the first attached HomeFragment; get() throws if none is attached.
     */
    private static HomeFragment fragment(MainActivity a) {
        return (HomeFragment) a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get();
    }

    /**
     * The seeded member's custid is read from the server record by e-mail and is the key for the
     * Home queries below.
     */
    private static String custid() {
        return TestServer.get().member("member@example.com").get("custid").getAsString();
    }

    @Test
    public void dashboardShowsTheCurrentMallsContent() {
        MainActivity a = home();
        // mall 1 (the default mall): one promotion, two events, two rewards in the content file
        assertEquals(1, items(a.getWindow().getDecorView(), R.id.rv_promotions));
        assertEquals(2, items(a.getWindow().getDecorView(), R.id.rv_events));
        assertEquals(2, items(a.getWindow().getDecorView(), R.id.rv_reward_home));
        // Mall 1 is the current mall when nothing has switched it.
        assertEquals(1, AppUtil.currentMall);
    }

    @Test
    public void resumedDashboardKeepsOneSlidePerBanner() {
        ActivityController<MainActivity> c = startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        waitFor(() -> items(c.get().getWindow().getDecorView(), R.id.rv_events) > 0);
        // Pausing and resuming loads the dashboard a second time. If the slider added the reloaded
        // banners to the old ones, the count below would be 4 and not 2.
        c.pause().resume(); // loads the dashboard again
        TestServer.settle();
        // The page count is read from the ViewPager that is the slider view's first child.
        ViewPager slides = (ViewPager) ((ViewGroup) c.get().findViewById(R.id.imageSlider)).getChildAt(0);
        assertEquals(2, slides.getAdapter().getCount()); // banners 501 (this mall) and 502 (every mall)
    }

    @Test
    public void switchesTheCurrentMallAndShowsItsContent() {
        ActivityController<MainActivity> c = startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // the first home page is quiet (every answer it asked for handled) before a switch leaves it
        waitFor(() -> items(c.get().getWindow().getDecorView(), R.id.rv_events) > 0);
        try {
            // Each row maps to mall row + 1, so row 1 selects mall 2 and row 0 selects mall 1
            // again.
            for (int row = 1; row >= 0; row--) { // Harbour Point, then back to Central Plaza
                c.get().findViewById(R.id.iv_mall_current).performClick();
                assertTrue(latestDialog() instanceof CurrentMallSelectDialog);
                MainSupport.row(latestDialog().findViewById(R.id.rv_mall_item), row).performClick();
                assertEquals(row + 1, AppUtil.currentMall);
                // the recreated activity: Harbour Point has one promotion and no events or rewards
                String promotion = row == 1 ? "Free Gift With Purchase" : "Kitchenware 30% Off";
                // The fragment is fetched again on each poll through c.get() because choosing a
                // mall recreates the activity. Both malls have exactly one promotion, so its title
                // is what tells the new content from the old.
                waitFor(() -> fragment(c.get()).isAdded() && items(fragment(c.get()).getView(), R.id.rv_promotions) == 1 && promotion.equals(((TextView)
                        MainSupport.row(fragment(c.get()).requireView().findViewById(R.id.rv_promotions), 0).findViewById(R.id.tv_ntitle)).getText().toString()));
                int events = row == 1 ? 0 : 2;
                // Math.max turns any negative result from items into 0. Rewards are expected to
                // match events: 0 for mall 2 and 2 for mall 1.
                assertEquals(events, Math.max(0, items(c.get().getWindow().getDecorView(), R.id.rv_events)));
                assertEquals(events, Math.max(0, items(c.get().getWindow().getDecorView(), R.id.rv_reward_home)));
            }
        } finally {
            // Puts the static mall back to 1 even when an assertion fails, so later tests start on
            // the default mall.
            AppUtil.Companion.setCurrentMall(1);
        }
    }

    @Test
    public void theMainScreenShowsTheServersBalanceOnReturn_andTheStoredCopyOffline() {
        home();
        // another member's transfer credits the seeded member on the server
        MallSupport.post("api2/merchantAddPoints.php", new FormBody.Builder()
                .add("sender_custid", "100001").add("custcode", "880000000001").add("points", "7").build());
        // The transfer of 7 points is posted straight to the server, so the server balance read
        // here is what the app must later store under "point".
        String balance = TestServer.get().member(custid()).get("points").getAsString();
        MainActivity again = home();
        waitFor(() -> balance.equals(AppPreference.Companion.getInstance(again).getString("point")));

        ConnectivityManager network = (ConnectivityManager) again.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a new MainActivity still has to show the two events, which it
        // can only take from its stored copy.
        shadowOf(network).setActiveNetworkInfo(null);
        MainActivity offline = startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        waitFor(() -> items(offline.getWindow().getDecorView(), R.id.rv_events) == 2);
    }

    @Test
    public void memberCardShowsCodeAndPoints() {
        MainActivity a = home();
        a.findViewById(R.id.crown_barcode).performClick();
        waitFor(() -> latestDialog() instanceof BarcodePreviewDialog && latestDialog().isShowing());
        // The card shows custcode "880000000001", the same number the balance test credits.
        assertEquals("880000000001", ((TextView) latestDialog().findViewById(R.id.tv_profile_id)).getText().toString());
        assertTrue(((TextView) latestDialog().findViewById(R.id.tv_profile_points)).getText().toString().endsWith(" Pts"));
    }

    @Test
    public void paysByPointsAfterActivation() {
        MainActivity a = home();
        a.findViewById(R.id.crown_barcode).performClick();
        waitFor(() -> latestDialog() instanceof BarcodePreviewDialog && latestDialog().isShowing());
        latestDialog().findViewById(R.id.tv_barcode_pay_by_points).performClick();
        assertTrue(latestDialog() instanceof PayByPointsCaution);
        // Activating sets payable_by_points on the server and returns to the barcode dialog; the
        // poll waits for both before the flag is checked.
        latestDialog().findViewById(R.id.tv_activate).performClick();
        SogoServer s = TestServer.get();
        waitFor(() -> s.member(custid()).get("payable_by_points") != null
                && latestDialog() instanceof BarcodePreviewDialog && latestDialog().isShowing());
        assertTrue(s.member(custid()).get("payable_by_points").getAsBoolean());
    }

    @Test
    public void showsInAppAlert() {
        // The alert is stored for custid "100000" before home() starts, so the dashboard load is
        // what shows it.
        Home.of(TestServer.get()).addMemberAlert("100000", "Flash sale", "Today only", "");
        home();
        waitFor(() -> latestDialog() instanceof TextBasedAlert);
        assertEquals("Flash sale", ((TextView) latestDialog().findViewById(R.id.iv_alert_title)).getText().toString());
    }

    @Test
    public void registersPushToken() {
        Home h = Home.of(TestServer.get());
        // Removing the token first means a non-null value after home() can only come from this
        // start, and it must equal the Firebase token.
        h.forgetDeviceToken(custid());
        home();
        waitFor(() -> h.deviceToken(custid()) != null);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), h.deviceToken(custid()));
    }

    @Test
    public void ratesAPurchase() {
        MainActivity a = home();
        // The dialog gets the fragment's own presenter, so submitting goes through HomeFragment's
        // path. The rating is stored under the member and purchase "9001".
        RatePurchaseDialog d = new RatePurchaseDialog(a, "9001", fragment(a).getPresenter());
        d.show();
        ((RatingBar) d.findViewById(R.id.rb_rate_purchase)).setRating(4);
        d.findViewById(R.id.tv_submit_rating).performClick();
        waitFor(() -> Home.of(TestServer.get()).rating(custid(), "9001") != null);
        assertEquals(4, (int) Home.of(TestServer.get()).rating(custid(), "9001"));
    }

    @Test
    public void opensARewardAndTheShortcuts() {
        MainActivity a = home();
        MainSupport.row(a.findViewById(R.id.rv_reward_home), 0).performClick();
        // Each getNextStartedActivity call takes the next started intent in order, so every click
        // is checked against its own intent. Shop online uses an ACTION_VIEW intent and not an app
        // screen.
        assertEquals(RewardDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.tv_friendfriend_top).performClick();
        assertEquals(InviteFriendsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.tv_faqs_home).performClick();
        assertEquals(CommonWebviewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.tv_shoponline_top).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
    }
}
