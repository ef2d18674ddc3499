package com.dorlario.mysogo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import com.dorlario.mysogo.server.SogoServer;
import com.dorlario.mysogo.util.AppPreference;
import com.dorlario.mysogo.util.AppUtil;
import com.dorlario.mysogo.util.constant.AppConstant;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.robolectric.RuntimeEnvironment;

/**
 * Test support: one server stand-in for the whole run, started in-process, and the app pointed
 * at it the way a person would point it (the base_url_live setting that SplashActivity copies into
 * base_url).
 */
public final class TestServer {
    private static SogoServer server;

    private TestServer() {
    }

    public static synchronized SogoServer get() {
        if (server == null) {
            try {
                server = new SogoServer().start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Call first in each test: a fresh app's preferences, pointed at the stand-in. */
    public static SogoServer pointApp() {
        SogoServer s = get();
        try {
            // AppPreference keeps the first Context it was given; each test has a new app
            Field f = AppPreference.class.getDeclaredField("prefManager");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Context app = RuntimeEnvironment.getApplication();
        AppPreference prefs = AppPreference.Companion.getInstance(app);
        prefs.putString("base_url_live", s.baseUrl());
        prefs.putString("base_url", s.baseUrl());
        AppConstant.Companion.setBASE_URL(s.baseUrl());
        return s;
    }

    /**
     * Logs a member in through the stand-in and leaves the preferences as LoginActivity's
     * loginResponse leaves them. Returns the login answer.
     */
    public static JsonObject logIn(String email, String password) {
        SogoServer s = pointApp();
        JsonObject r;
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(s.baseUrl() + "api2/login.php")
                .post(new FormBody.Builder().add("email", email).add("password", password).build())
                .build()).execute()) {
            r = JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        AppPreference p = AppPreference.Companion.getInstance(RuntimeEnvironment.getApplication());
        p.putBoolean("login_status", true);
        p.putBoolean("remember_me", true);
        p.putString("user_email", str(r, "email"));
        p.putString("user_phone", str(r, "phone"));
        p.putString("pw_str", password);
        p.putString("customer_id", str(r, "custid"));
        p.putString("merchant_id", "44");
        p.putString("sid", str(r, "sid"));
        p.putString("user_name", str(r, "fname") + " " + str(r, "lname"));
        p.putString("user_firstname", str(r, "fname"));
        p.putString("user_lastname", str(r, "lname"));
        p.putString("user_token", str(r, "token"));
        AppUtil.Companion.setApplicationToken(str(r, "token"));
        return r;
    }

    /** The seeded member of the stand-in's data file. */
    public static JsonObject logInSeededMember() {
        return logIn("member@example.com", "Member@123");
    }

    /** Lets the main looper run until the condition holds (the stand-in answers on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) idle();
        if (!condition.getAsBoolean()) throw new AssertionError("timed out waiting");
    }

    public static void idle() {
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }
}
