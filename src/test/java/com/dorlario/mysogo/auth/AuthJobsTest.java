/*
 * Exercises the app's launch, sign-in, password-reset, sign-up and social-login flows, each
 * starting from the activity that opens the flow. Each test first calls TestServer.pointApp or
 * logInSeededMember, then works through screens with shared static helpers that AuthMoreJobsTest
 * also imports. loginWith fills and submits the login form, type and shown reach views in
 * activities, dialogs and the fragment in R.id.container, and enterOtp and enterPassword complete
 * the OTP and password fragments that sign-up and reset share. A settle follows each click, so
 * server replies have arrived before anything is asserted. Outcomes are read from the next started
 * activity, the latest dialog, AppPreference values and the SogoServer's member records. register
 * adds members directly through the server's register endpoint, and the static standInAccount
 * fields of GoogleSignIn and LoginManager are set inside try and cleared in finally.
 */
package com.dorlario.mysogo.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.dorlario.mysogo.R;
import com.dorlario.mysogo.TestServer;
import com.dorlario.mysogo.server.SogoServer;
import com.dorlario.mysogo.ui.MainActivity;
import com.dorlario.mysogo.ui.auth.login.LoginActivity;
import com.dorlario.mysogo.ui.auth.migrateUser.MigrateSelectionActivity;
import com.dorlario.mysogo.ui.auth.register.RegisterActivity;
import com.dorlario.mysogo.ui.auth.register.accountinfo.AccountInfoFragment;
import com.dorlario.mysogo.ui.auth.register.otp.OTPFragment;
import com.dorlario.mysogo.ui.auth.register.password.PasswordFragment;
import com.dorlario.mysogo.ui.auth.splash.SplashActivity;
import com.dorlario.mysogo.ui.tutorial.UserTutorialActivity;
import com.dorlario.mysogo.util.AppPreference;
import com.dorlario.mysogo.view.dialog.AccountCreatedDialog;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The start and sign-in jobs, each from the screen the program opens, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {

    /** Lets the app run until every call it started has been answered. */
    static void settle() {
        TestServer.settle();
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so each call yields the
     * next started activity in order, and null once none is left. Tests compare the result with a
     * class name, or assert null to mean no screen change.
     */
    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * Reads the message view of the most recent dialog, which an AlertDialog built with a message
     * exposes as android.R.id.message. A dialog without that view throws NullPointerException here
     * instead of failing an assertion.
     */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog shows", d);
        TextView t = d.findViewById(android.R.id.message);
        return t.getText().toString();
    }

    /**
     * Builds a fresh LoginActivity on each call, so a test may call it repeatedly. It returns
     * after settle, so the activity's next started activity or its dialog already reflects the
     * server's answer.
     */
    static LoginActivity loginWith(String email, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.et_login)).setText(email);
        ((TextView) a.findViewById(R.id.et_password)).setText(password);
        a.findViewById(R.id.tv_login).performClick();
        settle();
        return a;
    }

    /**
     * Accepts an Activity, a Dialog or a Fragment. Any other object is cast to Fragment and throws
     * ClassCastException, and a fragment without a view makes requireView throw
     * IllegalStateException.
     */
    static void type(Object root, int id, String text) {
        TextView t = root instanceof Activity ? ((Activity) root).findViewById(id)
                : root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((Fragment) root).requireView().findViewById(id);
        t.setText(text);
    }

    /**
     * Sign-up and reset swap fragments inside R.id.container, so this returns whichever step is
     * current, or null if none has been added.
     */
    static Fragment shown(FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** A member signed up straight at the stand-in (as another device would), so tests may change it. */
    static void register(String email, String phone, String social, String socialToken) {
        FormBody form = new FormBody.Builder().add("email", email).add("pass", social.isEmpty() ? "Old@12345" : "")
                .add("fname", "Test").add("lname", "Member").add("phone_country", phone.isEmpty() ? "" : "60").add("phone", phone)
                .add("socialmediatype", social).add("socialmediatoken", socialToken).build();
        // A new OkHttpClient makes the request on the test thread and blocks until the server
        // answers; try-with-resources closes the response.
        try (Response r = new OkHttpClient().newCall(new Request.Builder()
                .url(TestServer.get().baseUrl() + "api2/register.php").post(form).build()).execute()) {
            // Success is judged by the word "success" in the body. An IOException is rethrown
            // unchecked, so callers need no throws clause.
            assertTrue(r.body().string().contains("success"));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** OTPFragment: types the code the stand-in sent and goes on. */
    static void enterOtp(FragmentActivity a, String code) {
        Fragment f = shown(a);
        assertTrue(f instanceof OTPFragment);
        // The code must have at least four characters, because character i goes into box i. "4821"
        // fills the boxes with 4, 8, 2 and 1, while a shorter code throws
        // StringIndexOutOfBoundsException.
        int[] boxes = {R.id.et_first_digit, R.id.et_second_digit, R.id.et_third_digit, R.id.et_fourth_digit};
        for (int i = 0; i < 4; i++) type(f, boxes[i], code.substring(i, i + 1));
        // The settle after tv_next lets the following fragment replace this one before the caller
        // checks it.
        f.requireView().findViewById(R.id.tv_next).performClick();
        settle();
    }

    /** PasswordFragment: a new password, twice. */
    static void enterPassword(FragmentActivity a, String password) {
        Fragment f = shown(a);
        assertTrue(f instanceof PasswordFragment);
        type(f, R.id.et_password, password);
        // The same text goes into both fields so that the confirmation matches.
        type(f, R.id.et_confirm_password, password);
        f.requireView().findViewById(R.id.tv_next).performClick();
        settle();
    }

    /** LoginActivity's forgot password: the dialog by SMS or e-mail, the OTP, the new password. */
    static void resetPassword(boolean bySms, String email, String phone, String newPassword) {
        SogoServer s = TestServer.pointApp();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Forgot password opens a dialog. Choosing SMS or e-mail and settling makes the dialog
        // show the matching input, which is filled only after that.
        a.findViewById(R.id.tv_forgot_password).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(bySms ? R.id.btn_send_sms : R.id.btn_send_email).performClick();
        settle();
        // The phone is typed without its country code; the app adds "60" itself, as the OTP title
        // and lookup below show.
        type(d, bySms ? R.id.et_pw_phone : R.id.et_pw_email, bySms ? phone : email);
        d.findViewById(R.id.btn_submit).performClick();
        settle();
        String sentTo = ((TextView) shown(a).requireView().findViewById(R.id.tv_otp_title)).getText().toString();
        // The actual title is passed as the assertion message, so a failure shows the real text;
        // an SMS title carries the number as "60-" followed by the phone.
        assertTrue(sentTo, sentTo.startsWith(bySms ? "A message OTP sent to your mobile phone 60-" + phone : "A message OTP sent to your email address " + email));
        // The server keys codes by the full number, "60" plus the phone with no dash, so phone
        // "123450001" is looked up as "60123450001"; mailed codes are keyed by the address.
        enterOtp(a, s.lastOtp(bySms ? "60" + phone : email));
        enterPassword(a, newPassword);
        Dialog updated = ShadowDialog.getLatestDialog();
        assertEquals("Password Updated!", ((TextView) updated.findViewById(R.id.tv_title_support)).getText().toString());
        updated.findViewById(R.id.tv_btn_ok).performClick();
        settle();
        // Confirming the "Password Updated!" dialog must open MainActivity straight from the
        // reset.
        assertEquals(MainActivity.class.getName(), next(a));
        // A separate login with the new password then shows the server stored it.
        assertEquals(MainActivity.class.getName(), next(loginWith(email, newPassword)));
    }

    @Test
    public void forgotPasswordBySmsSetsANewPasswordThatLogsIn() {
        TestServer.pointApp();
        // Each reset test registers its own address and phone, so the seeded member that other
        // tests log in with keeps its password.
        register("reset.sms@example.com", "123450001", "", "");
        resetPassword(true, "reset.sms@example.com", "123450001", "Fresh@2024");
    }

    @Test
    public void forgotPasswordByEmailSetsANewPasswordThatLogsIn() {
        TestServer.pointApp();
        register("reset.mail@example.com", "123450002", "", "");
        resetPassword(false, "reset.mail@example.com", "123450002", "Fresh@2025");
    }

    @Test
    public void signUpWithEmailAndMobileEndsWithAMemberTheStandInHolds() {
        SogoServer s = TestServer.pointApp();
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // tv_register_mobile on the first fragment leads, after settle, to AccountInfoFragment.
        shown(a).requireView().findViewById(R.id.tv_register_mobile).performClick();
        settle();
        Fragment info = shown(a);
        assertTrue(info instanceof AccountInfoFragment);
        type(info, R.id.et_first_name, "Nora");
        type(info, R.id.et_last_name, "Lim");
        type(info, R.id.et_email, "nora.lim@example.com");
        type(info, R.id.et_phone, "123450003");
        ((CheckBox) info.requireView().findViewById(R.id.cb_agree_dpa)).setChecked(true);
        info.requireView().findViewById(R.id.tv_next).performClick();
        settle();
        // The code is looked up under "60" plus the typed phone, matching how the server keys SMS
        // codes.
        enterOtp(a, s.lastOtp("60123450003"));
        enterPassword(a, "Nora@2024x");
        assertTrue(ShadowDialog.getLatestDialog() instanceof AccountCreatedDialog);
        // The record is found both by e-mail and by full phone number, and phone_verified is true
        // because the code was entered.
        assertEquals("Nora", s.member("nora.lim@example.com").get("fname").getAsString());
        assertTrue(s.member("60123450003").get("phone_verified").getAsBoolean());
        // login_status in preferences shows that sign-up also left the app logged in.
        assertTrue(AppPreference.Companion.getInstance(a).getBoolean("login_status"));
    }

    @Test
    public void googleLoginReachesTheStandIn() {
        TestServer.pointApp();
        register("google.member@example.com", "", "google", "g-4711");
        // The account uses the same id "g-4711" that register sent as socialmediatoken, together
        // with the same e-mail.
        GoogleSignIn.standInAccount = new GoogleSignInAccount("g-4711", "google.member@example.com", "Test", "Member");
        try {
            LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
            a.findViewById(R.id.iv_login_google).performClick();
            // Clicking Google starts an activity for result. The test answers that request itself
            // with RESULT_OK and an empty intent, so login continues with the account GoogleSignIn
            // supplies.
            ShadowActivity.IntentForResult signIn = shadowOf(a).getNextStartedActivityForResult();
            shadowOf(a).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
            settle();
            assertEquals(MainActivity.class.getName(), next(a));
            // The customer id saved in preferences must equal the custid the server holds for that
            // e-mail.
            assertEquals(TestServer.get().member("google.member@example.com").get("custid").getAsString(),
                    AppPreference.Companion.getInstance(a).getString("customer_id"));
        } finally {
            // Cleared in finally, so a failing assertion cannot leave the account set for later
            // tests in the same JVM.
            GoogleSignIn.standInAccount = null;
        }
    }

    @Test
    public void facebookLoginReachesTheStandIn() throws Exception {
        TestServer.pointApp();
        register("fb.member@example.com", "", "facebook", "fb-4712");
        LoginManager.standInAccount = new JSONObject().put("id", "fb-4712").put("email", "fb.member@example.com")
                .put("first_name", "Test").put("last_name", "Member");
        try {
            LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // Facebook needs no activity result here: the click followed by settle completes the
            // login.
            a.findViewById(R.id.iv_login_facebook).performClick();
            settle();
            assertEquals(MainActivity.class.getName(), next(a));
            assertEquals(TestServer.get().member("fb.member@example.com").get("custid").getAsString(),
                    AppPreference.Companion.getInstance(a).getString("customer_id"));
        } finally {
            LoginManager.standInAccount = null;
        }
    }

    @Test
    public void migratedMemberGetsAResetLinkByEmail() {
        SogoServer s = TestServer.pointApp();
        // The last code sent to the address is captured first, so the test can tell a new one was
        // issued; it may be null if none was sent before.
        String before = s.lastOtp("migrated@example.com");
        MigrateSelectionActivity a = Robolectric.buildActivity(MigrateSelectionActivity.class).setup().get();
        a.findViewById(R.id.tv_login).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        type(d, R.id.et_pw_email, "migrated@example.com");
        d.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals("A verification link has been sent to migrated@example.com", dialogText());
        assertNotNull(s.lastOtp("migrated@example.com"));
        assertTrue(!s.lastOtp("migrated@example.com").equals(before));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(LoginActivity.class.getName(), next(a));
    }

    @Test
    public void splashWithoutSessionOpensTutorial() {
        TestServer.pointApp();
        Activity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // settle lets the splash finish its work before its next started activity is read.
        settle();
        assertEquals(UserTutorialActivity.class.getName(), next(a));
    }

    @Test
    public void splashWithRememberedSessionOpensMain() {
        // TestServer.logInSeededMember replaces pointApp here, so the splash finds a remembered
        // session.
        TestServer.logInSeededMember();
        Activity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        assertEquals(MainActivity.class.getName(), next(a));
    }

    @Test
    public void tutorialLastPageGoesToSignUp() {
        TestServer.pointApp();
        // The TUT_POS extra 4 opens the tutorial directly on the page that has tv_sign_up, with no
        // paging.
        Activity a = Robolectric.buildActivity(UserTutorialActivity.class,
                new Intent().putExtra("TUT_POS", 4)).setup().get();
        settle();
        a.findViewById(R.id.tv_sign_up).performClick();
        assertEquals(RegisterActivity.class.getName(), next(a));
    }

    @Test
    public void loginWithEmailAndPasswordOpensMain() {
        TestServer.pointApp();
        LoginActivity a = loginWith("member@example.com", "Member@123");
        assertEquals(MainActivity.class.getName(), next(a));
        // Besides opening MainActivity, a successful login must store login_status as true.
        assertTrue(AppPreference.Companion.getInstance(RuntimeEnvironment.getApplication()).getBoolean("login_status"));
    }

    @Test
    public void loginWithWrongPasswordShowsFailure() {
        TestServer.pointApp();
        LoginActivity a = loginWith("member@example.com", "Wrong@1234");
        assertTrue(dialogText().contains("incorrect"));
        // Null means the failed login started no activity.
        assertEquals(null, next(a));
    }

    @Test
    public void loginWithEmptyPasswordAsksForAllFields() {
        TestServer.pointApp();
        loginWith("member@example.com", "");
        // An empty field gives this exact message, unlike the format messages that loginErrorPaths
        // checks.
        assertEquals("Please fill in all the fields.", dialogText());
    }
}
