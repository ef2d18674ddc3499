/*
 * Drives the app's account screens under Robolectric against the local TestServer, then checks
 * both the screens and the member record the server holds. Helpers near the top create members,
 * post forms directly, read server fields, and find started intents, shown fragments and dialogs.
 * Each test launches an activity, clicks its views, and waits on server or preference state. It
 * then follows the intent that activity started into the next activity. The server, the
 * preferences from pref() and the seeded member MEMBER are shared by all tests, so a test that
 * changes the seeded member's data sets it back.
 */
package com.dorlario.mysogo.profile;

import static com.dorlario.mysogo.profile.ProfileTest.MEMBER;
import static com.dorlario.mysogo.profile.ProfileTest.dialogText;
import static com.dorlario.mysogo.profile.ProfileTest.launch;
import static com.dorlario.mysogo.profile.ProfileTest.points;
import static com.dorlario.mysogo.profile.ProfileTest.pref;
import static com.dorlario.mysogo.profile.ProfileTest.type;
import static com.dorlario.mysogo.profile.ProfileTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.dorlario.mysogo.R;
import com.dorlario.mysogo.TestServer;
import com.dorlario.mysogo.data.remote.model.transaction.DataItem;
import com.dorlario.mysogo.data.remote.model.transaction.TransactionItem;
import com.dorlario.mysogo.eventbus.MigratedUser;
import com.dorlario.mysogo.ui.MainActivity;
import com.dorlario.mysogo.ui.dailyReward.DailyRewardActivity;
import com.dorlario.mysogo.ui.invite.InviteFriendsActivity;
import com.dorlario.mysogo.ui.profile.changePassword.ChangePassActivity;
import com.dorlario.mysogo.ui.profile.edit.ProfileEditActivity;
import com.dorlario.mysogo.ui.profile.password.ProfilePasswordActivity;
import com.dorlario.mysogo.ui.profile.setPassword.SetProfilePasswordActivity;
import com.dorlario.mysogo.ui.profile.view.verifyOTP.VerifyOTPActivity;
import com.dorlario.mysogo.ui.profile.view.verifyPhone.VerifyPhoneActivity;
import com.dorlario.mysogo.ui.settings.AppSettingsActivity;
import com.dorlario.mysogo.ui.settings.SettingsActivity;
import com.dorlario.mysogo.ui.transaction.TransactionDetailActivity;
import com.dorlario.mysogo.ui.transaction.TransactionHistoryActivity;
import com.dorlario.mysogo.ui.transaction.ViewReceiptActivity;
import com.dorlario.mysogo.ui.transaction.setPassword.SetPasswordActivity;
import com.dorlario.mysogo.ui.wallet.WalletFragment;
import com.dorlario.mysogo.util.BarcodePreview;
import com.dorlario.mysogo.util.offline_caching.OfflineCacheUtils;
import com.dorlario.mysogo.view.dialog.BarcodePreviewDialog;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Issue-9 jobs not in ProfileTest/ProfileEditTest; changes of password, number or type run as a new member. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Password given to every member that join registers and then used to log in;
     * changePasswordFromManagePassword types it as the old password.
     */
    static final String PASS = "Start@2024";

    /** A form POSTed to the stand-in as another device would; its answer. */
    static JsonObject post(String path, String... fields) {
        // Fields come as alternating name/value pairs: post(path, "custid", "7", "righthere", "1")
        // adds two fields. With an odd count, the last name has no value and fields[i + 1] throws
        // ArrayIndexOutOfBoundsException.
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        // A fresh OkHttpClient makes each call outside the app, and try-with-resources closes the
        // response once its body has been read.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(TestServer.get().baseUrl() + path)
                .post(form.build()).build()).execute()) {
            // The whole body must be a JSON object; any other answer makes getAsJsonObject throw.
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        } catch (java.io.IOException e) {
            // IOException is wrapped unchecked so that helpers and waitFor lambdas calling post
            // need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** A new member with number +60 phone, logged in; its custid. */
    static String join(String email, String phone) {
        // The server answer must carry custid; Gson's get returns null for a missing member, and
        // getAsString on it throws NullPointerException.
        String custid = post("api2/register.php", "email", email, "pass", PASS, "fname", "Test", "lname", "Member",
                "phone_country", "60", "phone", phone).get("custid").getAsString();
        // Logging in with the same email and PASS gives the app this member's session, so the
        // screens launched next act on it.
        TestServer.logIn(email, PASS);
        return custid;
    }

    /** A member signed up with a social account (no password); the app holds its custid. */
    static String socialMember(String email) {
        // With no pass field and a social type and token (the email reused as token), the member
        // is created without a password.
        String custid = post("api2/register.php", "email", email, "fname", "Test", "lname", "Member",
                "socialmediatype", "google", "socialmediatoken", email).get("custid").getAsString();
        // With no password to log in with, the member's ids are written straight into the app's
        // preferences after TestServer.pointApp.
        TestServer.pointApp();
        pref().putString("customer_id", custid);
        pref().putString("merchant_id", "44");
        return custid;
    }

    /**
     * Reads one field of the server's stored member as a string; tests poll it inside waitFor to
     * learn that the server applied a change.
     */
    static String held(String custid, String field) {
        return TestServer.get().member(custid).get(field).getAsString();
    }

    /**
     * Pending transactions run first, so a fragment a click just put in R.id.container is found;
     * the result is null when the container is empty.
     */
    static Fragment shown(FragmentActivity a) {
        a.getSupportFragmentManager().executePendingTransactions();
        return a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static void enterOtp(View root, String code) {
        // The four OTP boxes in order; code must have at least four characters, so "4821" puts 4,
        // 8, 2, 1 in them, and a shorter code makes substring throw.
        int[] boxes = {R.id.et_first_digit, R.id.et_second_digit, R.id.et_third_digit, R.id.et_fourth_digit};
        for (int i = 0; i < 4; i++) ((EditText) root.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        root.findViewById(R.id.tv_next).performClick();
    }

    /**
     * Both fields get the same text, so the screen's confirmation check matches before tv_next
     * submits.
     */
    static void passwords(View root, String password) {
        ((TextView) root.findViewById(R.id.et_password)).setText(password);
        ((TextView) root.findViewById(R.id.et_confirm_password)).setText(password);
        root.findViewById(R.id.tv_next).performClick();
    }

    /**
     * The decor view is the window's top view, so findViewById on it reaches any view of the
     * activity's layout.
     */
    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * Each getNextStartedActivity removes one intent from the queue. Intents before the match are
     * dropped, so a later call only sees intents started after it. Implicit intents with no
     * component are skipped.
     */
    static Intent started(Activity a, Class<?> screen) {
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    /**
     * Measuring 480 wide and at most 4000 tall, then laying out, makes the layout manager create
     * the rows that fit. findViewByPosition returns null for a row outside that area.
     */
    static View row(RecyclerView rv, int n) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 480, 4000);
        return rv.getLayoutManager().findViewByPosition(n);
    }

    /** Waits for a dialog holding view id, taps it and lets its listeners run. */
    static void tapDialog(int id) {
        // The dialog may appear only after a server answer, so the wait is for both a dialog and
        // the view inside it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        // Lets the work started by the click, including server calls, finish before the caller
        // checks its result.
        TestServer.idle();
    }

    /**
     * The latest dialog must be an androidx AlertDialog for the cast below; its positive button is
     * tapped once its text contains message.
     */
    static void okOn(String message) {
        waitFor(() -> dialogText().contains(message));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.idle();
    }

    // ---- profile edit ----

    @Test
    public void changeMobileNumberWithAResentOtp() {
        // The member joins with one number and changes to another; the server keys OTPs by country
        // code plus number, so "60" + "123460002" gives "60123460002".
        String custid = join("phone.change@example.com", "123460001");
        ProfileEditTest.writeMalls();
        ProfileEditActivity a = launch(ProfileEditActivity.class, null).get();
        // A filled first name shows the profile has loaded; editing earlier could have the loaded
        // values overwrite the change.
        waitFor(() -> ((EditText) a.findViewById(R.id.et_first_name)).getText().length() > 0);
        a.findViewById(R.id.iv_edit_mobile).performClick();
        Fragment phone = shown(a);
        TestServer.idle(); // the country-code spinner reports its selection once laid out
        ((TextView) phone.requireView().findViewById(R.id.et_phone)).setText("123460002");
        phone.requireView().findViewById(R.id.tv_next).performClick();
        // Waits both for the OTP to be issued and for the container to hold a fragment other than
        // the phone one, that is, the OTP screen.
        waitFor(() -> TestServer.get().lastOtp("60123460002") != null && shown(a) != phone);
        String first = TestServer.get().lastOtp("60123460002");
        View otp = shown(a).requireView();
        // The resend tap below only takes effect once the countdown has ended. The next wait then
        // proves the server issued a code different from first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2).plusSeconds(1)); // the countdown ends
        otp.findViewById(R.id.tv_resend).performClick();
        waitFor(() -> !first.equals(TestServer.get().lastOtp("60123460002")));
        enterOtp(otp, TestServer.get().lastOtp("60123460002"));
        waitFor(() -> "123460002".equals(held(custid, "phone")));
        // Beyond the new number being stored, the server must mark it verified.
        assertTrue(TestServer.get().member(custid).get("phone_verified").getAsBoolean());
        okOn("successfully updated");
        // The success dialog's OK leads back to a fresh edit screen.
        started(a, ProfileEditActivity.class);
    }

    @Test
    public void savingAFullProfileEarnsTheCompleteProfilePoints() {
        // Every profile field is posted up front, so the edit screen loads a complete profile and
        // a plain save completes it.
        String custid = join("complete@example.com", "123460011");
        post("api2/updateProfile.php", "custid", custid, "nric", "900101145678", "dob", "01/01/1990", "gender", "2",
                "race", "Malay", "address1", "1 Jalan Satu", "address2", "Taman Dua", "city", "Petaling Jaya",
                "state", "Selangor", "postcode", "47300", "id_type", "1", "mall", "1");
        ProfileEditTest.writeMalls();
        int before = points(custid);
        ProfileEditActivity a = launch(ProfileEditActivity.class, null).get();
        // The postcode is among the last fields posted, so its being filled stands for the whole
        // posted profile having loaded.
        waitFor(() -> ((EditText) a.findViewById(R.id.et_postcode)).getText().length() > 0);
        a.findViewById(R.id.btn_save).performClick();
        okOn("updated");
        // Completing the profile is worth 200 points on the server; points is compared with the
        // balance read before the save.
        waitFor(() -> points(custid) == before + 200);
        tapDialog(R.id.tv_next); // the dialog_profile_completed dialog
        // The extra under the empty key must be 5, the same value setPasswordFromTheProfileRow
        // checks.
        assertEquals(5, started(a, MainActivity.class).getIntExtra("", 0));
    }

    // ---- passwords ----

    @Test
    public void changePasswordFromManagePassword() {
        String custid = join("change.pass@example.com", "123460021");
        ProfilePasswordActivity manage = launch(ProfilePasswordActivity.class, null).get();
        manage.findViewById(R.id.tv_change_password).performClick();
        // Robolectric does not start activities itself, so the intent ProfilePasswordActivity
        // started is found and its extras are used to launch the next screen.
        ChangePassActivity a = launch(ChangePassActivity.class, new Intent().putExtras(started(manage, ChangePassActivity.class))).get();
        type(a, R.id.et_old_password, PASS);
        passwords(root(a), "Changed@2024");
        // The server's pass must change first; the dialog tap after it makes the app save the new
        // password under pw_str.
        waitFor(() -> "Changed@2024".equals(held(custid, "pass")));
        tapDialog(R.id.tv_btn_ok);
        assertEquals("Changed@2024", pref().getString("pw_str"));
        started(a, ProfilePasswordActivity.class);
    }

    /** Forgot password: the dialog by SMS or e-mail, the code sent, the OTP, the new password. */
    static void resetForgotten(boolean bySms, String email, String phone) {
        String custid = join(email, phone);
        ProfilePasswordActivity a = launch(ProfilePasswordActivity.class, null).get();
        a.findViewById(R.id.tv_forgot_password).performClick();
        // The forgot-password tap shows a dialog; all later steps use this same dialog object.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(bySms ? R.id.btn_send_sms : R.id.btn_send_email).performClick();
        // Lets the dialog switch to the phone or email field chosen by the button.
        TestServer.idle();
        ((TextView) d.findViewById(bySms ? R.id.et_pw_phone : R.id.et_pw_email)).setText(bySms ? phone : email);
        d.findViewById(R.id.btn_submit).performClick();
        // The key lastOtp is looked up by: "60" + phone for SMS, for example "60123460031", and
        // the email otherwise.
        String to = bySms ? "60" + phone : email;
        // The OTP must be issued and the OTP fragment shown in the container before the code can
        // be typed.
        waitFor(() -> TestServer.get().lastOtp(to) != null && shown(a) != null);
        enterOtp(shown(a).requireView(), TestServer.get().lastOtp(to));
        // The password fragment replaces the OTP one only after the code is accepted; waiting for
        // et_confirm_password tells the two apart.
        waitFor(() -> shown(a).requireView().findViewById(R.id.et_confirm_password) != null);
        passwords(shown(a).requireView(), "Reset@2024");
        waitFor(() -> "Reset@2024".equals(held(custid, "pass")));
    }

    @Test
    public void forgottenPasswordIsResetBySms() {
        resetForgotten(true, "forgot.sms@example.com", "123460031");
    }

    @Test
    public void forgottenPasswordIsResetByEmail() {
        resetForgotten(false, "forgot.mail@example.com", "123460032");
    }

    @Test
    public void setPasswordFromTheProfileRow() {
        String custid = socialMember("set.pass@example.com");
        // ProfileActivity's "Set password" row passes empty extras
        Intent extras = new Intent();
        // All seven keys are put as empty strings, so the screen reads "" rather than null for
        // each.
        for (String k : new String[]{"date", "tid", "treason", "type", "status", "title", "point"}) extras.putExtra(k, "");
        SetPasswordActivity a = launch(SetPasswordActivity.class, extras).get();
        passwords(root(a), "First@2024");
        waitFor(() -> "First@2024".equals(held(custid, "pass")));
        tapDialog(R.id.tv_btn_ok);
        // Setting the first password ends on the main screen with the same extra as a completed
        // profile.
        assertEquals(5, started(a, MainActivity.class).getIntExtra("", 0));
    }

    @Test
    public void setProfilePassword() {
        String custid = socialMember("set.profile.pass@example.com");
        SetProfilePasswordActivity a = launch(SetProfilePasswordActivity.class, null).get();
        passwords(root(a), "Second@2024");
        waitFor(() -> "Second@2024".equals(held(custid, "pass")));
        tapDialog(R.id.tv_btn_ok); // dialog_simple with the answer's message
        // The OK tap closes the screen instead of starting another.
        assertTrue(a.isFinishing());
    }

    @Test
    public void verifyPhoneThenOtpThenTheTouristApplication() {
        String custid = join("tourist@example.com", "123460041");
        VerifyPhoneActivity phone = launch(VerifyPhoneActivity.class, null).get();
        // A number different from the one the member joined with, so the server's phone change
        // shows the verification went through.
        type(phone, R.id.et_phone, "123460042");
        phone.findViewById(R.id.tv_next).performClick();
        // peek leaves the intent queued, so started below still finds it.
        waitFor(() -> shadowOf(phone).peekNextStartedActivity() != null);
        VerifyOTPActivity otp = launch(VerifyOTPActivity.class, new Intent().putExtras(started(phone, VerifyOTPActivity.class))).get();
        enterOtp(root(otp), TestServer.get().lastOtp("60123460042"));
        waitFor(() -> "123460042".equals(held(custid, "phone")));
        okOn("successfully updated");
        Intent main = started(otp, MainActivity.class);
        // Before the main screen opens, the app has flagged a tourist application in preferences.
        assertEquals("TRUE", pref().getString("APPLY_TOURIST"));
        // Launching main with the extras opens the profile screen, which sends the application.
        // The server's user_type then becomes tourist and the flag goes back to FALSE.
        launch(MainActivity.class, new Intent().putExtras(main)); // the profile screen applies
        waitFor(() -> "tourist".equals(held(custid, "user_type")));
        waitFor(() -> "FALSE".equals(pref().getString("APPLY_TOURIST")));
    }

    // ---- transactions ----

    static TransactionHistoryActivity history() {
        // The seeded member has transactions on the server; the wait ends when the first grouped
        // rows are in the adapter.
        TestServer.logInSeededMember();
        TransactionHistoryActivity a = launch(TransactionHistoryActivity.class, null).get();
        RecyclerView rv = a.findViewById(R.id.rv_transaction);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return a;
    }

    static List<String> ids(TransactionHistoryActivity a) {
        List<String> out = new ArrayList<>();
        // Flattens the groups in order, each TransactionItem's data in turn, so index 0 is the
        // first entry of the first group.
        for (TransactionItem t : a.getItems()) for (DataItem d : t.getData()) out.add(d.getId());
        return out;
    }

    static View transactionRow(TransactionHistoryActivity a, int n) {
        // Lays out the outer list, takes its first group row, and returns row n of that group's
        // nested rv_child list. n therefore only counts rows within the first group.
        return row(row(a.findViewById(R.id.rv_transaction), 0).findViewById(R.id.rv_child), n);
    }

    static void pick(FragmentActivity a, int textView, int position) {
        a.findViewById(textView).performClick();
        TestServer.idle();
        // reduce keeps the last DialogFragment in the manager's list, the picker sheet the tap
        // just added.
        DialogFragment sheet = (DialogFragment) a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).reduce((x, y) -> y).get();
        // The row must be laid out at that position; a null from row makes performClick throw.
        row(sheet.requireView().findViewById(R.id.rv_item), position).performClick();
    }

    @Test
    public void historyByMonthAndYearThenOpenOne() {
        TransactionHistoryActivity a = history();
        View none = a.findViewById(R.id.tv_no_transactions);
        // Calendar.MONTH counts from 0, so adding 1 gives the picker row of this month, 1 to 12.
        int thisMonth = Calendar.getInstance().get(Calendar.MONTH) + 1; // picker row 1 is January
        // thisMonth % 12 + 1 is next month, with December (12) wrapping to January row 1. In
        // March, 3 picks row 4, a month with no transactions, so the empty view shows.
        pick(a, R.id.tv_month, thisMonth % 12 + 1);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        pick(a, R.id.tv_month, thisMonth);
        waitFor(() -> none.getVisibility() == View.GONE);
        // Each month or year pick must show or hide the empty view before the next pick, so every
        // filter change is checked on its own.
        pick(a, R.id.tv_year, 1); // last year
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        pick(a, R.id.tv_year, 0);
        waitFor(() -> none.getVisibility() == View.GONE);
        transactionRow(a, 0).performClick(); // open one
        // The detail screen gets the first transaction's id as tid.
        assertEquals(ids(a).get(0), started(a, TransactionDetailActivity.class).getStringExtra("tid"));
    }

    static void menu(TransactionHistoryActivity a, int item) {
        a.findViewById(R.id.iv_more_option).performClick();
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        // The menu item's listener is called directly with the item, the same call a tap on the
        // shown popup makes.
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(item));
    }

    @Test
    public void archiveAndUnarchiveATransaction() {
        TransactionHistoryActivity a = history();
        String id = ids(a).get(0);
        // Archiving removes the id from the main list; menu_archive switches to the archived list,
        // where it appears.
        transactionRow(a, 0).findViewById(R.id.iv_archive_transaction).performClick();
        waitFor(() -> !ids(a).contains(id));
        menu(a, R.id.menu_archive); // the archived view
        waitFor(() -> ids(a).contains(id));
        // The id's place in the archived list is looked up, since its order there can differ from
        // the main list.
        transactionRow(a, ids(a).indexOf(id)).findViewById(R.id.iv_unarchive_transaction).performClick();
        waitFor(() -> !ids(a).contains(id));
        menu(a, R.id.menu_unarchive);
        waitFor(() -> ids(a).contains(id));
    }

    /** Seeded receipt n opened as the history opens it, release tapped and confirmed. */
    static TransactionDetailActivity releaseReceipt(int n) {
        // Seeded receipts are R0, R1 and so on; a Pending Receipt is the case where the detail
        // screen offers a release.
        Intent extras = new Intent().putExtra("date", "2025-12-01 10:00:00").putExtra("tid", "R" + n).putExtra("treason", "")
                .putExtra("type", "Receipt").putExtra("status", "Pending").putExtra("title", "").putExtra("point", "");
        TransactionDetailActivity a = launch(TransactionDetailActivity.class, extras).get();
        View release = a.findViewById(R.id.tv_release_points);
        // String.valueOf turns a missing RECEIPT_NUMBER into "null", so the check keeps failing
        // instead of throwing while the detail is still loading.
        waitFor(() -> release.getVisibility() == View.VISIBLE && String.valueOf(pref().getString("RECEIPT_NUMBER")).startsWith("RC-"));
        release.performClick();
        // Taps proceed in the release confirmation dialog, which brings up the password dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_release_proceed).performClick();
        return a;
    }

    @Test
    public void aPlainPointsLineShowsItsRowsAndNoReleaseButton() {
        TestServer.logInSeededMember();
        // A Points line with no status, treason or title extras; the remarks show and the release
        // button stays hidden.
        Intent extras = new Intent().putExtra("date", "2025-12-01 10:00:00").putExtra("tid", "P0").putExtra("type", "Points");
        TransactionDetailActivity a = launch(TransactionDetailActivity.class, extras).get();
        TextView points = a.findViewById(R.id.tv_detail_points_value);
        waitFor(() -> points.getText().length() > 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.cl_detail_remarks).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_release_points).getVisibility());
    }

    @Test
    public void releaseReceiptPointsWithThePassword() {
        TestServer.logInSeededMember();
        int before = points(MEMBER);
        releaseReceipt(0);
        Dialog password = ShadowDialog.getLatestDialog();
        EditText typed = password.findViewById(R.id.et_current_password);
        typed.setText("Wrong@1234");
        // A wrong password leaves an error on the field and nothing is released; the right one
        // releases 128 points for R0.
        password.findViewById(R.id.tv_submit).performClick();
        assertNotNull(typed.getError());
        typed.setText("Member@123");
        password.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> points(MEMBER) == before + 128);
    }

    @Test
    public void releaseWithNoPasswordSetsOneFirst() {
        TestServer.logInSeededMember();
        // Without a saved password, release sends the member to SetPasswordActivity instead of
        // asking for the password.
        pref().putBoolean("PASSWORD_SAVED", false);
        int before = points(MEMBER);
        TransactionDetailActivity d = releaseReceipt(1);
        SetPasswordActivity a = launch(SetPasswordActivity.class, new Intent().putExtras(started(d, SetPasswordActivity.class))).get();
        // Setting it completes the pending release of R1, worth 60 points, then returns to R1's
        // detail screen.
        passwords(root(a), "Member@123"); // the same one, so other tests still log in
        tapDialog(R.id.tv_btn_ok);
        waitFor(() -> points(MEMBER) == before + 60);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("R1", started(a, TransactionDetailActivity.class).getStringExtra("tid"));
    }

    @Test
    public void viewReceiptShowsTheReceiptPicture() throws Exception {
        TestServer.logInSeededMember();
        // A 60 by 90 JPEG is taller than wide, which the wait below uses to tell the loaded
        // picture from the placeholder.
        File pic = File.createTempFile("receipt", ".jpg");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The file's URI string is passed as the image extra.
        ViewReceiptActivity a = launch(ViewReceiptActivity.class, new Intent().putExtra("image", pic.toURI().toString())).get();
        ImageView image = a.findViewById(R.id.iv_receipt);
        // the placeholder is square, the picture taller than wide
        waitFor(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicHeight() > image.getDrawable().getIntrinsicWidth());
    }

    // ---- invite, settings ----

    @Test
    public void inviteCopiesTheCodeAndSharesTheMessage() {
        TestServer.logInSeededMember();
        pref().putString("referral_code", "AINA01"); // as the home screen stores them
        pref().putString("referral_url", "https://member.mall.example/loyalty/refer?code=AINA01");
        InviteFriendsActivity a = launch(InviteFriendsActivity.class, null).get();
        TextView code = a.findViewById(R.id.tv_invite_code);
        waitFor(() -> "AINA01".contentEquals(code.getText())); // shown once the programme's answer is in
        code.performClick();
        // Tapping the code puts it on the clipboard as the first item of the primary clip.
        assertEquals("AINA01", a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        a.findViewById(R.id.tv_invite_friends).performClick();
        // The started intent is a chooser; the ACTION_SEND intent with the message sits inside it
        // under EXTRA_INTENT.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("AINA01"));
    }

    @Test
    public void settingsFragmentShowsAndSavesNotificationSettings() {
        TestServer.logInSeededMember();
        ActivityController<MainActivity> c = launch(MainActivity.class, null);
        // SettingsActivity is passed to changeFragment and shown inside the main screen;
        // executePendingTransactions makes its views findable right away.
        c.get().changeFragment(new SettingsActivity(), "settings");
        c.get().getSupportFragmentManager().executePendingTransactions();
        CompoundButton nearby = c.get().findViewById(R.id.tb_nearby);
        // noti_reward being "1" and the nearby toggle being on together show the settings have
        // loaded from the server.
        waitFor(() -> "1".equals(pref().getString("noti_reward")) && nearby.isChecked());
        nearby.setChecked(false);
        c.pause(); // sent on every pause
        // The server's noti object must now hold "0" for righthere.
        waitFor(() -> "0".equals(TestServer.get().member(MEMBER).getAsJsonObject("noti").get("righthere").getAsString()));
        // Puts righthere back to "1" on the server, because the seeded member is shared with later
        // tests.
        post("api2/savenoti.php", "custid", MEMBER, "righthere", "1");
    }

    // ---- the profile tab's rows ----

    /** A new main screen (no profile cached) switched to its profile tab by the bottom bar, once the profile is in. */
    static MainActivity profileTab() {
        // An empty cache makes the profile come from the server, so the point balance filled below
        // marks that answer arriving.
        OfflineCacheUtils.INSTANCE.clearCache();
        BarcodePreview.INSTANCE.setLogoutDialog(null); // as MainSupport.startMain: no card dialog of an earlier test
        MainActivity main = launch(MainActivity.class, null).get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_profile);
        // The profile fragment must exist under its tag and show a point balance before its rows
        // are used.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("profile") != null
                && ((TextView) tab(main).findViewById(R.id.tv_pointbalance_value)).getText().length() > 0);
        return main;
    }

    static View tab(MainActivity main) {
        // Throws if no fragment is tagged profile, since requireView is then called on null.
        return main.getSupportFragmentManager().findFragmentByTag("profile").requireView();
    }

    @Test
    public void eachProfileRowOpensItsScreen() {
        TestServer.logInSeededMember();
        MainActivity main = profileTab();
        View tab = tab(main);
        tab.findViewById(R.id.crown_barcode).performClick(); // member card, with pay by points
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BarcodePreviewDialog && ShadowDialog.getLatestDialog().isShowing());
        // The card dialog shows the card number the server holds for the member.
        assertEquals(held(MEMBER, "card_no"), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_profile_id)).getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.tv_set_password).getVisibility()); // a password is set
        // Pairs of a row's view id and the screen it must start; started drains the queue, so each
        // check only sees intents from its own click.
        Object[][] rows = {{R.id.tv_transaction_history, TransactionHistoryActivity.class},
                {R.id.tv_change_password, ProfilePasswordActivity.class}, {R.id.tv_edit_profile, ProfileEditActivity.class},
                {R.id.tv_app_setting, InviteFriendsActivity.class}, // the row named app settings opens the invite screen
                {R.id.tv_profile_dailyrewards, DailyRewardActivity.class}, {R.id.tv_profile_setting, AppSettingsActivity.class}};
        for (Object[] r : rows) {
            tab.findViewById((Integer) r[0]).performClick();
            started(main, (Class<?>) r[1]);
        }
        // The sticky MigratedUser event, posted when edit profile opens, holds false.
        assertFalse(EventBus.getDefault().getStickyEvent(MigratedUser.class).getMigratedUser()); // posted by edit profile
        tab.findViewById(R.id.tv_profile_game).performClick();
        assertEquals("Coming Soon", dialogText());
        // My rewards swaps the content to the wallet fragment instead of starting an activity.
        tab.findViewById(R.id.tv_profile_rewards).performClick(); // my rewards: the wallet tab in place of the profile
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof WalletFragment);
        // a member with no password: set password in place of change password
        socialMember("rows.no.pass@example.com");
        MainActivity social = profileTab();
        assertEquals(View.GONE, tab(social).findViewById(R.id.tv_change_password).getVisibility());
        tab(social).findViewById(R.id.tv_set_password).performClick();
        // Set password starts SetPasswordActivity with empty extras, so tid reads "".
        assertEquals("", started(social, SetPasswordActivity.class).getStringExtra("tid"));
    }
}
