/*
 * Covers more entry flows: server announcements on the splash screen, the tutorial's migration and
 * problem links, login error replies, migrated members, card migration with a carried-over
 * balance, OTP resend and skip, policy pages, the AuthenticationActivity form and the invite
 * login. It reuses AuthJobsTest's static helpers for typing, settling, login and the OTP and
 * password steps, and adds its own. view finds a view in an activity, dialog or fragment, click
 * clicks and then settles, tick checks a CheckBox, and okLatestAlert confirms the newest
 * AlertDialog. Flows that span activities are chained by opening each activity from the intent the
 * previous one started, so extras the app passes along are kept. Server-side effects are checked
 * through the SogoServer's member records and last sent codes, and announcements and
 * LoginManager.standInAccount are cleared in finally blocks.
 */
package com.dorlario.mysogo.auth;

import static com.dorlario.mysogo.auth.AuthJobsTest.dialogText;
import static com.dorlario.mysogo.auth.AuthJobsTest.enterOtp;
import static com.dorlario.mysogo.auth.AuthJobsTest.enterPassword;
import static com.dorlario.mysogo.auth.AuthJobsTest.loginWith;
import static com.dorlario.mysogo.auth.AuthJobsTest.next;
import static com.dorlario.mysogo.auth.AuthJobsTest.register;
import static com.dorlario.mysogo.auth.AuthJobsTest.settle;
import static com.dorlario.mysogo.auth.AuthJobsTest.shown;
import static com.dorlario.mysogo.auth.AuthJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.dorlario.mysogo.R;
import com.dorlario.mysogo.TestServer;
import com.dorlario.mysogo.server.SogoServer;
import com.dorlario.mysogo.ui.CommonWebviewActivity;
import com.dorlario.mysogo.ui.MainActivity;
import com.dorlario.mysogo.ui.auth.authentication.AuthenticationActivity;
import com.dorlario.mysogo.ui.auth.invite.invitelogin.LoginInviteActivity;
import com.dorlario.mysogo.ui.auth.login.LoginActivity;
import com.dorlario.mysogo.ui.auth.migrateUser.MigrateSelectionActivity;
import com.dorlario.mysogo.ui.auth.newCard.NewCardActivity;
import com.dorlario.mysogo.ui.auth.register.MigrationCompletedFragment;
import com.dorlario.mysogo.ui.auth.register.RegisterActivity;
import com.dorlario.mysogo.ui.auth.register.SkipProfileFragment;
import com.dorlario.mysogo.ui.auth.register.accountinfo.AccountInfoFragment;
import com.dorlario.mysogo.ui.auth.register.confirmMigrationDetails.ConfirmDetailsFragment;
import com.dorlario.mysogo.ui.auth.register.otp.OTPFragment;
import com.dorlario.mysogo.ui.auth.splash.SplashActivity;
import com.dorlario.mysogo.ui.support.general.SupportActivity;
import com.dorlario.mysogo.ui.tutorial.UserTutorialActivity;
import com.dorlario.mysogo.util.AppPreference;
import com.dorlario.mysogo.util.AppUtil;
import com.dorlario.mysogo.view.dialog.ExitApplicationDialog;
import com.dorlario.mysogo.view.dialog.ImageBasedDialog;
import com.dorlario.mysogo.view.dialog.ReceivedEmailDialog;
import com.dorlario.mysogo.view.dialog.ResetPasswordDialog;
import com.dorlario.mysogo.view.dialog.TextBasedDialog;
import com.facebook.login.LoginManager;
import com.google.gson.JsonObject;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start, sign-in and sign-up jobs AuthJobsTest leaves out, each from the screen the program opens. */
@RunWith(RobolectricTestRunner.class)
public class AuthMoreJobsTest {

    /**
     * The intent may be one captured from an earlier screen; setup() has run create, start and
     * resume before the activity is returned.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Resolves the id the same way as AuthJobsTest.type. The result type V is inferred at the call
     * site, so a wrong expected view class only fails with ClassCastException where the value is
     * used.
     */
    private static <V extends View> V view(Object root, int id) {
        return root instanceof Activity ? ((Activity) root).findViewById(id)
                : root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((Fragment) root).requireView().findViewById(id);
    }

    /**
     * Every click is followed by settle, so the caller sees the state after any server round trip
     * the click started.
     */
    private static void click(Object root, int id) {
        view(root, id).performClick();
        settle();
    }

    private static String text(Object root, int id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    private static void tick(Object root, int id) {
        ((CheckBox) view(root, id)).setChecked(true);
    }

    /**
     * The latest dialog must be an androidx AlertDialog; for any other dialog class the cast
     * throws.
     */
    private static void okLatestAlert() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** SplashActivity while the stand-in announces one dialog. */
    private static Activity splashAnnouncing(SogoServer s, String type, String closeType) {
        // type selects the kind of dialog and closeType how it closes, with a fixed message and
        // image URL. The splash is opened only after this, so it sees the announcement on start.
        s.setAlert(type, closeType, "We have news for members", s.baseUrl() + "images/none.png", "");
        Activity a = open(SplashActivity.class, null);
        settle();
        return a;
    }

    /** RegisterActivity: sign up with e-mail and mobile up to the OTP screen. */
    static RegisterActivity toOtp(String email, String phone, String referral) {
        RegisterActivity a = open(RegisterActivity.class, null);
        click(shown(a), R.id.tv_register_mobile);
        Fragment info = shown(a);
        type(info, R.id.et_first_name, "Ravi");
        type(info, R.id.et_last_name, "Kumar");
        type(info, R.id.et_email, email);
        type(info, R.id.et_phone, phone);
        // The referral box is ticked and the code typed only when a referral is given; because
        // tick casts to CheckBox, tv_referral must be a CheckBox.
        if (referral != null) {
            tick(info, R.id.tv_referral);
            type(info, R.id.et_referral, referral);
        }
        tick(info, R.id.cb_agree_dpa);
        click(info, R.id.tv_next);
        // Returns only once the OTP step is showing, so callers can read the code from lastOtp
        // straight away.
        assertTrue(shown(a) instanceof OTPFragment);
        return a;
    }

    @Test
    public void splashShowsServerAnnouncementsBeforeMovingOn() {
        SogoServer s = TestServer.pointApp();
        try {
            Activity a = splashAnnouncing(s, "text", "close");
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d instanceof TextBasedDialog);
            assertEquals("We have news for members", text(d, R.id.tv_description));
            // next is read before the dialog is closed, so null proves the splash held back its
            // navigation while the announcement was up.
            assertNull("no screen change while the announcement shows", next(a));
            click(d, R.id.iv_close);
            // Closing the dialog lets the splash go on to the tutorial, as it does with no
            // session.
            assertEquals(UserTutorialActivity.class.getName(), next(a));

            a = splashAnnouncing(s, "image", "close");
            // An "image" type with the same close type gives ImageBasedDialog, which closes the
            // same way.
            assertTrue(ShadowDialog.getLatestDialog() instanceof ImageBasedDialog);
            click(ShadowDialog.getLatestDialog(), R.id.iv_close);
            assertEquals(UserTutorialActivity.class.getName(), next(a));

            // The "exit" close type gives ExitApplicationDialog, whose OK finishes the splash and
            // starts nothing.
            a = splashAnnouncing(s, "text", "exit");
            assertTrue(ShadowDialog.getLatestDialog() instanceof ExitApplicationDialog);
            click(ShadowDialog.getLatestDialog(), R.id.tv_btn_ok);
            assertTrue(a.isFinishing());
            assertNull(next(a));
        } finally {
            // The announcement is removed in finally, so other tests' splash screens do not show
            // it.
            s.clearAlert();
        }
    }

    @Test
    public void tutorialSyncsAnExistingCardWhenTheServerEnablesMigration() {
        TestServer.pointApp();
        Activity splash = open(SplashActivity.class, null);
        settle();
        // The intent the splash sent is reused, so the tutorial starts with the same extras as in
        // the app.
        Intent toTutorial = shadowOf(splash).getNextStartedActivity();
        UserTutorialActivity tutorial = open(UserTutorialActivity.class, toTutorial);
        ((ViewPager) tutorial.findViewById(R.id.vp_tutorial)).setCurrentItem(4);
        settle();
        // After paging to index 4 and settling, the migration link on that page must be visible
        // before it is clicked.
        assertEquals(View.VISIBLE, view(tutorial, R.id.tv_migrate_user).getVisibility());
        click(tutorial, R.id.tv_migrate_user);
        assertEquals(MigrateSelectionActivity.class.getName(), next(tutorial));
    }

    @Test
    public void loginGoesBackToTheTutorialWhereAProblemIsReportedOrOnToSignUp() {
        TestServer.pointApp();
        // The flag is reset first, so the last check shows that tv_problem set it, not an earlier
        // test.
        SupportActivity.Companion.setNotLoggedIn(false);
        LoginActivity a = open(LoginActivity.class, null);
        click(a, R.id.tv_signup);
        assertEquals(RegisterActivity.class.getName(), next(a));
        click(a, R.id.iv_back);
        // next(a) above already removed the sign-up intent, so the intent read after iv_back is
        // the one for the tutorial.
        Activity tutorial = open(UserTutorialActivity.class, shadowOf(a).getNextStartedActivity());
        settle();
        click(tutorial, R.id.tv_problem);
        assertEquals(SupportActivity.class.getName(), next(tutorial));
        assertTrue(SupportActivity.Companion.getNotLoggedIn());
    }

    @Test
    public void loginErrorPaths() throws Exception {
        SogoServer s = TestServer.pointApp();
        // An address without "@" gets the registered-email message, and "member123" fails the
        // password rule, whose message begins with the 8-character clause.
        loginWith("member.example.com", "Member@123");
        assertEquals("Please key in your registered email address.", dialogText());
        loginWith("member@example.com", "member123");
        assertTrue(dialogText().startsWith("Password must have at least 8 characters"));

        // an account with no password yet (made through Google): the server asks for a reset
        register("no.password@example.com", "", "google", "g-4801");
        LoginActivity a = loginWith("no.password@example.com", "Guess@1234");
        Dialog reset = ShadowDialog.getLatestDialog();
        assertTrue(reset instanceof ResetPasswordDialog);
        // Choosing e-mail in the reset dialog sends a code to the address and shows the OTP
        // fragment inside LoginActivity.
        click(reset, R.id.btn_send_email);
        assertTrue(shown(a) instanceof OTPFragment);
        assertNotNull(s.lastOtp("no.password@example.com"));

        // a social account the server doesn't know: the failure leads on to sign-up
        LoginManager.standInAccount = new JSONObject().put("id", "fb-unknown-4802").put("email", "fb.new@example.com")
                .put("first_name", "New").put("last_name", "Member");
        try {
            a = open(LoginActivity.class, null);
            click(a, R.id.iv_login_facebook);
            assertTrue(dialogText().contains("social media"));
            okLatestAlert();
            Intent signUp = shadowOf(a).getNextStartedActivity();
            assertEquals(RegisterActivity.class.getName(), signUp.getComponent().getClassName());
            // After the alert that mentions social media is confirmed, RegisterActivity opens with
            // the boolean extra "FROM LOGIN" set to true.
            assertTrue(signUp.getBooleanExtra("FROM LOGIN", false));
        } finally {
            LoginManager.standInAccount = null;
        }
    }

    @Test
    public void migratedMemberLoggingInIsSentToNewCardAndGetsAResetLink() {
        SogoServer s = TestServer.pointApp();
        String before = s.lastOtp("migrated@example.com");
        // Any password works for the seeded migrated address: the reply sends the app to
        // NewCardActivity, and that intent is used to open it.
        LoginActivity login = loginWith("migrated@example.com", "Guess@1234");
        Intent toNewCard = shadowOf(login).getNextStartedActivity();
        assertEquals(NewCardActivity.class.getName(), toNewCard.getComponent().getClassName());
        NewCardActivity a = open(NewCardActivity.class, toNewCard);
        click(a, R.id.tv_yes_proceed);
        Dialog d = ShadowDialog.getLatestDialog();
        click(d, R.id.btn_submit);
        // Submitting empty sets an error on the e-mail field and keeps the dialog open, so the
        // same dialog is filled in and submitted again.
        assertEquals("Email cannot be empty", ((TextView) view(d, R.id.et_pw_email)).getError().toString());
        type(d, R.id.et_pw_email, "migrated@example.com");
        click(d, R.id.btn_submit);
        assertEquals("A verification link has been sent to migrated@example.com", dialogText());
        // Passes both when before was null and a code now exists, and when an earlier code was
        // replaced.
        assertNotEquals(before, s.lastOtp("migrated@example.com"));
        okLatestAlert();
        assertEquals(LoginActivity.class.getName(), next(a));
    }

    @Test
    public void signUpWithAnExistingCardCarriesItsBalanceOver() {
        SogoServer s = TestServer.pointApp();
        MigrateSelectionActivity choose = open(MigrateSelectionActivity.class, null);
        click(choose, R.id.tv_sign_up);
        // Started from MigrateSelectionActivity's intent, RegisterActivity begins with card
        // verification instead of the e-mail or mobile choice.
        RegisterActivity a = open(RegisterActivity.class, shadowOf(choose).getNextStartedActivity());
        settle();

        // VerifyCardFragment: the card number and the NRIC on the card
        Fragment verify = shown(a);
        // The card number and ID must match a card the server knows; the following form is filled
        // in from that card.
        type(verify, R.id.et_member_number, "770000000123");
        type(verify, R.id.et_identification, "850505105555");
        click(verify, R.id.tv_next);

        // AccountInfoFragment, filled in from the card
        Fragment info = shown(a);
        assertTrue(info instanceof AccountInfoFragment);
        assertEquals("card.holder@example.com", text(info, R.id.et_email));
        tick(info, R.id.cb_agree_dpa);
        click(info, R.id.tv_next);
        // The code goes to the card's phone, keyed with its "60" prefix as "60198765432".
        enterOtp(a, s.lastOtp("60198765432"));

        Fragment confirm = shown(a);
        assertTrue(confirm instanceof ConfirmDetailsFragment);
        assertEquals("Mei Ling Lim", text(confirm, R.id.tv_migrate_name_value));
        // The confirmation step shows the cardholder's name and the card's 3500-point balance
        // before the password is set.
        assertEquals("Total Points Balance : 3500 Pts", text(confirm, R.id.tv_total_points));
        click(confirm, R.id.tv_next);
        enterPassword(a, "Card@2024x");

        assertTrue(shown(a) instanceof MigrationCompletedFragment);
        JsonObject m = s.member("card.holder@example.com");
        assertEquals("770000000123", m.get("card_no").getAsString());
        // At least 3500: the carried balance must be kept, and the check still passes if the
        // member ends up holding more.
        assertTrue(m.get("points").getAsInt() >= 3500);
    }

    @Test
    public void otpResentAfterTheCountdownVerifiesAndTheReferrerEarns() {
        SogoServer s = TestServer.pointApp();
        // The referrer's points are read before sign-up, so the later check can measure the gain.
        int referrerBefore = s.member("member@example.com").get("points").getAsInt();
        RegisterActivity a = toOtp("ravi.kumar@example.com", "123450011", "AINA01");
        Fragment otp = shown(a);
        String first = s.lastOtp("60123450011");
        click(otp, R.id.tv_resend); // during the countdown: nothing is sent
        assertEquals(first, s.lastOtp("60123450011"));
        // Advances the main looper's clock by 121 seconds, after which the resend link must be
        // visible again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals(View.VISIBLE, view(otp, R.id.tv_resend).getVisibility());
        click(otp, R.id.tv_resend);
        // A resend that goes through hides the link again and issues a code different from the
        // first, and that newer code is the one entered.
        assertEquals(View.GONE, view(otp, R.id.tv_resend).getVisibility());
        assertNotEquals(first, s.lastOtp("60123450011"));
        enterOtp(a, s.lastOtp("60123450011"));
        enterPassword(a, "Ravi@2024x");
        JsonObject m = s.member("ravi.kumar@example.com");
        // referred_by on the new member holds the referrer's custid, and the referrer's points
        // must have risen.
        assertEquals(s.member("member@example.com").get("custid").getAsString(), m.get("referred_by").getAsString());
        assertTrue(s.member("member@example.com").get("points").getAsInt() > referrerBefore);
    }

    @Test
    public void skippingTheOtpOffersProfilePointsThenOpensMain() {
        TestServer.pointApp();
        RegisterActivity a = toOtp("skip.otp@example.com", "123450012", null);
        click(shown(a), R.id.tv_skip_now);
        Fragment skip = shown(a);
        assertTrue(skip instanceof SkipProfileFragment);
        // The skip offer's text ends with a line giving AppUtil.completeprofile followed by "
        // points".
        assertTrue(text(skip, R.id.tv_account_created).endsWith("\n" + AppUtil.completeprofile + " points"));
        click(skip, R.id.tv_maybe_later);
        // "Maybe later" returns to the OTP step instead of leaving sign-up.
        assertTrue(shown(a) instanceof OTPFragment);
        click(shown(a), R.id.tv_skip_now);
        click(shown(a), R.id.tv_skip);
        // Skipping again and then choosing tv_skip opens MainActivity and finishes
        // RegisterActivity.
        assertEquals(MainActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void accountInfoOpensThePrivacyPolicyAndTermsPages() {
        SogoServer s = TestServer.pointApp();
        RegisterActivity a = open(RegisterActivity.class, null);
        click(shown(a), R.id.tv_register_mobile);
        // pages[i] pairs with links[i]: the privacy link shows "Privacy Policy" and loads baseUrl
        // plus "privacy.html"; the terms link shows "Terms and Conditions" and loads "terms.html".
        String[][] pages = {{"Privacy Policy", "privacy.html"}, {"Terms and Conditions", "terms.html"}};
        int[] links = {R.id.tv_agree_dpa, R.id.tv_terms_service};
        for (int i = 0; i < 2; i++) {
            click(shown(a), links[i]);
            // Each link's started intent is opened in a CommonWebviewActivity, whose WebView must
            // have loaded the server's base URL plus the file name.
            CommonWebviewActivity page = open(CommonWebviewActivity.class, shadowOf(a).getNextStartedActivity());
            assertEquals(pages[i][0], text(page, R.id.tv_title));
            assertEquals(s.baseUrl() + pages[i][1], shadowOf((WebView) view(page, R.id.wv_content)).getLastLoadedUrl());
        }
    }

    /** AuthenticationActivity (nothing opens it): the form, the date picker, submit. */
    private static JsonObject registerFamily(String email, String phone, int birthYear, String parent) {
        AuthenticationActivity a = open(AuthenticationActivity.class, null);
        type(a, R.id.et_first_name, "lee");
        type(a, R.id.et_last_name, "wong");
        type(a, R.id.et_register_email, email);
        type(a, R.id.et_phone, phone);
        type(a, R.id.et_register_password, "Family123");
        type(a, R.id.et_retype_password, "Family123");
        click(a, R.id.et_dob);
        // Clicking the date field opens a platform AlertDialog whose DatePicker is found by
        // walking the dialog's view tree.
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        DatePicker dp = findDatePicker(picker.getWindow().getDecorView());
        // DatePicker months count from 0, so month 5 is June: (1995, 5, 15) must appear as
        // "15/06/1995".
        dp.updateDate(birthYear, 5, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("15/06/" + birthYear, text(a, R.id.et_dob));
        // Parent fields are filled only for a junior, and the test requires them to be visible in
        // that case.
        if (parent != null) {
            assertEquals(View.VISIBLE, view(a, R.id.et_parents_name).getVisibility());
            type(a, R.id.et_parents_name, parent);
            type(a, R.id.et_parents_id, "800101145555");
        }
        tick(a, R.id.cb_terms);
        click(a, R.id.tv_submit);
        // After submit, preferences must hold merchant id "44". The returned record is the
        // server's member for this e-mail.
        assertEquals("44", AppPreference.Companion.getInstance(a).getString("merchant_id"));
        return TestServer.get().member(email);
    }

    /**
     * Searches depth first. A DatePicker is returned as found, any other non-group view gives
     * null, and a group returns the first picker among its children in order.
     */
    private static DatePicker findDatePicker(View v) {
        if (v instanceof DatePicker || !(v instanceof ViewGroup)) return v instanceof DatePicker ? (DatePicker) v : null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            DatePicker found = findDatePicker(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void authenticationRegistersAFriendOrByBirthDateAJunior() {
        TestServer.pointApp();
        // A 1995 birth date gives a "friend" member; the phone is stored with "60" in front and
        // the date day first, as typed.
        JsonObject friend = registerFamily("lee.friend@example.com", "123450021", 1995, null);
        assertEquals("friend", friend.get("member_kind").getAsString());
        assertEquals("60123450021", friend.get("phone").getAsString());
        assertEquals("15/06/1995", friend.get("dob").getAsString());

        // A 2018 birth date makes the form show the parent fields, and the server records a
        // "junior" with the parent's name in pname.
        JsonObject junior = registerFamily("lee.junior@example.com", "123450022", 2018, "Wong Mei");
        assertEquals("junior", junior.get("member_kind").getAsString());
        assertEquals("Wong Mei", junior.get("pname").getAsString());
    }

    @Test
    public void loginInviteChecksTheFormAndKeepsItWithoutCallingTheServer() {
        TestServer.pointApp();
        LoginInviteActivity a = open(LoginInviteActivity.class, null);
        // Opening the activity shows ReceivedEmailDialog at once; it is answered with btn_yes
        // before the form is used.
        Dialog received = ShadowDialog.getLatestDialog();
        assertTrue(received instanceof ReceivedEmailDialog);
        click(received, R.id.btn_yes);
        // The e-mail field takes "900101145678", which is later stored unchanged as user_email.
        type(a, R.id.et_email, "900101145678");
        type(a, R.id.et_password, "Member123");
        click(a, R.id.tv_existing_login);
        // Without the two terms boxes ticked, submitting shows the signup_terms_and_conditions
        // text.
        assertEquals(a.getString(R.string.signup_terms_and_conditions), dialogText());
        tick(a, R.id.cb_terms);
        tick(a, R.id.cb_terms2);
        click(a, R.id.tv_existing_login);
        AppPreference p = AppPreference.Companion.getInstance(RuntimeEnvironment.getApplication());
        // With both boxes ticked, remember_me is saved as true along with the typed value.
        assertTrue(p.getBoolean("remember_me", false));
        assertEquals("900101145678", p.getString("user_email"));
        // its login calls no server path: no session, no next screen
        assertTrue(!p.getBoolean("login_status", false));
        assertNull(next(a));
    }
}
