/*
 * Drives one Robolectric run through the app as a user would. It resolves the launcher activity
 * from the package manager, starts it, and then follows each activity the previous one started,
 * typing credentials and clicking views along the way. launch and follow chain the screens. tab,
 * rows and text read fragments, list sizes and labels without throwing, so they can be polled
 * inside waitFor until asynchronous loads land. Expected names and points are read back from the
 * SogoServer that TestServer.pointApp returns, so the screens are checked against the server's own
 * member record.
 */
package com.dorlario.mysogo;

import static com.dorlario.mysogo.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.dorlario.mysogo.server.SogoServer;
import com.dorlario.mysogo.ui.MainActivity;
import com.dorlario.mysogo.ui.auth.login.LoginActivity;
import com.dorlario.mysogo.ui.auth.splash.SplashActivity;
import com.dorlario.mysogo.ui.home.HomeFragment;
import com.dorlario.mysogo.ui.news.PromotionsFragment;
import com.dorlario.mysogo.ui.profile.view.ProfileActivity;
import com.dorlario.mysogo.ui.rsvp.EventsActivity;
import com.dorlario.mysogo.ui.tutorial.UserTutorialActivity;
import com.dorlario.mysogo.ui.wallet.WalletFragment;
import com.dorlario.mysogo.util.offline_caching.OfflineCacheUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The walk from the launcher: tutorial, login, the main screen and each bottom-bar tab. */
@RunWith(RobolectricTestRunner.class)
public class WalkTest {

    /** Starts the activity the intent names, as the app would. */
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The intent must carry a component: Class.forName takes its class name, and asSubclass
        // throws ClassCastException if that class is not an Activity. setup() runs the activity
        // through create, start and resume before get() returns it.
        assertNotNull("an activity was started", intent);
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Follows the next activity the given one started, once it has started one. */
    private static Activity follow(Activity from, Class<?> expected) throws ClassNotFoundException {
        // A one-slot array, because the lambda may only capture effectively final locals but must
        // keep the intent it finds.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns. The left-hand check short-circuits
        // once an intent is held, so if waitFor evaluates the condition again it cannot replace
        // the found intent with null.
        waitFor(() -> next[0] != null || (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return launch(next[0]);
    }

    /**
     * Pending transactions run first, so a tab just selected on the bottom bar can be found by its
     * tag in the same poll; the result is null while no fragment has that tag.
     */
    private static Fragment tab(FragmentActivity a, String tag) {
        a.getSupportFragmentManager().executePendingTransactions();
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * A missing fragment, view, RecyclerView or adapter counts as 0 rows rather than throwing, so
     * the call can sit in a waitFor condition before the list exists.
     */
    private static int rows(Fragment f, int recyclerId) {
        View root = f == null ? null : f.getView();
        RecyclerView rv = root == null ? null : root.findViewById(recyclerId);
        return rv == null || rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /**
     * Returns "" when the view is absent, so a comparison with an expected name simply stays false
     * until the label is laid out.
     */
    private static String text(View root, int id) {
        TextView t = root.findViewById(id);
        return t == null ? "" : t.getText().toString();
    }

    @Test
    public void walkFromLauncherThroughLoginToEachTab() throws Exception {
        SogoServer s = TestServer.pointApp();
        OfflineCacheUtils.INSTANCE.clearCache(); // as log out leaves it: no screens cached by earlier tests
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first activity in this package that answers MAIN with the LAUNCHER category is the
        // one the app opens from the home screen, and the test requires it to be SplashActivity.
        String launcherName = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, PackageManager.MATCH_ALL).get(0).activityInfo.name;
        assertEquals(SplashActivity.class.getName(), launcherName);
        // setClassName gives the launcher intent the component that launch needs to find the
        // class.
        Activity splash = launch(launcher.setClassName(RuntimeEnvironment.getApplication(), launcherName));

        // no session: the tutorial; its last page is the login chooser
        Activity tutorial = follow(splash, UserTutorialActivity.class);
        ((ViewPager) tutorial.findViewById(R.id.vp_tutorial)).setCurrentItem(4);
        // Paging is asynchronous, so the last page's login button is waited for before it is
        // clicked.
        waitFor(() -> tutorial.findViewById(R.id.tv_login) != null);
        tutorial.findViewById(R.id.tv_login).performClick();

        LoginActivity login = (LoginActivity) follow(tutorial, LoginActivity.class);
        ((TextView) login.findViewById(R.id.et_login)).setText("member@example.com");
        ((TextView) login.findViewById(R.id.et_password)).setText("Member@123");
        login.findViewById(R.id.tv_login).performClick();

        MainActivity main = (MainActivity) follow(login, MainActivity.class);
        JsonObject member = s.member("member@example.com");
        // The expected label is first name, a space, then last name, so fname "X" and lname "Y"
        // must show as "X Y".
        String name = member.get("fname").getAsString() + " " + member.get("lname").getAsString();
        waitFor(() -> text(main.getWindow().getDecorView(), R.id.tv_user_name).equals(name));
        BottomNavigationView nav = main.findViewById(R.id.navigation);

        // Each tab is looked up by the tag it is added under. The wait ends only when the right
        // fragment type is in place and its list has at least one row from the server.
        nav.setSelectedItemId(R.id.action_whatsnew);
        waitFor(() -> tab(main, "promo") instanceof PromotionsFragment && rows(tab(main, "promo"), R.id.rv_news) > 0);

        nav.setSelectedItemId(R.id.action_rewards);
        // The wallet tab holds its lists in child fragments, so the condition passes as soon as
        // any one of them has a reward row.
        waitFor(() -> tab(main, "wallet") instanceof WalletFragment && tab(main, "wallet").getChildFragmentManager()
                .getFragments().stream().anyMatch(f -> rows(f, R.id.rv_reward) > 0));

        nav.setSelectedItemId(R.id.action_jewelbox);
        // The events tab is expected as an EventsActivity found under the tag "event" through the
        // fragment manager, with rows in its rv_news list.
        waitFor(() -> tab(main, "event") instanceof EventsActivity && rows(tab(main, "event"), R.id.rv_news) > 0);

        nav.setSelectedItemId(R.id.action_profile);
        // The expected balance comes from the server record, not from any value fixed in the test.
        String points = s.member("member@example.com").get("points").getAsString();
        // Commas are stripped from the label, so a grouped figure such as "3,500" compares equal
        // to the server's "3500".
        waitFor(() -> tab(main, "profile") instanceof ProfileActivity && tab(main, "profile").getView() != null
                && text(tab(main, "profile").getView(), R.id.tv_pointbalance_value).replace(",", "").equals(points));

        // home opens a new main screen in place of this one
        nav.setSelectedItemId(R.id.action_home);
        // Selecting home finishes this activity within the same call, so the check needs no wait.
        assertTrue(main.isFinishing());
        MainActivity home = (MainActivity) follow(main, MainActivity.class);
        // The new main activity must both host a HomeFragment and show the same member name as the
        // one it replaced.
        waitFor(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HomeFragment)
                && text(home.getWindow().getDecorView(), R.id.tv_user_name).equals(name));
    }
}
