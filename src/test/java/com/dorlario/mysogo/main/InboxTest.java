/*
 * Tests NotificationActivity's inbox: before each test it logs in the seeded member, opens the
 * activity and waits for the general fragment's list, keeping that fragment's view in general.
 * Messages are added on the server through Home, filters are applied through the popup's listener,
 * and each check polls with waitFor because lists are replaced when answers arrive.
 */
package com.dorlario.mysogo.main;

import static com.dorlario.mysogo.mall.MallSupport.items;
import static com.dorlario.mysogo.main.MainSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.dorlario.mysogo.R;
import com.dorlario.mysogo.TestServer;
import com.dorlario.mysogo.server.Home;
import com.dorlario.mysogo.ui.notification.NotificationActivity;
import com.dorlario.mysogo.ui.notification.details.NotifDetailsActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

/** The inbox: general and private messages, filter, read one, archive and unarchive. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {
    private NotificationActivity a;
    private View general;

    @Before
    public void open() {
        TestServer.logInSeededMember();
        a = Robolectric.buildActivity(NotificationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)).setup().get();
        // Waits until the general view exists and items reports zero or more rows, so an empty
        // inbox still counts as loaded.
        waitFor(() -> a.getGlobalFragment().getView() != null
                && items(a.getGlobalFragment().getView(), R.id.rv_global_inbox) >= 0);
        general = a.getGlobalFragment().requireView();
    }

    private int generalCount() {
        return items(general, R.id.rv_global_inbox);
    }

    /** Picks a filter and waits for its answer: each answer with messages gets a new adapter. */
    private void filter(int item) {
        RecyclerView rv = general.findViewById(R.id.rv_global_inbox);
        RecyclerView.Adapter<?> shown = rv.getAdapter();
        general.findViewById(R.id.tv_filter_global).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is called directly with the menu item, which stands in for tapping the
        // popup entry.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        // The adapter is compared by identity, so only a new adapter object ends the wait.
        waitFor(() -> rv.getAdapter() != shown);
    }

    @Test
    public void listsGeneralAndPrivateMessages() {
        // The private fragment must show rows before the all filter is applied, and the general
        // count must then be exactly one more than before.
        int before = generalCount();
        Home.of(TestServer.get()).addMessage("", "Car park closed", "Level B2 is closed today.");
        View own = a.getPrivateFragment().requireView();
        waitFor(() -> items(own, R.id.rv_global_inbox) > 0);
        filter(R.id.menu_all);
        waitFor(() -> generalCount() == before + 1);
    }

    @Test
    public void readsAMessageAndFiltersReadOnes() {
        String id = Home.of(TestServer.get()).addMessage("", "Read me", "The full text.");
        filter(R.id.menu_unread);
        waitFor(() -> generalCount() > 0);
        RecyclerView rv = general.findViewById(R.id.rv_global_inbox);
        // Clicking the first unread row must start NotifDetailsActivity with the title "Read me".
        // Building that activity from the same intent shows the full text, and the server marks
        // the message read for "100000".
        MainSupport.row(rv, 0).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NotifDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Read me", next.getStringExtra("title"));
        NotifDetailsActivity d = Robolectric.buildActivity(NotifDetailsActivity.class, next).setup().get();
        assertEquals("The full text.", ((TextView) d.findViewById(R.id.tv_notif_detail_description)).getText().toString());
        assertTrue(Home.of(TestServer.get()).isRead("100000", id));
    }

    @Test
    public void archivesAndUnarchives() {
        filter(R.id.menu_all);
        waitFor(() -> generalCount() > 0);
        int all = generalCount();
        RecyclerView rv = general.findViewById(R.id.rv_global_inbox);
        MainSupport.row(rv, 0).findViewById(R.id.iv_archive_transaction).performClick();
        filter(R.id.menu_archived);
        // Exactly one archived row is expected, the one just archived. Unarchiving it must bring
        // the all count back to its earlier value.
        waitFor(() -> generalCount() == 1);
        MainSupport.row((RecyclerView) general.findViewById(R.id.rv_global_inbox), 0)
                .findViewById(R.id.iv_unarchive_transaction).performClick();
        filter(R.id.menu_all);
        waitFor(() -> generalCount() == all);
    }
}
