/*
 * Exercises the mall content screens a logged-in member reaches from MainActivity's drawer:
 * promotions, privileges, events, the store directory, facilities, surveys, the member centre,
 * about and contact pages. Most tests open MainActivity and fire a drawer item through the
 * NavigationView menu. They then read the hosted fragment by its tag, or take the started activity
 * with MallSupport.next. Lists are read with the items, row and texts helpers after waiting for
 * the test server's answers. The expected titles and counts are the server's seeded data for each
 * mall. The last three tests call server endpoints directly to check how they filter.
 */
package com.dorlario.mysogo.mall;

import static com.dorlario.mysogo.mall.MallSupport.items;
import static com.dorlario.mysogo.mall.MallSupport.logIn;
import static com.dorlario.mysogo.mall.MallSupport.next;
import static com.dorlario.mysogo.mall.MallSupport.row;
import static com.dorlario.mysogo.mall.MallSupport.texts;
import static com.dorlario.mysogo.mall.MallSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.dorlario.mysogo.R;
import com.dorlario.mysogo.ui.CommonWebviewActivity;
import com.dorlario.mysogo.ui.MainActivity;
import com.dorlario.mysogo.ui.aboutus.AboutNewActivity;
import com.dorlario.mysogo.ui.aboutus.ContactNewActivity;
import com.dorlario.mysogo.ui.directory.DirectoryActivity;
import com.dorlario.mysogo.ui.directory.DirectoryMallSelectActivity;
import com.dorlario.mysogo.ui.facility.FacilityActivity;
import com.dorlario.mysogo.ui.facility.FacilityMallSelectActivity;
import com.dorlario.mysogo.ui.facility.detail.FacilityDetailActivity;
import com.dorlario.mysogo.ui.membercenter.MemberCenterActivity;
import com.dorlario.mysogo.ui.news.detail.NewsDetailActivity;
import com.dorlario.mysogo.ui.rsvp.EventFragment;
import com.dorlario.mysogo.ui.rsvp.EventSortFragment;
import com.dorlario.mysogo.ui.rsvp.detail.EventDetailActivity;
import com.dorlario.mysogo.ui.survey.SurveyActivity;
import com.dorlario.mysogo.ui.wview.WebContentActivity;
import com.dorlario.mysogo.util.constant.AppConstant;
import com.dorlario.mysogo.util.AppUtil;
import com.google.android.material.navigation.NavigationView;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The current mall is held in AppUtil's companion, so the one test that switches mall puts mall 1
 * back in a finally block for the tests after it.
 */
@RunWith(RobolectricTestRunner.class)
public class MallContentTest {
    @Before
    public void member() {
        // Every helper below assumes this logged-in member, since the drawer screens ask the
        // server with the member's session.
        logIn();
    }

    /** MainActivity with a drawer entry tapped, as the member taps it. */
    private static MainActivity drawer(int item) {
        // setup runs create, start, resume and visible, so the drawer's menu exists before an item
        // is fired on it.
        MainActivity a = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        ((NavigationView) a.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(item, 0);
        // performIdentifierAction only dispatches the selection; idle lets the resulting fragment
        // change or activity start, and its server calls, complete.
        MallSupport.idle();
        return a;
    }

    /**
     * Returns null when no fragment carries the tag yet or its view is not created.
     */
    private static View fragment(MainActivity a, String tag) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null ? null : f.getView();
    }

    /**
     * Assumes the id names a TextView in the activity's layout.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** DirectoryActivity as the drawer's mall picker opens it, for the first mall, floors loaded. */
    private static DirectoryActivity directory() {
        // The location entry opens a mall picker rather than the directory itself; next yields the
        // picker that the drawer tap started.
        DirectoryMallSelectActivity pick = next(drawer(R.id.drawer_location), DirectoryMallSelectActivity.class);
        // Row 0 of the picker's mall list is the first mall; tapping it starts DirectoryActivity
        // for that mall.
        row(pick.findViewById(android.R.id.content), R.id.rv_mall_item, 0).performClick();
        DirectoryActivity d = next(pick, DirectoryActivity.class);
        // Floors, categories and stores load separately, so all three are awaited. Three floor
        // rows are the All row plus two floors, and mall 1 has three stores.
        waitFor(() -> items(d.getWindow().getDecorView(), R.id.rv_floor) == 3 && items(d.getWindow().getDecorView(), R.id.rv_categories) > 0
                && items(d.getWindow().getDecorView(), R.id.rv_directory) == 3);
        return d;
    }

    private static FacilityActivity facilities() {
        FacilityMallSelectActivity pick = next(drawer(R.id.drawer_facility), FacilityMallSelectActivity.class);
        row(pick.findViewById(android.R.id.content), R.id.rv_mall_item, 0).performClick();
        FacilityActivity f = next(pick, FacilityActivity.class);
        // Mall 1's two facilities are awaited; the list test names them.
        waitFor(() -> items(f.getWindow().getDecorView(), R.id.rv_directory) == 2);
        return f;
    }

    @Test
    public void browsePromotions_andFilterToEvents() {
        // The news entry shows the promotions page under the tag promo.
        MainActivity a = drawer(R.id.drawer_news);
        waitFor(() -> items(fragment(a, "promo"), R.id.rv_news) > 0);
        assertTrue(texts(fragment(a, "promo"), R.id.rv_news, R.id.tv_ntitle).contains("Kitchenware 30% Off"));
        fragment(a, "promo").findViewById(R.id.tv_filter_news).performClick();
        // The filter tap shows a PopupMenu; its shadow hands back the click listener, so the
        // events item is chosen without a touch.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_events));
        // After filtering, a single title remains and the header switches to EVENTS.
        waitFor(() -> texts(fragment(a, "promo"), R.id.rv_news, R.id.tv_ntitle).equals(Collections.singletonList("Weekend Art Fair")));
        assertEquals("EVENTS", ((TextView) fragment(a, "promo").findViewById(R.id.tv_event_and_promotion_title)).getText().toString());
    }

    @Test
    public void browseMemberPrivileges() {
        MainActivity a = drawer(R.id.drawer_privilege);
        // Privileges use the same news list layout under their own tag, and mall 1 has exactly
        // one.
        waitFor(() -> items(fragment(a, "member_privilege"), R.id.rv_news) > 0);
        assertEquals(Collections.singletonList("Free Valet for Members"),
                texts(fragment(a, "member_privilege"), R.id.rv_news, R.id.tv_ntitle));
    }

    @Test
    public void readPromotionDetail_showsItWholeWithItsShareLink() {
        // The detail screen is started directly with the id and category a list row would pass.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra("news_id", "601").putExtra("news_cat", "Promotion");
        NewsDetailActivity d = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
        waitFor(() -> text(d, R.id.tv_news_detail_description).length() > 0);
        assertEquals("Kitchenware 30% Off", text(d, R.id.tv_news_detail_title));
        assertEquals("01/12/2025 - 31/12/2025", text(d, R.id.tv_news_detail_date));
        assertEquals("Level 1, Home Living", text(d, R.id.tv_news_detail_mall));
        d.findViewById(R.id.v_share_news).performClick();
        // Sharing starts a chooser, and the shared text sits in the target intent that the chooser
        // holds under EXTRA_INTENT.
        Intent share = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.mall.example/promotions/601", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void emptyEventsAndAnEmptyFilteredWhatsNew_showTheirMessage() {
        // Mall 2 has no events and one promotion, so both empty states can be reached.
        AppUtil.Companion.setCurrentMall(2); // Harbour Point: no events, one promotion
        try {
            MainActivity events = drawer(R.id.drawer_sales);
            // The empty view exists before the answer arrives, so its text is awaited rather than
            // its presence.
            waitFor(() -> ((TextView) fragment(events, "event").findViewById(R.id.tv_empty_news)).getText().toString().equals("No events available"));
            assertEquals(View.VISIBLE, fragment(events, "event").findViewById(R.id.tv_empty_news).getVisibility());

            MainActivity a = drawer(R.id.drawer_news);
            waitFor(() -> items(fragment(a, "promo"), R.id.rv_news) == 1);
            fragment(a, "promo").findViewById(R.id.tv_filter_news).performClick();
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_events));
            // Filtering mall 2's single promotion to events leaves nothing, so the empty message
            // becomes visible and the list holds no rows.
            waitFor(() -> fragment(a, "promo").findViewById(R.id.tv_empty_news).getVisibility() == View.VISIBLE);
            assertEquals(0, items(fragment(a, "promo"), R.id.rv_news));
            assertEquals("No promotions available", ((TextView) fragment(a, "promo").findViewById(R.id.tv_empty_news)).getText().toString());
        } finally {
            AppUtil.Companion.setCurrentMall(1);
        }
    }

    @Test
    public void filterDirectoryByFloor_listsOnlyThatFloorsStores() {
        DirectoryActivity d = directory();
        View root = d.getWindow().getDecorView();
        // Row 2 is Level 1 because row 0 is All; the store list is read straight after the tap
        // with no wait.
        row(root, R.id.rv_floor, 2).performClick(); // "All", Ground, Level 1
        assertEquals(Arrays.asList("Amber Shoes", "Noodle House"), texts(root, R.id.rv_directory, R.id.tv_directory_name));
        // The caption now shows the chosen floor's name.
        assertEquals("Level 1", text(d, R.id.tv_category_text));
    }

    @Test
    public void filterDirectoryByCategory_andOpenAStore() {
        DirectoryActivity d = directory();
        View root = d.getWindow().getDecorView();
        // Row 0 of the categories is Fashion, which holds two of mall 1's three stores.
        row(root, R.id.rv_categories, 0).performClick(); // Fashion
        waitFor(() -> texts(root, R.id.rv_directory, R.id.tv_directory_name).equals(Arrays.asList("Amber Shoes", "Blue Thread")));
        row(root, R.id.rv_directory, 1).performClick();
        Intent store = shadowOf(d).getNextStartedActivity();
        // Row 1 is Blue Thread, whose id 301 is passed to the store detail screen.
        assertEquals("301", store.getStringExtra("directory_id"));
    }

    @Test
    public void searchDirectory_byNameAndWithNoMatch() {
        DirectoryActivity d = directory();
        AutoCompleteTextView search = d.findViewById(R.id.sv_directory);
        search.setText("noodle");
        d.findViewById(R.id.iv_search_directory).performClick();
        // A one-match search both fills the adapter and opens the suggestion drop-down. Dismissing
        // it first lets the no-match check see whether the popup reopens.
        waitFor(() -> search.getAdapter().getCount() == 1 && search.isPopupShowing());
        search.dismissDropDown();
        search.setText("zzz");
        d.findViewById(R.id.iv_search_directory).performClick();
        waitFor(() -> search.getAdapter().getCount() == 0);
        // With no matches the drop-down stays closed.
        assertFalse(search.isPopupShowing());
    }

    @Test
    public void facilities_listSearchAndOpenDetail() {
        FacilityActivity f = facilities();
        View root = f.getWindow().getDecorView();
        assertEquals(Arrays.asList("Customer Service", "Prayer Room"), texts(root, R.id.rv_directory, R.id.tv_facility_name));
        AutoCompleteTextView search = f.findViewById(R.id.sv_directory);
        search.setText("prayer");
        f.findViewById(R.id.iv_search_directory).performClick();
        // The search narrows only the adapter; the recycler's row 0 is still the first facility,
        // Customer Service, as the detail title confirms.
        waitFor(() -> search.getAdapter().getCount() == 1);
        row(root, R.id.rv_directory, 0).performClick();
        FacilityDetailActivity d = next(f, FacilityDetailActivity.class);
        waitFor(() -> text(d, R.id.tv_shop_title).length() > 0);
        assertEquals("Customer Service", text(d, R.id.tv_shop_title));
        // CALL_PHONE is granted before the contact tap, which then starts a dial intent with the
        // facility's number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        d.findViewById(R.id.tv_contact_value).performClick();
        assertEquals("tel:+60 3-1111 4002", shadowOf(d).getNextStartedActivity().getDataString());
    }

    @Test
    public void facilities_filterByFloor() {
        FacilityActivity f = facilities();
        View root = f.getWindow().getDecorView();
        // The level caption puts the floor choices into the same recycler, so rv_directory holds
        // three floor rows for a moment.
        f.findViewById(R.id.tv_directory_level).performClick();
        waitFor(() -> items(root, R.id.rv_directory) == 3); // "All", Ground, Level 1
        // Row 1 is Ground, which has only the prayer room.
        row(root, R.id.rv_directory, 1).performClick();
        waitFor(() -> texts(root, R.id.rv_directory, R.id.tv_facility_name).equals(Collections.singletonList("Prayer Room")));
        assertEquals("Ground", text(f, R.id.tv_directory_level));
    }

    @Test
    public void browseEvents_andOpenOne() {
        MainActivity a = drawer(R.id.drawer_sales);
        waitFor(() -> items(fragment(a, "event"), R.id.rv_news) > 0);
        assertEquals(Arrays.asList("Christmas Choir", "Cooking Workshop"), texts(fragment(a, "event"), R.id.rv_news, R.id.tv_ntitle));
        // The row is not tapped; the detail is started with event id 702, the Cooking Workshop.
        Intent open = new Intent(a, EventDetailActivity.class).putExtra("event_id", "702");
        EventDetailActivity d = Robolectric.buildActivity(EventDetailActivity.class, open).setup().get();
        waitFor(() -> text(d, R.id.tv_news_detail_title).length() > 0);
        assertEquals("Cooking Workshop", text(d, R.id.tv_news_detail_title));
    }

    @Test
    public void sortEvents_latestFirst() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // Events are shown through changeFragment under a tag the test picks, not through the
        // drawer.
        a.changeFragment(new EventFragment(), "events");
        waitFor(() -> items(fragment(a, "events"), R.id.rv_event) == 2);
        assertEquals(Arrays.asList("Christmas Choir", "Cooking Workshop"), texts(fragment(a, "events"), R.id.rv_event, R.id.tv_ntitle));
        fragment(a, "events").findViewById(R.id.tv_filter_event).performClick();
        MallSupport.idle();
        // The sort sheet is found by type, since its tag is not known here.
        EventSortFragment sort = (EventSortFragment) a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EventSortFragment).findFirst().get();
        // Row 1 of the sort options is Latest, which reverses the two events.
        row(sort.requireView(), R.id.rv_item, 1).performClick(); // Latest
        waitFor(() -> texts(fragment(a, "events"), R.id.rv_event, R.id.tv_ntitle).equals(Arrays.asList("Cooking Workshop", "Christmas Choir")));
        assertEquals("Latest", ((TextView) fragment(a, "events").findViewById(R.id.tv_filter_event)).getText().toString());
    }

    @Test
    public void surveys_listAndTakeOne() {
        // The survey entry starts SurveyActivity rather than showing a fragment.
        SurveyActivity s = next(drawer(R.id.drawer_survey), SurveyActivity.class);
        View root = s.getWindow().getDecorView();
        waitFor(() -> items(root, R.id.rv_survey) == 1);
        assertEquals("Shopper Satisfaction", ((TextView) row(root, R.id.rv_survey, 0).findViewById(R.id.tv_survey_title)).getText().toString());
        row(root, R.id.rv_survey, 0).performClick();
        CommonWebviewActivity web = next(s, CommonWebviewActivity.class);
        assertEquals("Survey", text(web, R.id.tv_title));
        // The survey row opens the survey's address in the shared web view screen.
        assertEquals("https://www.mall.example/survey/satisfaction", shadowOf((WebView) web.findViewById(R.id.wv_content)).getLastLoadedUrl());
    }

    @Test
    public void memberCentre_usefulLinksAndPagesOfTheServer() {
        MemberCenterActivity m = next(drawer(R.id.drawer_benefit), MemberCenterActivity.class);
        View root = m.getWindow().getDecorView();
        // One useful link is seeded; tapping it opens the web view titled with that link's name.
        waitFor(() -> items(root, R.id.rv_useful_links) == 1);
        row(root, R.id.rv_useful_links, 0).performClick();
        CommonWebviewActivity link = next(m, CommonWebviewActivity.class);
        assertEquals("Store Locator", text(link, R.id.tv_title));
        m.findViewById(R.id.tv_termsconditions_new).performClick();
        CommonWebviewActivity tc = next(m, CommonWebviewActivity.class);
        String url = shadowOf((WebView) tc.findViewById(R.id.wv_content)).getLastLoadedUrl();
        // Terms load from the app's base URL. The page is also fetched from the server to prove it
        // exists, with the ampersand accepted either escaped or plain.
        assertEquals(AppConstant.Companion.getBASE_URL() + "terms.html", url);
        assertTrue(MallSupport.get("terms.html", null).contains("Terms &amp; Conditions") || MallSupport.get("terms.html", null).contains("Terms & Conditions"));
        m.findViewById(R.id.tv_aboutus_new).performClick();
        assertEquals(AboutNewActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutUs_showsEachMall() {
        // No wait is used, so the mall list must be filled right after setup.
        AboutNewActivity a = Robolectric.buildActivity(AboutNewActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        assertTrue(items(root, R.id.rv_mall_item) > 0);
        assertEquals("Central Plaza", ((TextView) row(root, R.id.rv_mall_item, 0).findViewById(R.id.tv_mall_title)).getText().toString());
        assertTrue(((TextView) row(root, R.id.rv_mall_item, 0).findViewById(R.id.tv_mall_desc)).getText().toString().contains("five floors"));
    }

    @Test
    public void contactUs_callsChatsAndMailsTheMall() {
        ContactNewActivity c = Robolectric.buildActivity(ContactNewActivity.class).setup().get();
        View mall = row(c.getWindow().getDecorView(), R.id.rv_mall_item, 0);
        mall.findViewById(R.id.tv_call).performClick();
        assertEquals("tel:+603-11112222", shadowOf(c).getNextStartedActivity().getDataString());
        mall.findViewById(R.id.yv_whatsapp).performClick();
        Intent chat = shadowOf(c).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("https://wa.me/60111112222", chat.getDataString());
        // A mail app is registered for a mailto SENDTO intent so the email tap has something to
        // resolve to. The address is then read as the first entry of EXTRA_EMAIL.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "Mail";
        shadowOf(c.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:")), mailApp);
        mall.findViewById(R.id.tv_email).performClick();
        Intent mail = shadowOf(c).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("central@mall.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void webContent_loadsTheDataProtectionPage() {
        // The activity gets no extras and still loads this fixed page address.
        WebContentActivity w = Robolectric.buildActivity(WebContentActivity.class).setup().get();
        assertEquals("http://www.mall.example/mall/personal-data-protection-act.html",
                shadowOf((WebView) w.findViewById(R.id.wv_content)).getLastLoadedUrl());
    }

    // rules and error paths

    @Test
    public void storeDetailsOfAnUnknownStoreAreRefused() {
        // Calls the store endpoint directly with an unknown merchant id and reads the message
        // field of the JSON answer.
        assertEquals("Store not found", MallSupport.post("api2/webview_aboutMerchant.php",
                new okhttp3.FormBody.Builder().add("merchantid", "999").add("mall", "1").build()).get("message").getAsString());
    }

    @Test
    public void directoryListsOnlyTheAskedMallsStores() {
        // The whole answer for mall 2 is searched as text, and a mall 1 store name must not appear
        // in it.
        String mall2 = MallSupport.post("api2/getDirectoryList.php", new okhttp3.FormBody.Builder()
                .add("mall", "2").add("categoryid", "").build()).toString();
        assertFalse(mall2.contains("Blue Thread"));
    }

    @Test
    public void newsOfOneCategoryLeaveOutTheOthers() {
        // Asks for mall 1 news in the event category only; a general news item and a privilege
        // must be left out.
        String events = MallSupport.post("api2/getNews.php", new okhttp3.FormBody.Builder()
                .add("mall", "1").add("category", "event").add("start", "0").build()).toString();
        assertTrue(events.contains("Weekend Art Fair"));
        assertFalse(events.contains("New Wing Opening") || events.contains("Free Valet"));
    }
}
