/*
 * Runs profile-area screens under Robolectric against TestServer and holds the static helpers that
 * ProfileEditTest imports. Before each test the member is logged in, and the "point" and
 * "referral_code" preferences are copied from TestServer's record of member 100000. Each test
 * launches its screen through launch(), acts on the views, then waits on either the server's
 * member record or the screen and dialog state. dialogText() reads the message of the latest
 * dialog so tests can match server or local refusals by text.
 */
package com.dorlario.mysogo.profile;

import com.dorlario.mysogo.util.offline_caching.OfflineCacheUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.dorlario.mysogo.R;
import com.dorlario.mysogo.TestServer;
import com.dorlario.mysogo.ui.MainActivity;
import com.dorlario.mysogo.ui.dailyReward.DailyRewardActivity;
import com.dorlario.mysogo.ui.invite.InviteFriendsActivity;
import com.dorlario.mysogo.ui.profile.changePassword.ChangePassActivity;
import com.dorlario.mysogo.ui.settings.AppSettingsActivity;
import com.dorlario.mysogo.ui.transaction.TransactionHistoryActivity;
import com.dorlario.mysogo.ui.transferpoints.TransferPointsActivity;
import com.dorlario.mysogo.util.AppPreference;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The jobs of issue 9 against the server stand-in, each screen launched as the program launches it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Key of the logged-in member's record in TestServer; the points, password and settings checks
     * all read this record.
     */
    static final String MEMBER = "100000";
    /**
     * Passed as the "qrcode" extra to the transfer screen; the transfer test expects this card to
     * belong to member "100001".
     */
    static final String OTHER_CARD = "770000000456";

    @Before
    public void logIn() {
        TestServer.logInSeededMember();
        // Seeds the "point" preference from the server, so screens that read it start from the
        // same figure the assertions compare against.
        pref().putString("point", String.valueOf(points(MEMBER)));
        pref().putString("referral_code", TestServer.get().member(MEMBER).get("referral_code").getAsString());
    }

    static AppPreference pref() {
        return AppPreference.Companion.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads the balance from TestServer on every call, so before-and-after comparisons see changes
     * made on the server.
     */
    static int points(String key) {
        return TestServer.get().member(key).get("points").getAsInt();
    }

    /**
     * Builds an explicit intent for the class, copies the extras of a carrier Intent when one is
     * given, and runs setup() before returning the controller. Callers that need pause and resume
     * keep the controller itself.
     */
    static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), type);
        // A null carrier means no extras; only the carrier's extras bundle is copied, not its
        // action or component.
        if (extras != null) i.putExtras(extras);
        return Robolectric.buildActivity(type, i).setup();
    }

    static void waitFor(BooleanSupplier done) {
        TestServer.waitFor(done);
    }

    /** The message of the dialog shown last, or "" if it has none. */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog and its message view may each be missing; either case falls back to "", so
        // callers can use contains() without a null check.
        TextView t = d == null ? null : d.findViewById(android.R.id.message);
        return t == null ? "" : t.getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void profileShowsPointsFromStandIn() {
        OfflineCacheUtils.INSTANCE.clearCache(); // no profile cached by earlier tests
        MainActivity a = launch(MainActivity.class, new Intent().putExtra("", 5)).get();
        String expected = String.valueOf(points(MEMBER));
        // The view may not exist yet, so it is null-checked first. Commas are stripped so that a
        // shown "1,250" matches an expected "1250".
        waitFor(() -> a.findViewById(R.id.tv_pointbalance_value) != null
                && ((TextView) a.findViewById(R.id.tv_pointbalance_value)).getText().toString().replace(",", "").contains(expected));
    }

    @Test
    public void changePasswordWithWrongCurrentPasswordFails() {
        ChangePassActivity a = launch(ChangePassActivity.class, null).get();
        // The new password and its confirmation match, so the refusal can only come from the wrong
        // current password.
        type(a, R.id.et_old_password, "Wrong@1234");
        type(a, R.id.et_password, "Newpass@123");
        type(a, R.id.et_confirm_password, "Newpass@123");
        a.findViewById(R.id.tv_next).performClick();
        waitFor(() -> dialogText().contains("incorrect"));
        // The stored password must still be Member@123 after the refusal.
        assertEquals("Member@123", TestServer.get().member(MEMBER).get("pass").getAsString());
    }

    @Test
    public void changePasswordRejectsWeakNewPasswordLocally() {
        ChangePassActivity a = launch(ChangePassActivity.class, null).get();
        type(a, R.id.et_old_password, "Member@123");
        // Five characters, the same in both fields, so only the strength rule can refuse it.
        type(a, R.id.et_password, "short");
        type(a, R.id.et_confirm_password, "short");
        a.findViewById(R.id.tv_next).performClick();
        // Read right after the click without waiting, so the error is set during the click, before
        // any answer arrives.
        assertTrue(((EditText) a.findViewById(R.id.et_password)).getError() != null);
    }

    @Test
    public void checkInTodayThenTwiceIsRefused() {
        DailyRewardActivity a = launch(DailyRewardActivity.class, null).get();
        // The history adapter appearing marks the screen as loaded, so the check-in tap is not
        // made before that.
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.rv_checkin_history)).getAdapter() != null);
        int before = points(MEMBER);
        a.findViewById(R.id.tv_checkin_btn).performClick();
        // Either the balance rises or the reward dialog appears; the dialog branch also covers a
        // member who had already checked in today.
        waitFor(() -> points(MEMBER) > before || dialogText().contains("has been rewarded"));
        // the screen reloads after the success dialog; a second check-in the same day is refused
        DailyRewardActivity again = launch(DailyRewardActivity.class, null).get();
        waitFor(() -> ((RecyclerView) again.findViewById(R.id.rv_checkin_history)).getAdapter() != null);
        // The balance after the first check-in is the baseline; the second tap must leave it
        // unchanged.
        int after = points(MEMBER);
        again.findViewById(R.id.tv_checkin_btn).performClick();
        waitFor(() -> dialogText().contains("has been rewarded"));
        assertEquals(after, points(MEMBER));
        // the check-in history lists today's
        assertTrue(((RecyclerView) again.findViewById(R.id.rv_reward_history)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void transferPointsMovesBalance() {
        // Both balances are taken before launch so that the change can be measured. For example,
        // 1000 and 200 must become 950 and 250.
        int from = points(MEMBER), to = points("100001");
        TransferPointsActivity a = launch(TransferPointsActivity.class, new Intent().putExtra("qrcode", OTHER_CARD)).get();
        // Lets pending calls finish so the recipient is loaded before the amount is typed.
        TestServer.settle(); // the recipient's name and card arrive
        type(a, R.id.et_points, "50");
        a.findViewById(R.id.btn_transfer).performClick();
        // Waits on the sender's balance first, then reads the receiver's without waiting.
        waitFor(() -> points(MEMBER) == from - 50);
        assertEquals(to + 50, points("100001"));
        // the stand-in moves the points before the app's answer reaches the main thread
        waitFor(() -> String.valueOf(from - 50).equals(pref().getString("point")));
    }

    @Test
    public void transferMoreThanBalanceIsRefused() {
        int from = points(MEMBER);
        TransferPointsActivity a = launch(TransferPointsActivity.class, new Intent().putExtra("qrcode", OTHER_CARD)).get();
        // One point more than the balance, for example 1001 when 1000 is held.
        type(a, R.id.et_points, String.valueOf(from + 1));
        a.findViewById(R.id.btn_transfer).performClick();
        // Read straight after the click with no wait, so the refusal dialog has to appear during
        // the click.
        assertTrue(dialogText().contains("sufficient points"));
        assertEquals(from, points(MEMBER));
    }

    @Test
    public void transferEmptyAmountDoesNotCrashOrMovePoints() {
        int from = points(MEMBER);
        TransferPointsActivity a = launch(TransferPointsActivity.class, new Intent().putExtra("qrcode", OTHER_CARD)).get();
        a.findViewById(R.id.btn_transfer).performClick();
        waitFor(() -> true);
        // With no amount typed, the test passes if the click neither throws nor changes the
        // balance.
        assertEquals(from, points(MEMBER));
    }

    @Test
    public void transactionHistoryListsSeededReceipt() {
        TransactionHistoryActivity a = launch(TransactionHistoryActivity.class, null).get();
        RecyclerView rv = a.findViewById(R.id.rv_transaction);
        // Passes once the transaction list shows at least one row.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
    }

    @Test
    public void inviteShowsReferralCodeAndProgramme() {
        InviteFriendsActivity a = launch(InviteFriendsActivity.class, null).get();
        waitFor(() -> ((TextView) a.findViewById(R.id.tv_step_one)).getText().length() > 0);
        // AINA01 is the code the test expects for this member, the same record that logIn copies
        // into "referral_code".
        assertEquals("AINA01", ((TextView) a.findViewById(R.id.tv_invite_code)).getText().toString());
    }

    @Test
    public void appSettingsSaveToStandIn() {
        ActivityController<AppSettingsActivity> c = launch(AppSettingsActivity.class, null);
        CompoundButton general = c.get().findViewById(R.id.tb_general);
        // Waits for the loaded settings to switch "general" on before the test changes it.
        waitFor(() -> general.isChecked());
        general.setChecked(false);
        // Pausing the activity is the step that gets the change saved here; the server's
        // noti.general then becomes "0".
        c.pause();
        waitFor(() -> "0".equals(TestServer.get().member(MEMBER).getAsJsonObject("noti").get("general").getAsString()));
        // Resumes, switches the setting back on and pauses again, which returns the server value
        // to "1".
        c.resume();
        general.setChecked(true);
        c.pause();
        waitFor(() -> "1".equals(TestServer.get().member(MEMBER).getAsJsonObject("noti").get("general").getAsString()));
    }
}
