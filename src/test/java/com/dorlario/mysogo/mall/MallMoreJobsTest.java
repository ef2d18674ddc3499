/*
 * Covers the remaining mall screens: treatments, booking, the e-mall shop, floor map and image
 * zoom, FAQs, event calendar and share, switching mall on promotions, and news and directory
 * filters through their sheets. Store detail is covered last. Pages hosted by MainActivity are
 * shown with its changeFragment, and other screens are built straight from the intent their caller
 * would send. Mall choice is held both in AppUtil's companion value and in its mall field. The
 * before and after steps save and restore both values around every test. Server waits go through
 * MallSupport, while gestures and animations are advanced on the main looper.
 */
package com.dorlario.mysogo.mall;

import static com.dorlario.mysogo.mall.MallSupport.items;
import static com.dorlario.mysogo.mall.MallSupport.logIn;
import static com.dorlario.mysogo.mall.MallSupport.next;
import static com.dorlario.mysogo.mall.MallSupport.row;
import static com.dorlario.mysogo.mall.MallSupport.texts;
import static com.dorlario.mysogo.mall.MallSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.bumptech.glide.request.Request;
import com.dorlario.mysogo.R;
import com.dorlario.mysogo.TestServer;
import com.dorlario.mysogo.ui.CommonWebviewActivity;
import com.dorlario.mysogo.ui.MainActivity;
import com.dorlario.mysogo.ui.booking.BookingActivity;
import com.dorlario.mysogo.ui.directory.DirectoryCategoryFragment;
import com.dorlario.mysogo.ui.directory.DirectoryFloorFragment;
import com.dorlario.mysogo.ui.directory.DirectoryFragment;
import com.dorlario.mysogo.ui.directory.detail.DirectoryDetailActviity;
import com.dorlario.mysogo.ui.emall.EmallActivity;
import com.dorlario.mysogo.ui.emall.EmallStartActivity;
import com.dorlario.mysogo.ui.emall.EmallWebActivity;
import com.dorlario.mysogo.ui.map.FloorMapActivity;
import com.dorlario.mysogo.ui.membercenter.faqs.FAQSActivity;
import com.dorlario.mysogo.ui.news.NewsCategoryFragment;
import com.dorlario.mysogo.ui.news.NewsFragment;
import com.dorlario.mysogo.ui.news.detail.NewsDetailActivity;
import com.dorlario.mysogo.ui.notification.NotificationActivity;
import com.dorlario.mysogo.ui.reward.detail.RewardDetailActivity;
import com.dorlario.mysogo.ui.rsvp.detail.EventDetailActivity;
import com.dorlario.mysogo.ui.treatment.TreatmentCategoryFragment;
import com.dorlario.mysogo.ui.treatment.TreatmentFragment;
import com.dorlario.mysogo.ui.zoom.ZoomImageActivity;
import com.dorlario.mysogo.util.AppPreference;
import com.dorlario.mysogo.util.AppUtil;
import com.github.quatavex.timeslotpicker.TimeSlotPickerDialog;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.jsibbold.zoomage.ZoomageView;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Supplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The mall jobs MallContentTest leaves out; screens nothing opens are started by their intents, as the host would. */
@RunWith(RobolectricTestRunner.class)
public class MallMoreJobsTest {
    /**
     * Mall values found before the test, written back in backToTheMalls so that a switch inside
     * one test does not carry into the next.
     */
    private int currentMall;
    private int directoryMall;

    @Before
    public void member() {
        logIn();
        currentMall = AppUtil.Companion.getCurrentMall();
        // AppUtil.mall is saved too, because the directory test sets a mall of its own there.
        directoryMall = AppUtil.mall;
    }

    @After
    public void backToTheMalls() {
        AppUtil.Companion.setCurrentMall(currentMall);
        AppUtil.mall = directoryMall;
    }

    private static ActivityController<MainActivity> main() {
        // Returned as a controller, so a test can reach the activity again after a mall switch
        // recreates it.
        return Robolectric.buildActivity(MainActivity.class, intent(MainActivity.class)).setup();
    }

    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    private static <T extends Activity> T start(Class<T> type, Intent i) {
        // A null intent means the plain launch intent for the type.
        return Robolectric.buildActivity(type, i == null ? intent(type) : i).setup().get();
    }

    /** The fragment shown in MainActivity as its changeFragment shows the drawer's pages. */
    private static <F extends Fragment> F show(MainActivity a, F f) {
        // Every page shown this way uses the tag page; idle lets the transaction commit and the
        // page's first requests finish.
        a.changeFragment(f, "page");
        MallSupport.idle();
        return f;
    }

    /**
     * Returns the first attached fragment of the type, dialogs and sheets included, or null when
     * none is attached.
     */
    private static <T> T shown(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    private static View sheet(FragmentActivity a, Class<? extends Fragment> type) {
        Fragment f = shown(a, type);
        return f == null ? null : f.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown or the latest one is closed, so a check can tell a
        // dismissed message from a visible one.
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private static String loaded(Activity a, int webView) {
        // Returns the last address the shadow WebView was asked to load; nothing is fetched.
        return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
    }

    private static void tap(View v, long at) {
        // A down and an up 30 ms apart at one point form a tap that gesture detectors see, which
        // performClick does not reach.
        v.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 100, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(at, at + 30, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** Lets animations end. */
    private static void settle() {
        // Moves the main looper's clock on by two seconds so that zoom and dialog animations
        // complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** How much the image is scaled on screen, after a double tap when asked. */
    private static float scale(ZoomageView v, boolean doubleTap) {
        // Two taps 100 ms apart make a double tap, which zooms the image before its matrix is
        // read.
        if (doubleTap) {
            long t = SystemClock.uptimeMillis();
            tap(v, t);
            tap(v, t + 100);
            settle();
        }
        float[] m = new float[9];
        v.getImageMatrix().getValues(m);
        // Index MSCALE_X of the 3x3 image matrix holds the horizontal scale.
        return m[Matrix.MSCALE_X];
    }

    @Test
    public void treatments_favouritesListAndOpenOne_otherCategoriesShowANotice() {
        MainActivity a = main().get();
        TreatmentFragment f = show(a, new TreatmentFragment());
        View root = f.requireView();
        // Row 2 of the categories is Favourites, which holds two treatments.
        row(root, R.id.rv_categories, 2).performClick(); // Favourites
        assertEquals("Favourites", text(root, R.id.tv_treatment_title));
        assertEquals(2, items(root, R.id.rv_treatment));
        row(root, R.id.rv_treatment, 0).performClick();
        CommonWebviewActivity web = next(a, CommonWebviewActivity.class);
        assertEquals("Treatment Sample", text(web, R.id.tv_title));
        // The treatment row opens the shared web view with that treatment's page.
        assertEquals("https://member.mall.example/loyalty/treatments/hydrating-facial.html", loaded(web, R.id.wv_content));

        // The category sheet is built from the fragment's own category list, with the fragment as
        // the one that receives the choice.
        new TreatmentCategoryFragment(f.getTreatmentCategories(), f).show(a.getSupportFragmentManager(), "categories");
        MallSupport.idle();
        // The sheet lists every category, including Hair and Nails.
        assertEquals(Arrays.asList("Facial", "Body", "Favourites", "Hair", "Nails"), texts(sheet(a, TreatmentCategoryFragment.class), R.id.rv_item, R.id.tv_name));
        row(sheet(a, TreatmentCategoryFragment.class), R.id.rv_item, 3).performClick(); // Hair
        MallSupport.idle();
        // Choosing Hair shows this notice in a dialog.
        assertEquals("This category has no treatments to show yet.", dialogMessage());
    }

    @Test
    public void booking_okAsksForADate_thenTheChosenDayAndSlotShow() {
        BookingActivity b = start(BookingActivity.class, null);
        // OK before any choice gives a prompt, which is dismissed so the later dialog lookups do
        // not find it.
        b.findViewById(R.id.tv_btn_ok).performClick();
        assertEquals("Please choose a date and a time.", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        // Each day cell is tagged with its Date and only selectable cells have a click listener,
        // so the first such cell works whatever today's date is.
        TextView day = firstSelectableDay(b.findViewById(R.id.calendar_view));
        day.performClick();
        MallSupport.idle();
        // Choosing a day opens the time-slot picker as a dialog fragment, whose window holds the
        // slot list.
        View dialog = shown(b, TimeSlotPickerDialog.class).getDialog().getWindow().getDecorView();
        View nine = row(dialog, com.github.quatavex.timeslotpicker.R.id.recycler_view, 3);
        // Row 3 is the 09:00 slot; its root view gets a real touch tap, and settle lets the
        // selection animation end.
        tap(nine.findViewById(com.github.quatavex.timeslotpicker.R.id.root_view), SystemClock.uptimeMillis());
        settle();
        dialog.findViewById(com.github.quatavex.timeslotpicker.R.id.btn_ok).performClick();
        // The expected text is built from the tapped cell's own Date in dd/MM/yyyy, followed by
        // the slot's range.
        String date = new SimpleDateFormat("dd/MM/yyyy").format((Date) day.getTag());
        assertEquals(date + " 09:00 AM - 09:30 AM", text(b, R.id.tv_selected_date_time));
    }

    private static TextView firstSelectableDay(View v) {
        // Searches the view tree depth first and returns null when no cell matches.
        if (v instanceof TextView && v.getTag() instanceof Date && v.hasOnClickListeners()) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = firstSelectableDay(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void emall_shopsLoggedInAndOpensOtherPagesApart_emallStartShopsWithoutLogin() {
        AppPreference.Companion.getInstance(RuntimeEnvironment.getApplication())
                .putString("pw_64", Base64.encodeToString("Member@123".getBytes(), Base64.DEFAULT)); // as LoginActivity stores it
        EmallActivity e = start(EmallActivity.class, null);
        // The first load passes the email and the stored Base64 password, both percent-encoded,
        // and turns off the site's header and footer.
        assertTrue(loaded(e, R.id.wv_emall).startsWith("https://emall.example/?header=false&footer=false&uname=member%40example.com&pwd=TWVtYmVyQDEyMw%3D%3D"));
        ((BottomNavigationView) e.findViewById(R.id.navigation_bottom)).setSelectedItemId(R.id.action_carts);
        // The cart tab loads the checkout page in the same WebView and changes the title.
        assertEquals("https://emall.example/checkout/cart/?header=false&footer=false", loaded(e, R.id.wv_emall));
        assertEquals("Checkout", text(e, R.id.tv_wb_title));
        WebView wv = e.findViewById(R.id.wv_emall);
        // A link tapped inside the shop starts EmallWebActivity, whose address carries the header
        // and footer flags.
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, request("https://emall.example/en/shoes.html"));
        assertEquals("https://emall.example/en/shoes.html?header=false&footer=false", loaded(next(e, EmallWebActivity.class), R.id.wv_content));

        // EmallStartActivity is started with no login step and loads a different shop address.
        assertEquals("http://shop.example/?header=false&footer=false", loaded(start(EmallStartActivity.class, null), R.id.wv_emall));
    }

    /** A tapped link as the WebView hands it over (only its address is read). */
    private static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (p, m, args) -> m.getName().equals("getUrl") ? Uri.parse(url) : null);
    }

    @Test
    public void floorMapAndZoomImage_showZoomableImages() {
        // The floor image address points at the test server, which holds no such file.
        FloorMapActivity m = start(FloorMapActivity.class, intent(FloorMapActivity.class).putExtra("floor_image", TestServer.get().baseUrl() + "images/floor-g.png"));
        ZoomageView map = m.findViewById(R.id.iv_main_image);
        // Waits until Glide has set a drawable and its request has stopped, so the shown image is
        // final.
        waitFor(() -> map.getDrawable() != null && !((Request) map.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)).isRunning());
        // The failed load leaves the bundled dummy map on screen.
        assertEquals(R.drawable.mall_dummy_map, shadowOf(map.getDrawable()).getCreatedFromResId()); // no such image on the server
        float fitted = scale(map, false);
        // A double tap zooms to three times the fitted scale; reset returns to the fitted scale
        // once its animation ends.
        assertEquals(fitted * 3, scale(map, true), 0.01f);
        m.findViewById(R.id.tv_floor_reset).performClick();
        settle();
        assertEquals(fitted, scale(map, false), 0.01f);

        Bitmap picture = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        // A plain bitmap is handed over through the companion starter and must be shown as that
        // same bitmap.
        ZoomImageActivity.Companion.startZoomImageActivity(m, picture);
        ZoomImageActivity z = next(m, ZoomImageActivity.class);
        ZoomageView image = z.findViewById(R.id.iv_main_image);
        assertEquals(picture, ((BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals(scale(image, false) * 3, scale(image, true), 0.01f);
    }

    @Test
    public void faqs_showsTheFaqPageAndLeadsToTheInbox() {
        // A point balance is stored as the home screen leaves it before the FAQ screen starts.
        AppPreference.Companion.getInstance(RuntimeEnvironment.getApplication()).putString("point", "1200"); // as the home screen stores it
        FAQSActivity f = start(FAQSActivity.class, null);
        assertEquals(f.getString(R.string.mall_faqs), text(f, R.id.tv_item_title));
        f.findViewById(R.id.iv_notification).performClick();
        assertEquals(NotificationActivity.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eventDetail_addToCalendarAndShare() throws Exception {
        // Event 701 is the Christmas Choir; its detail loads from the server before any tap.
        EventDetailActivity d = start(EventDetailActivity.class, intent(EventDetailActivity.class).putExtra("event_id", "701"));
        waitFor(() -> text(d, R.id.tv_news_detail_title).length() > 0);
        d.findViewById(R.id.tv_add_calendar).performClick();
        Intent calendar = shadowOf(d).getNextStartedActivity();
        // Add to calendar sends an insert intent with the title and the start time in
        // milliseconds.
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Christmas Choir", calendar.getStringExtra(CalendarContract.Events.TITLE));
        // The begin time is compared with the event day parsed at midnight in the default time
        // zone.
        assertEquals(new SimpleDateFormat("dd MMM yyyy").parse("20 Dec 2025").getTime(),
                calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        d.findViewById(R.id.v_share_event).performClick();
        // The chooser wraps the share intent, whose text is the event's public address.
        Intent share = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.mall.example/events/701", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void promotions_switchMall_listThatMallsPromotions() {
        ActivityController<MainActivity> c = main();
        ((NavigationView) c.get().findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.drawer_news, 0);
        // idle lets the promotions fragment attach before its list is read.
        MallSupport.idle();
        // the activity is recreated on a switch, so the fragment is looked up each time
        Supplier<List<String>> titles = () -> texts(c.get().getSupportFragmentManager().findFragmentByTag("promo").getView(), R.id.rv_news, R.id.tv_ntitle);
        waitFor(() -> titles.get().equals(Collections.singletonList("Kitchenware 30% Off")));
        // Row 1 picks mall 2 and row 0 mall 1, so the loop switches away and back; the mall number
        // equals the row plus one.
        for (int row = 1; row >= 0; row--) { // Harbour Point, then back to Central Plaza
            // The down arrow opens the mall picker dialog; the activity may have been recreated,
            // so the arrow is found again through the controller.
            c.get().getSupportFragmentManager().findFragmentByTag("promo").getView().findViewById(R.id.iv_current_down).performClick();
            row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.rv_mall_item, row).performClick();
            MallSupport.idle();
            // The switch is confirmed in AppUtil before the new list is awaited.
            assertEquals(row + 1, AppUtil.Companion.getCurrentMall());
            String shown = row == 1 ? "Free Gift With Purchase" : "Kitchenware 30% Off";
            waitFor(() -> titles.get().equals(Collections.singletonList(shown)));
        }
    }

    @Test
    public void news_filterWithTheCategorySheetAndOpenOne() {
        MainActivity a = main().get();
        NewsFragment f = show(a, new NewsFragment());
        // All three news items load before any filtering.
        waitFor(() -> items(f.getView(), R.id.rv_news) == 3);
        new NewsCategoryFragment(f, 0).show(a.getSupportFragmentManager(), "categories");
        MallSupport.idle();
        // Row 1 of the sheet is Promotions, leaving a single item.
        row(sheet(a, NewsCategoryFragment.class), R.id.rv_item, 1).performClick(); // Promotions
        waitFor(() -> texts(f.getView(), R.id.rv_news, R.id.tv_ntitle).equals(Collections.singletonList("Kitchenware 30% Off")));
        assertEquals("PROMOTIONS", text(f.requireView(), R.id.tv_event_and_promotion_title));
        row(f.requireView(), R.id.rv_news, 0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row starts NewsDetailActivity with the item's id, the same id the promotion detail
        // test opens.
        assertEquals("601", detail.getStringExtra("news_id"));
    }

    @Test
    public void directoryFragment_filterWithTheCategoryAndFloorSheets() {
        // The fragment is shown without the mall pickers, so the directory mall is set as they
        // would leave it.
        AppUtil.Companion.setMall(1); // as the mall pickers leave it
        MainActivity a = main().get();
        View root = show(a, new DirectoryFragment()).requireView();
        root.findViewById(R.id.tv_directory_category).performClick();
        // Tapping the caption loads mall 1's two categories into the list.
        waitFor(() -> items(root, R.id.rv_categories) == 2);
        row(root, R.id.rv_categories, 0).performClick(); // Fashion
        waitFor(() -> texts(root, R.id.rv_directory, R.id.tv_directory_name).equals(Arrays.asList("Amber Shoes", "Blue Thread")));
        root.findViewById(R.id.tv_directory_level).performClick();
        waitFor(() -> items(sheet(a, DirectoryFloorFragment.class), R.id.rv_item) == 3);
        // Row 2 of the floor sheet is Level 1; with Fashion still chosen only one store remains,
        // so the two filters stack.
        row(sheet(a, DirectoryFloorFragment.class), R.id.rv_item, 2).performClick(); // "All", Ground, Level 1
        assertEquals(Collections.singletonList("Amber Shoes"), texts(root, R.id.rv_directory, R.id.tv_directory_name));
        assertEquals("Level 1", text(root, R.id.tv_directory_level));
        root.findViewById(R.id.tv_directory_category).performClick();
        waitFor(() -> items(sheet(a, DirectoryCategoryFragment.class), R.id.rv_item) == 2);
        // Changing category keeps Level 1 chosen, so Food & Beverage there leaves Noodle House
        // alone.
        row(sheet(a, DirectoryCategoryFragment.class), R.id.rv_item, 1).performClick(); // Food & Beverage
        waitFor(() -> texts(root, R.id.rv_directory, R.id.tv_directory_name).equals(Collections.singletonList("Noodle House")));
    }

    @Test
    public void storeDetails_callWebsiteAndRelatedReward() {
        // A plain Activity stands in as the caller of the companion starter.
        Activity from = start(Activity.class, null);
        DirectoryDetailActviity.Companion.startDirectoryDetailActivity(from, "301");
        DirectoryDetailActviity d = next(from, DirectoryDetailActviity.class);
        View root = d.getWindow().getDecorView();
        // Store 301 has one related reward; its row appearing marks the detail as loaded.
        waitFor(() -> items(root, R.id.rv_related_rewards) == 1);
        assertEquals("Blue Thread", text(root, R.id.tv_shop_title));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        d.findViewById(R.id.tv_contact_value).performClick();
        assertEquals("tel:+60 3-1111 3001", shadowOf(d).getNextStartedActivity().getDataString());
        d.findViewById(R.id.iv_facebook).performClick();
        // The Facebook icon starts an intent with the store's page address.
        assertEquals("https://www.facebook.com/bluethread.example", shadowOf(d).getNextStartedActivity().getDataString());
        row(root, R.id.rv_related_rewards, 0).performClick();
        Intent reward = shadowOf(d).getNextStartedActivity();
        assertEquals(RewardDetailActivity.class.getName(), reward.getComponent().getClassName());
        // The reward row starts RewardDetailActivity with its coupon id.
        assertEquals("801", reward.getStringExtra("coupon_id"));
    }
}
