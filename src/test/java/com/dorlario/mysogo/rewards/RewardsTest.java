/*
 * Robolectric tests that take a member through the rewards flow: the wallet's rewards list,
 * redeeming from a reward's detail screen, being refused for too few points or a missing ID, and
 * showing and then using a voucher. Each test logs in through RewardsSupport, builds the real
 * activities with Robolectric, and uses waitFor to block until an asynchronous load fills a view
 * before acting on it. Results are checked both on screen and in the member record kept by
 * TestServer. The point balance stored in AppPreference is also what the app's own points check
 * reads, so tests set it to steer that check.
 */
package com.dorlario.mysogo.rewards;

import static com.dorlario.mysogo.rewards.RewardsSupport.idle;
import static com.dorlario.mysogo.mall.MallSupport.items;
import static com.dorlario.mysogo.rewards.RewardsSupport.logIn;
import static com.dorlario.mysogo.rewards.RewardsSupport.points;
import static com.dorlario.mysogo.rewards.RewardsSupport.post;
import static com.dorlario.mysogo.rewards.RewardsSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.dorlario.mysogo.R;
import com.dorlario.mysogo.ui.MainActivity;
import com.dorlario.mysogo.ui.myrewards.MyRewardsFragment;
import com.dorlario.mysogo.ui.myrewards.detail.MyRewardDetailActivity;
import com.dorlario.mysogo.ui.reward.RewardFragment;
import com.dorlario.mysogo.ui.reward.checkout.CheckoutConfirmFragment;
import com.dorlario.mysogo.ui.reward.checkout.CheckoutNRICFragment;
import com.dorlario.mysogo.ui.reward.detail.RewardDetailActivity;
import com.dorlario.mysogo.ui.wallet.voucher.UseVoucherFragment;
import com.dorlario.mysogo.util.AppPreference;
import com.google.gson.JsonArray;
import okhttp3.FormBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RewardsTest {
    private static final String MEMBER = "100000";

    /**
     * Launch intent for MainActivity with the int extra 3, the same value the checkout success
     * test expects when it returns to the wallet.
     */
    private static Intent main() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("", 3);
    }

    /**
     * Searches only the children of the fragment tagged "wallet" and returns the first of the
     * given type, or null while none has been added, which is why callers use it inside waitFor
     * conditions.
     */
    private static <T extends Fragment> T child(MainActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().findFragmentByTag("wallet").getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** RewardDetailActivity as RewardFragment opens it, with the reward loaded. */
    private static RewardDetailActivity openReward(String id) {
        // setup() takes the activity through create, start and resume; the reward itself arrives
        // asynchronously afterwards.
        RewardDetailActivity a = Robolectric.buildActivity(RewardDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RewardDetailActivity.class).putExtra("coupon_id", id)).setup().get();
        TextView title = a.findViewById(R.id.tv_reward_detail_title);
        // A non-empty title is taken as the sign that the reward has loaded.
        waitFor(() -> title.getText().length() > 0);
        return a;
    }

    private static String latestDialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView m = d.findViewById(android.R.id.message);
        // Platform alert dialogs keep their text in android.R.id.message, while the app's own
        // dialogs use tv_description, so the second is read when the first is absent.
        return m != null ? m.getText().toString() : ((TextView) d.findViewById(R.id.tv_description)).getText().toString();
    }

    @Test
    public void browseRewards_fromTheWalletTab() {
        logIn(MEMBER);
        MainActivity a = Robolectric.buildActivity(MainActivity.class, main()).setup().get();
        // Both the fragment and a non-empty list are needed before counting, because the tab is
        // added first and filled later.
        waitFor(() -> child(a, RewardFragment.class) != null && items(child(a, RewardFragment.class).getView(), R.id.rv_reward) > 0);
        // the current (default) mall's rewards: 801, 802, 803
        assertEquals(3, items(child(a, RewardFragment.class).getView(), R.id.rv_reward));
    }

    @Test
    public void redeemTwoOfAReward_takesTheirPointsAndTheVouchersShowInMyRewards() {
        logIn(MEMBER, 1000);
        int before = points(MEMBER);
        // A member with no "wallet" array yet counts as zero vouchers, so the size check below
        // also works on a first redemption.
        int vouchers = TestServer().member(MEMBER).has("wallet") ? TestServer().member(MEMBER).getAsJsonArray("wallet").size() : 0;
        RewardDetailActivity a = openReward("801");
        // The quantity starts at one and this tap raises it to two, which is why the wallet grows
        // by two and the balance falls by 1000.
        a.findViewById(R.id.iv_plus).performClick();
        a.findViewById(R.id.tv_reward_detail_redeem_button).performClick();
        idle();
        CheckoutConfirmFragment confirm = (CheckoutConfirmFragment) a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CheckoutConfirmFragment).findFirst().get();
        confirm.requireView().findViewById(R.id.tv_reward_proceed).performClick();
        // Waits on the server balance first and then on the success dialog's OK button, so both
        // the request and its on-screen result have arrived.
        waitFor(() -> points(MEMBER) == before - 1000);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_ok) != null);
        // The app mirrors the new balance into its "point" preference as a string.
        assertEquals(String.valueOf(before - 1000), AppPreference.Companion.getInstance(a).getString("point"));
        JsonArray wallet = TestServer().member(MEMBER).getAsJsonArray("wallet");
        assertEquals(vouchers + 2, wallet.size());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_ok).performClick();

        // the wallet opens on My Rewards (wallet_tab 1), where the new voucher is listed
        MainActivity m = Robolectric.buildActivity(MainActivity.class, main()).setup().get();
        waitFor(() -> child(m, MyRewardsFragment.class) != null && items(child(m, MyRewardsFragment.class).getView(), R.id.rv_my_rewards) > 0);
    }

    @Test
    public void redeemReward_withoutEnoughPointsIsRefused() {
        logIn(MEMBER);
        // Only the stored balance is lowered, so the refusal asserted below comes from the app's
        // own check.
        AppPreference.Companion.getInstance(RuntimeEnvironment.getApplication()).putString("point", "100");
        RewardDetailActivity a = openReward("801");
        a.findViewById(R.id.tv_reward_detail_redeem_button).performClick();
        idle();
        assertEquals("Insufficient Points for this redemption.", latestDialogText());
        // and the stand-in refuses it too
        assertEquals("Insufficient points for this redemption.", post("api2/checkout.php", new FormBody.Builder()
                .add("itemid", "804").add("custid", "100001").add("qty", "1").add("collection_method", "1").build())
                .get("message").getAsString());

        // points for one of the reward but not for two
        ShadowDialog.getLatestDialog().dismiss();
        // 500 points cover one of this reward, so a refusal after the plus tap shows that the
        // check counts the chosen quantity.
        AppPreference.Companion.getInstance(RuntimeEnvironment.getApplication()).putString("point", "500");
        a.findViewById(R.id.iv_plus).performClick();
        a.findViewById(R.id.tv_reward_detail_redeem_button).performClick();
        idle();
        // The earlier dialog was dismissed, so a latest dialog that is showing means a new refusal
        // was raised.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Insufficient Points for this redemption.", latestDialogText());
    }

    @Test
    public void redeemReward_withoutAnIdAsksForItFirst() {
        logIn(MEMBER);
        // An empty stored ID sends redeem to the ID step instead of the confirm sheet.
        AppPreference.Companion.getInstance(RuntimeEnvironment.getApplication()).putString("user_nric", "");
        RewardDetailActivity a = openReward("801");
        a.findViewById(R.id.tv_reward_detail_redeem_button).performClick();
        idle();
        assertTrue(a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CheckoutNRICFragment));
    }

    @Test
    public void useVoucher_showsItsCodeAndAUsedVoucherCantBeUsedAgain() {
        logIn(MEMBER);
        String code = post("api2/checkout.php", new FormBody.Builder().add("itemid", "802").add("custid", MEMBER)
                .add("qty", "1").add("collection_method", "1").build()).get("code").getAsString();
        JsonArray wallet = TestServer().member(MEMBER).getAsJsonArray("wallet");
        // The newest voucher is the last entry of the member's wallet array; its id is what the
        // detail screen loads by.
        String id = wallet.get(wallet.size() - 1).getAsJsonObject().get("id").getAsString();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MyRewardDetailActivity.class).putExtra("item_id", id).putExtra("type", "reward");
        MyRewardDetailActivity a = Robolectric.buildActivity(MyRewardDetailActivity.class, open).setup().get();
        View use = a.findViewById(R.id.tv_reward_detail_use_voucher);
        // The use button is looked up before loading finishes but tapped only once the title has
        // appeared.
        waitFor(() -> ((TextView) a.findViewById(R.id.tv_reward_detail_title)).getText().length() > 0);
        use.performClick();
        idle();
        UseVoucherFragment sheet = (UseVoucherFragment) a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UseVoucherFragment).findFirst().get();
        // The sheet's code text must equal the code the checkout call returned.
        assertEquals(code, ((TextView) sheet.requireView().findViewById(R.id.tv_qr_code)).getText().toString());

        // the merchant takes it; the voucher then shows as used, without the use button
        assertEquals("success", post("merchant/use_voucher.php", new FormBody.Builder().add("code", code).build()).get("status").getAsString());
        // After the merchant call above marks the code used, a second screen built from the same
        // intent reloads the voucher and must hide the use button.
        MyRewardDetailActivity again = Robolectric.buildActivity(MyRewardDetailActivity.class, open).setup().get();
        waitFor(() -> ((TextView) again.findViewById(R.id.tv_reward_detail_title)).getText().length() > 0);
        assertEquals(View.GONE, again.findViewById(R.id.tv_reward_detail_use_voucher).getVisibility());
    }

    /**
     * Gives the shared SogoServer from TestServer.get(), whose member records the assertions read.
     */
    private static com.dorlario.mysogo.server.SogoServer TestServer() {
        return com.dorlario.mysogo.TestServer.get();
    }
}
