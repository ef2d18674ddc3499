package com.dorlario.mysogo.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.dorlario.mysogo.R;
import com.dorlario.mysogo.TestServer;
import com.dorlario.mysogo.ui.MainActivity;
import com.dorlario.mysogo.ui.auth.login.LoginActivity;
import com.dorlario.mysogo.ui.auth.register.RegisterActivity;
import com.dorlario.mysogo.ui.auth.splash.SplashActivity;
import com.dorlario.mysogo.ui.tutorial.UserTutorialActivity;
import com.dorlario.mysogo.util.AppPreference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start and sign-in jobs, each from the screen the program opens, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {

    /** Lets server answers (other threads) reach the main looper. */
    static void settle() {
        for (int i = 0; i < 40; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog shows", d);
        TextView t = d.findViewById(android.R.id.message);
        return t.getText().toString();
    }

    static LoginActivity loginWith(String email, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.et_login)).setText(email);
        ((TextView) a.findViewById(R.id.et_password)).setText(password);
        a.findViewById(R.id.tv_login).performClick();
        settle();
        return a;
    }

    @Test
    public void splashWithoutSessionOpensTutorial() {
        TestServer.pointApp();
        Activity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        assertEquals(UserTutorialActivity.class.getName(), next(a));
    }

    @Test
    public void splashWithRememberedSessionOpensMain() {
        TestServer.logInSeededMember();
        Activity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        assertEquals(MainActivity.class.getName(), next(a));
    }

    @Test
    public void tutorialLastPageGoesToSignUp() {
        TestServer.pointApp();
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
        assertTrue(AppPreference.Companion.getInstance(RuntimeEnvironment.getApplication()).getBoolean("login_status"));
    }

    @Test
    public void loginWithWrongPasswordShowsFailure() {
        TestServer.pointApp();
        LoginActivity a = loginWith("member@example.com", "Wrong@1234");
        assertTrue(dialogText().contains("incorrect"));
        assertEquals(null, next(a));
    }

    @Test
    public void loginWithEmptyPasswordAsksForAllFields() {
        TestServer.pointApp();
        loginWith("member@example.com", "");
        assertEquals("Please fill in all the fields.", dialogText());
    }
}
