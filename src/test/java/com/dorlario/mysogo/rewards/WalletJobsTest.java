/*
 * Robolectric tests for the reward, checkout, wallet and jewel box paths that RewardsTest leaves
 * out: category and mall filtering, the quantity limit and links on detail screens, each checkout
 * branch (tourist, missing collection method, ID check, mobile OTP, pickup, delivery), sheets and
 * dialogs across recreation and teardown, the My Rewards status filter and groups, and jewel box
 * details. Small helpers wrap the repeated steps: open builds an activity through setup, wallet
 * and detail wait until their data has loaded, and tap and redeemStep click and then call idle so
 * work queued on the main thread runs before the next check. Steps share state through the member
 * record in TestServer, the AppPreference values that choose which checkout step appears, and the
 * current mall, which one test changes and restores in a finally block.
 */
package com.dorlario.mysogo.rewards;

import static com.dorlario.mysogo.main.MainSupport.started;
import static com.dorlario.mysogo.mall.MallSupport.items;
import static com.dorlario.mysogo.mall.MallSupport.row;
import static com.dorlario.mysogo.rewards.RewardsSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;
import androidx.fragment.app.Fragment;
import com.dorlario.mysogo.R;
import com.dorlario.mysogo.TestServer;
import com.dorlario.mysogo.ui.CommonWebviewActivity;
import com.dorlario.mysogo.ui.MainActivity;
import com.dorlario.mysogo.ui.directory.detail.DirectoryDetailActviity;
import com.dorlario.mysogo.ui.jewelbox.JewelBoxFragment;
import com.dorlario.mysogo.ui.jewelbox.details.BoxDetailsActivity;
import com.dorlario.mysogo.ui.jewelbox.transfer.TransferOwnershipActivity;
import com.dorlario.mysogo.ui.myrewards.MyRewardsFragment;
import com.dorlario.mysogo.ui.myrewards.detail.MyRewardDetailActivity;
import com.dorlario.mysogo.ui.myrewards.multiDirectory.MultiDirectoryFragment;
import com.dorlario.mysogo.ui.reward.RewardCategoryFragment;
import com.dorlario.mysogo.ui.reward.RewardFragment;
import com.dorlario.mysogo.ui.reward.checkout.*;
import com.dorlario.mysogo.ui.reward.deliveryConfirmation.DeliveryConfirmationFragment;
import com.dorlario.mysogo.ui.reward.deliveryInfo.DeliveryInfoFragment;
import com.dorlario.mysogo.ui.reward.detail.RewardDetailActivity;
import com.dorlario.mysogo.ui.reward.multiMerchant.MultiMerchantFragment;
import com.dorlario.mysogo.ui.rsvp.EventFragment;
import com.dorlario.mysogo.ui.rsvp.EventSortFragment;
import com.dorlario.mysogo.ui.wallet.WalletSortFragment;
import com.dorlario.mysogo.ui.wallet.detail.WalletDetailActivity;
import com.dorlario.mysogo.ui.wallet.multiwallet.MultiWalletActivity;
import com.dorlario.mysogo.ui.wallet.voucher.UseVoucherActivity;
import com.dorlario.mysogo.ui.wallet.voucher.VoucherFragment;
import com.dorlario.mysogo.ui.wallet.voucher.VoucherShareFragment;
import com.dorlario.mysogo.util.AppPreference;
import com.dorlario.mysogo.util.AppUtil;
import com.dorlario.mysogo.view.dialog.WalletBookMarkDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.Duration;
import java.util.ArrayList;
import okhttp3.FormBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The reward, checkout, wallet and jewel box jobs beyond RewardsTest and JewelBoxTest. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    private static final String MEMBER = "100000";

    /**
     * Fetched anew on each call; tests write customer_type, user_nric and user_phone here to
     * choose which checkout step redeem opens.
     */
    private static AppPreference prefs() {
        return AppPreference.Companion.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns the first child of the "wallet" fragment with the given type, or null until it has
     * been added.
     */
    private static <T extends Fragment> T tab(MainActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().findFragmentByTag("wallet").getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** The wallet as the main screen opens it, once the Rewards tab has its list. */
    private static MainActivity wallet() {
        // The int extra 3 opens the wallet; the wait needs both the Rewards tab and at least one
        // row, since each arrives asynchronously.
        MainActivity a = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("", 3), MainActivity.class);
        waitFor(() -> tab(a, RewardFragment.class) != null && items(tab(a, RewardFragment.class).getView(), R.id.rv_reward) > 0);
        return a;
    }

    /** A reward (coupon_id) or a voucher (item_id) as the lists open it, once loaded. */
    private static <T extends Activity> T detail(Class<T> screen, String key, String id) {
        // key is coupon_id for a reward or item_id for a voucher; either screen counts as loaded
        // once its title has text.
        T a = open(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, id).putExtra("type", "reward"), screen);
        waitFor(() -> text(a, R.id.tv_reward_detail_title).length() > 0);
        return a;
    }

    private static RewardDetailActivity openReward(String id) {
        return detail(RewardDetailActivity.class, "coupon_id", id);
    }

    /** Taps redeem and returns the step it opens. */
    private static <T extends Fragment> T redeemStep(RewardDetailActivity a, Class<T> step) {
        // Gives null when the tap opens no step of that type, as when no collection method is
        // chosen, so callers can assert either outcome.
        a.findViewById(R.id.tv_reward_detail_redeem_button).performClick();
        idle();
        return shown(a, step);
    }

    private static <T extends Activity> T open(Intent i, Class<T> type) {
        // setup() runs create, start and resume before the activity is returned.
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /**
     * Replaces the field's text with no idle afterwards, leaving queued work to be flushed by the
     * next tap.
     */
    private static void type(Fragment f, int id, String text) {
        ((EditText) f.requireView().findViewById(id)).setText(text);
    }

    private static void tap(Fragment f, int id) {
        f.requireView().findViewById(id).performClick();
        // Lets work posted by the click, such as fragment transactions, finish before the caller
        // looks at the screen.
        idle();
    }

    /** The member's newest voucher after redeeming a reward as the in-app voucher checkout does. */
    private static JsonObject redeem(String reward, int qty) {
        // collection_method 1 matches the in-app voucher checkout; the request skips the UI, so no
        // client-side points or ID step runs.
        post("api2/checkout.php", new FormBody.Builder().add("itemid", reward).add("custid", MEMBER)
                .add("qty", String.valueOf(qty)).add("collection_method", "1").build());
        // Relies on new vouchers being appended to the end of the wallet array.
        return newest();
    }

    private static JsonObject newest() {
        JsonArray wallet = TestServer.get().member(MEMBER).getAsJsonArray("wallet");
        // Assumes the member already has a non-empty wallet array.
        return wallet.get(wallet.size() - 1).getAsJsonObject();
    }

    private static MyRewardDetailActivity voucher(String id) {
        return detail(MyRewardDetailActivity.class, "item_id", id);
    }

    private static String status(View list, int n) {
        // Reads the status label of row n in My Rewards, such as "Purchased" or "Used".
        return ((TextView) row(list, R.id.rv_my_rewards, n).findViewById(R.id.tv_status_title)).getText().toString();
    }

    @Test
    public void filterRewardsByCategory_andOpenOne() {
        logIn(MEMBER);
        MainActivity a = wallet();
        RewardFragment r = tab(a, RewardFragment.class);
        // Opens the category sheet; the wait lets it appear and idle lets its list bind before a
        // row is tapped.
        tap(r, R.id.tv_filter_rewards);
        waitFor(() -> shown(a, RewardCategoryFragment.class) != null);
        idle();
        row(shown(a, RewardCategoryFragment.class).requireView(), R.id.rv_item, 2).performClick(); // Parking
        // After the filter one reward remains, and tapping it must start the detail screen for
        // reward 802.
        waitFor(() -> items(r.getView(), R.id.rv_reward) == 1);
        row(r.requireView(), R.id.rv_reward, 0).performClick();
        assertEquals("802", started(a, RewardDetailActivity.class).getStringExtra("coupon_id"));
    }

    @Test
    public void switchMall_showsThatMallsRewards() {
        logIn(MEMBER);
        // Tapping the current mall in the Rewards tab opens the mall picker.
        tap(tab(wallet(), RewardFragment.class), R.id.iv_mall_current);
        // the mall picker, whichever loading dialog came after it
        Dialog malls = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.rv_mall_item) != null).reduce((x, y) -> y).get();
        // reduce keeps the last shown dialog that holds rv_mall_item, because a loading dialog may
        // be shown after the picker and so be the latest dialog.
        row(malls.findViewById(R.id.rv_mall_item), R.id.rv_mall_item, 1).performClick(); // Harbour Point
        try {
            // Picker row 1 makes mall 2 current, and a reopened wallet then lists that mall's
            // single reward.
            assertEquals(2, AppUtil.Companion.getCurrentMall());
            assertEquals(1, items(tab(wallet(), RewardFragment.class).getView(), R.id.rv_reward)); // its cinema ticket
        } finally {
            // The current mall is global and outlives the test, so it is set back to 0 even when
            // an assertion fails.
            AppUtil.Companion.setCurrentMall(0);
        }
    }

    @Test
    public void rewardDetail_quantityMoreDetailsMerchantsAndShare() {
        logIn(MEMBER);
        RewardDetailActivity a = openReward("801");
        // The quantity starts at one, so four taps reach 5; the fifth is refused with the limit
        // toast and the quantity stays 5.
        for (int i = 0; i < 5; i++) a.findViewById(R.id.iv_plus).performClick();
        assertEquals("5", text(a, R.id.tv_redeem_quantity));
        assertEquals("You can redeem up to 5 of this reward.", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_reward_detail_more_detail).performClick();
        // More details starts CommonWebviewActivity with the reward's page in its url extra.
        assertEquals("https://www.mall.example/rewards/801", started(a, CommonWebviewActivity.class).getStringExtra("url"));
        a.findViewById(R.id.tv_reward_detail_about_merchant).performClick();
        idle();
        // About merchant shows a sheet of merchants, and row 1 must open directory 301.
        row(shown(a, MultiMerchantFragment.class).requireView(), R.id.rv_merchant_multiple, 1).performClick();
        assertEquals("301", started(a, DirectoryDetailActviity.class).getStringExtra("directory_id"));
        a.findViewById(R.id.tv_share_reward).performClick();
        // Share goes through a chooser, so the started intent carries the real ACTION_SEND intent
        // in EXTRA_INTENT.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
    }

    @Test
    public void redeem_asATouristOrWithoutACollectionMethodIsStopped() {
        logIn(MEMBER, 800);
        // For a tourist only the alert text is checked, compared with the string resource.
        prefs().putString("customer_type", "tourist");
        redeemStep(openReward("801"), CheckoutConfirmFragment.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dialog_tourist_check_message), alertText());
        prefs().putString("customer_type", "local");
        // Back as a local, reward 803 needs pickup or delivery chosen, so with neither the redeem
        // tap opens no confirm sheet.
        assertNull(redeemStep(openReward("803"), CheckoutConfirmFragment.class)); // pickup or delivery: none chosen
        assertEquals("Please Choose A Collection Method", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void verifyTheId_thenTheRedemptionGoesOn() {
        logIn(MEMBER, 500);
        // Clearing the stored ID makes redeem open the ID step first.
        prefs().putString("user_nric", "");
        RewardDetailActivity a = openReward("801");
        CheckoutNRICFragment f = redeemStep(a, CheckoutNRICFragment.class);
        ((Spinner) f.requireView().findViewById(R.id.sp_identification)).setSelection(0); // NRIC
        // Lets the spinner's selection reach its listener before the number is typed.
        idle();
        type(f, R.id.et_identification, "900101145678");
        tap(f, R.id.tv_next);
        // The verification alert must be dismissed with ok before the flow continues.
        waitFor(() -> "Your NRIC has been verified.".equals(alertText()));
        ok();
        // The verified ID is saved to preferences and the confirm sheet follows.
        assertEquals("900101145678", prefs().getString("user_nric"));
        assertNotNull(shown(a, CheckoutConfirmFragment.class));
    }

    @Test
    public void addAMobileByOtp_thenTheRedemptionGoesOn() {
        logIn(MEMBER, 500);
        // An empty stored phone sends redeem to the phone step.
        prefs().putString("user_phone", "");
        RewardDetailActivity a = openReward("801");
        CheckoutPhoneFragment p = redeemStep(a, CheckoutPhoneFragment.class);
        type(p, R.id.et_phone, "123456789");
        tap(p, R.id.tv_next);
        // The wait also needs the OTP fragment's view, because its digit boxes are looked up right
        // after.
        waitFor(() -> shown(a, CheckoutOTPFragment.class) != null && shown(a, CheckoutOTPFragment.class).getView() != null);
        // The server keys the code by the full number: 123456789 as typed becomes 60123456789.
        String otp = TestServer.get().lastOtp("60123456789");
        CheckoutOTPFragment o = shown(a, CheckoutOTPFragment.class);
        int[] boxes = {R.id.et_first_digit, R.id.et_second_digit, R.id.et_third_digit, R.id.et_fourth_digit};
        // Each of the four boxes takes one digit of the code, in order.
        for (int i = 0; i < 4; i++) type(o, boxes[i], otp.substring(i, i + 1));
        tap(o, R.id.tv_next);
        waitFor(() -> shown(a, CheckoutConfirmFragment.class) != null);
        // The phone is stored as typed, without the 60 prefix.
        assertEquals("123456789", prefs().getString("user_phone"));
    }

    /** The confirm sheet that the framework rebuilds after a rotation still redeems, through the new screen. */
    @Test
    public void redeem_fromTheConfirmSheetRebuiltAfterARotation() {
        logIn(MEMBER, 5000);
        int before = points(MEMBER);
        // The controller is kept, not just the activity, so the test can recreate the screen.
        ActivityController<RewardDetailActivity> c = Robolectric.buildActivity(RewardDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RewardDetailActivity.class).putExtra("coupon_id", "804")).setup();
        waitFor(() -> text(c.get(), R.id.tv_reward_detail_title).length() > 0);
        redeemStep(c.get(), CheckoutConfirmFragment.class);
        // Recreation replaces the activity; the confirm fragment comes back through the fragment
        // manager and must be looked up on the new instance from c.get().
        c.recreate();
        idle();
        tap(shown(c.get(), CheckoutConfirmFragment.class), R.id.tv_reward_proceed);
        // The wait passes once the server balance has fallen by 5000.
        waitFor(() -> points(MEMBER) == before - 5000);
    }

    /** The other sheets come back too when their screen is rebuilt. */
    @Test
    public void sheets_areRebuiltWithTheirScreen() {
        ActivityController<WalletDetailActivity> c = Robolectric.buildActivity(WalletDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WalletDetailActivity.class).putExtra("item_id", "1")).setup();
        androidx.fragment.app.FragmentManager fm = c.get().getSupportFragmentManager();
        // These sheets take constructor arguments, yet after recreation the framework rebuilds
        // fragments by itself, so each tag must still resolve.
        new RewardCategoryFragment(new ArrayList<>(), new RewardFragment(), 0).show(fm, "category");
        new EventSortFragment(0, new EventFragment()).show(fm, "sort");
        new VoucherFragment(c.get().getPresenter()).show(fm, "voucher");
        new VoucherShareFragment(c.get().getPresenter()).show(fm, "share");
        idle();
        c.recreate();
        idle();
        for (String tag : new String[] {"category", "sort", "voucher", "share"}) {
            // The tag is the assertion message, naming whichever sheet is missing.
            assertNotNull(tag, c.get().getSupportFragmentManager().findFragmentByTag(tag));
        }
    }

    /** Leaving a voucher's detail right after sharing: no dialog opens on the closed screen, and its receiver goes. */
    @Test
    public void voucherDetail_leftRightAfterSharing() {
        ActivityController<WalletDetailActivity> c = Robolectric.buildActivity(WalletDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WalletDetailActivity.class).putExtra("item_id", "1")).setup();
        c.get().findViewById(R.id.share_to_friend).performClick();
        // The screen is torn down straight after the share tap, before any delayed work has run.
        c.pause().stop().destroy();
        // Four seconds of main-looper time let delayed callbacks from the share run after destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // No bookmark dialog may open for the destroyed screen, and no receiver for the
        // "walletInfo" action may stay registered.
        assertFalse(ShadowDialog.getLatestDialog() instanceof WalletBookMarkDialog);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("walletInfo")));
    }

    @Test
    public void redeemAGift_forPickup() {
        logIn(MEMBER, 800);
        int before = points(MEMBER);
        RewardDetailActivity a = openReward("803");
        ((RadioGroup) a.findViewById(R.id.rg_collection_method)).check(2); // pick up at the counter
        // With the radio button of id 2 checked above, redeem reaches the confirm sheet and
        // proceed completes the checkout.
        tap(redeemStep(a, CheckoutConfirmFragment.class), R.id.tv_reward_proceed);
        // Pickup takes only the reward's 800 points.
        waitFor(() -> points(MEMBER) == before - 800);
        assertEquals("803", newest().get("reward_id").getAsString());
        // The new voucher records reward 803 and is marked as a gift.
        assertTrue(newest().get("gift").getAsBoolean());
    }

    /** Delivery adds the state's shipping points; the voucher then shows the address and its status. */
    @Test
    public void redeemForDelivery_thenTrackIt() {
        // 850 is the reward's 800 plus the 50 shipping points shown once the state is chosen.
        logIn(MEMBER, 850);
        int before = points(MEMBER);
        RewardDetailActivity a = openReward("803");
        ((RadioGroup) a.findViewById(R.id.rg_collection_method)).check(3); // delivery
        tap(redeemStep(a, CheckoutConfirmFragment.class), R.id.tv_reward_proceed);
        DeliveryInfoFragment d = shown(a, DeliveryInfoFragment.class);
        Spinner states = d.requireView().findViewById(R.id.sp_state);
        // States load asynchronously, so the selection waits until the spinner has an adapter.
        waitFor(() -> states.getAdapter() != null);
        states.setSelection(1); // Selangor
        // The shipping label reads "+50 Pts" once that state's points have arrived.
        waitFor(() -> "+50 Pts".equals(((TextView) d.requireView().findViewById(R.id.tv_delivery_points)).getText().toString()));
        String[] address = {"12 Jalan Bunga", "Taman Sari", "Petaling Jaya", "47300"};
        int[] fields = {R.id.et_addressone, R.id.et_addresstwo, R.id.et_city, R.id.et_postcode};
        for (int i = 0; i < 4; i++) type(d, fields[i], address[i]);
        tap(d, R.id.tv_address_next);
        // Next then asks whether to update the profile address too; yes must lead to the success
        // alert, which ok dismisses.
        waitFor(() -> onTop().findViewById(R.id.tv_save_yes) != null); // and update my profile address too
        onTop().findViewById(R.id.tv_save_yes).performClick();
        waitFor(() -> "Address updated successfully!".equals(alertText()));
        ok();
        // The confirmation screen's next button submits the checkout.
        tap(shown(a, DeliveryConfirmationFragment.class), R.id.tv_confirmation_next);
        waitFor(() -> points(MEMBER) == before - 850);

        // The newest voucher opens as a delivery: status "Processing", and its delivery info
        // starts with the four fields joined by ", ".
        MyRewardDetailActivity m = voucher(newest().get("id").getAsString());
        assertEquals("Processing", text(m, R.id.tv_delivery_status_value));
        assertTrue(text(m, R.id.tv_delivery_info_value).startsWith(String.join(", ", address)));
    }

    /** As the event checkout opens it. */
    @Test
    public void checkoutSuccess_useTheVoucherOrGoBackToTheWallet() {
        logIn(MEMBER);
        // A bare Activity is enough as the starting context; the intent the helper starts is then
        // read from its shadow.
        Activity event = Robolectric.buildActivity(Activity.class).setup().get();
        CheckoutSuccessActivity.Companion.startCheckoutSuccessActivity(event, "Cooking Class", "", "300", "EV0042", 1);
        CheckoutSuccessActivity a = open(shadowOf(event).getNextStartedActivity(), CheckoutSuccessActivity.class);
        // The paid line shows the "300" points passed to the helper.
        assertEquals("Paid : 300 Pts", text(a, R.id.tv_paid_point));
        a.findViewById(R.id.tv_back).performClick();
        // Back returns to MainActivity with the int extra 3, the wallet.
        assertEquals(3, started(a, MainActivity.class).getIntExtra("", 0));
        a.findViewById(R.id.tv_use_vocher).performClick();
        UseVoucherActivity use = open(started(a, UseVoucherActivity.class), UseVoucherActivity.class);
        // UseVoucherActivity shows the passed code EV0042 with a "Code: " prefix.
        assertEquals("Code: EV0042", text(use, R.id.tv_qr_code));
        // Tapping the code copies it to the clipboard without that prefix.
        use.findViewById(R.id.tv_qr_code).performClick();
        ClipboardManager clip = (ClipboardManager) use.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("EV0042", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void myRewards_filterByStatus_andOpenAGroup() {
        logIn(MEMBER, 1500);
        // Two of reward 801 are redeemed and only the newest is used, so one voucher is Used and
        // one stays Purchased.
        post("merchant/use_voucher.php", new FormBody.Builder().add("code", redeem("801", 2).get("code").getAsString()).build());
        MainActivity a = wallet();
        waitFor(() -> items(tab(a, MyRewardsFragment.class).getView(), R.id.rv_my_rewards) > 0);
        View list = tab(a, MyRewardsFragment.class).requireView();
        String[] shows = {"", "Purchased", "Used"}; // sheet rows: All, Available, Used, Expired
        // Picks sheet row 2 and then row 1, and shows[pick] is the status each must give: 2 gives
        // "Used", 1 gives "Purchased"; shows[0] is never read.
        for (int pick = 2; pick > 0; pick--) {
            list.findViewById(R.id.tv_filter_rewards).performClick();
            idle();
            row(shown(a, WalletSortFragment.class).requireView(), R.id.rv_item, pick).performClick();
            String want = shows[pick];
            // The first row changing shows the filter has applied; then every row must carry that
            // status.
            waitFor(() -> want.equals(status(list, 0)));
            for (int i = 0; i < items(list, R.id.rv_my_rewards); i++) assertEquals(want, status(list, i));
        }
        // Scans the list as left by the last filter for the dining voucher's row, taps it and
        // stops at the break.
        for (int i = 0; ; i++) {
            View r = row(list, R.id.rv_my_rewards, i);
            if (((TextView) r.findViewById(R.id.tv_wallet_title)).getText().toString().equals("RM10 Dining Voucher")) {
                r.performClick();
                break;
            }
        }
        Intent group = started(a, MultiWalletActivity.class);
        // The row opens MultiWalletActivity with the reward id 801, not a voucher id.
        assertEquals("801", group.getStringExtra("item_id"));
        // The content view serves as the root so the shared row helpers can find the list.
        View vouchers = open(group, MultiWalletActivity.class).findViewById(android.R.id.content);
        // Both redeemed vouchers must be listed before the first is tapped.
        waitFor(() -> items(vouchers, R.id.rv_wallet) >= 2);
        row(vouchers, R.id.rv_wallet, 0).performClick();
        assertNotNull(started((Activity) vouchers.getContext(), MyRewardDetailActivity.class).getStringExtra("item_id"));
    }

    @Test
    public void myRewardDetail_moreDetailsMerchantsAndShare() {
        logIn(MEMBER, 500);
        // Redeems one of reward 801 through the checkout endpoint and opens its voucher.
        JsonObject v = redeem("801", 1);
        MyRewardDetailActivity a = voucher(v.get("id").getAsString());
        a.findViewById(R.id.tv_reward_detail_more_detail).performClick();
        assertEquals("https://www.mall.example/rewards/801", started(a, CommonWebviewActivity.class).getStringExtra("url"));
        a.findViewById(R.id.tv_reward_detail_about_merchant).performClick();
        idle();
        // Row 0 of the merchant sheet must open directory 302.
        row(shown(a, MultiDirectoryFragment.class).requireView(), R.id.rv_merchant_multiple, 0).performClick();
        assertEquals("302", started(a, DirectoryDetailActviity.class).getStringExtra("directory_id"));
        a.findViewById(R.id.tv_share_wallet).performClick();
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must end with the voucher link carrying this voucher's code.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("voucher?code=" + v.get("code").getAsString()));
    }

    /** The Jewel Box tab, filtered to rings, then the gold ring (still owned) from it. */
    /** The wallet's jewel box, Rings, its one purchase tapped: the details screen's intent. */
    private static Intent firstRing() {
        MainActivity main = wallet();
        View w = main.getSupportFragmentManager().findFragmentByTag("wallet").requireView();
        ((TabLayout) w.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // The jewel box counts as ready once its category list has exactly two rows.
        waitFor(() -> tab(main, JewelBoxFragment.class) != null && items(tab(main, JewelBoxFragment.class).getView(), R.id.rv_jewel_category) == 2);
        View box = tab(main, JewelBoxFragment.class).requireView();
        row(box, R.id.rv_jewel_category, 0).performClick(); // Rings
        // Filtering to Rings leaves a single purchase.
        waitFor(() -> items(box, R.id.rv_jewel_box) == 1);
        row(box, R.id.rv_jewel_box, 0).performClick();
        // Returns the started intent rather than opening the screen, so callers can read its
        // extras.
        return started(main, BoxDetailsActivity.class);
    }

    @Test
    public void jewelBox_byCategory_thenDetailsEWarrantyTransferAndRate() {
        logIn(MEMBER);
        BoxDetailsActivity a = open(firstRing(), BoxDetailsActivity.class);
        assertEquals("Gold Ring 916", text(a, R.id.tv_product_name));
        // The ring is still owned, so transfer is offered.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_transfer_ownership).getVisibility());
        a.findViewById(R.id.tv_e_warranty).performClick();
        assertEquals("E-Warranty", started(a, CommonWebviewActivity.class).getStringExtra("title"));
        a.findViewById(R.id.tv_transfer_ownership).performClick();
        // Transfer receives purchase id 9001.
        assertEquals("9001", started(a, TransferOwnershipActivity.class).getStringExtra("purchaseid"));
        a.findViewById(R.id.tv_rate_purchase).performClick();
        // The rate dialog is the latest shown; four stars are set before submitting.
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.rb_rate_purchase)).setRating(4);
        rate.findViewById(R.id.tv_submit_rating).performClick();
        waitFor(() -> "Thank you for rating your purchase.".equals(alertText()));
        ok();
        // Dismissing the thank-you alert finishes the details screen.
        assertTrue(a.isFinishing());
        // Reopening goes back through the wallet, and the started intent now carries the rating as
        // the string "4".
        assertEquals("4", firstRing().getStringExtra("rating")); // reopened, it shows the rating given
    }
}
