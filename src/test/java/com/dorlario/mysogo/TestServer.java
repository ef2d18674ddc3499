package com.dorlario.mysogo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import com.dorlario.mysogo.server.SogoServer;
import com.dorlario.mysogo.util.AppPreference;
import com.dorlario.mysogo.util.AppUtil;
import com.dorlario.mysogo.util.constant.AppConstant;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import kotlinx.coroutines.Job;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.robolectric.RuntimeEnvironment;

/**
 * Test support: one server stand-in for the whole run, started in-process, and the app pointed
 * at it the way a person would point it (the base_url_live setting that SplashActivity copies into
 * base_url), and waiting until the app has handled every answer it asked for.
 */
public final class TestServer {
    private static SogoServer server;

    /**
     * The app's Rx io work (its Rx Retrofit calls run on Schedulers.io(), which is this counting
     * scheduler once the class is loaded): tasks handed in and not yet ended.
     */
    private static final AtomicInteger ioTasks = new AtomicInteger();
    private static final ExecutorService ioThreads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "app-io");
        t.setDaemon(true);
        return t;
    });

    static {
        Scheduler io = Schedulers.from(task -> {
            ioTasks.incrementAndGet();
            ioThreads.execute(() -> {
                try {
                    task.run();
                } finally {
                    ioTasks.decrementAndGet();
                }
            });
        });
        RxJavaPlugins.setIoSchedulerHandler(ignored -> io);
    }

    /** The activities of the current test's app that are not yet destroyed. */
    private static Application tracked;
    private static Set<Activity> live;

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
        Application app = RuntimeEnvironment.getApplication();
        if (tracked != app) {
            tracked = app;
            Set<Activity> activities = live = Collections.newSetFromMap(new IdentityHashMap<>());
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityCreated(Activity a, Bundle b) { activities.add(a); }
                @Override public void onActivityDestroyed(Activity a) { activities.remove(a); }
                @Override public void onActivityStarted(Activity a) { }
                @Override public void onActivityResumed(Activity a) { }
                @Override public void onActivityPaused(Activity a) { }
                @Override public void onActivityStopped(Activity a) { }
                @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            });
        }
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

    /**
     * Lets the app run until it is quiet and the condition holds: every call it started has been
     * answered and its answer handled, so what the test then reads is the state it waited for.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 30_000_000_000L;
        do {
            idle();
            if (quiet() && condition.getAsBoolean()) return;
        } while (System.nanoTime() < end);
        throw new AssertionError("timed out waiting");
    }

    /** Lets the app run until every call it started has been answered and handled. */
    public static void settle() {
        waitFor(() -> true);
    }

    /**
     * No io task of the app's left (Rx), no coroutine of an activity's or fragment's running (the
     * suspend calls), and nothing due on the main looper, which the io work posts its answers to.
     */
    private static boolean quiet() {
        if (ioTasks.get() > 0) return false;
        if (live != null) {
            for (Activity a : live) {
                if (a instanceof LifecycleOwner && running((LifecycleOwner) a)) return false;
            }
        }
        return shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** Whether the owner's lifecycleScope, or that of a fragment it holds, has a coroutine running. */
    private static boolean running(LifecycleOwner owner) {
        List<Fragment> held = owner instanceof FragmentActivity ? ((FragmentActivity) owner).getSupportFragmentManager().getFragments()
                : owner instanceof Fragment ? ((Fragment) owner).getChildFragmentManager().getFragments() : Collections.emptyList();
        for (Fragment f : held) {
            if (f.isAdded() && running(f)) return true;
        }
        Job job = LifecycleOwnerKt.getLifecycleScope(owner).getCoroutineContext().get(Job.Key);
        return job != null && job.getChildren().iterator().hasNext();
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
