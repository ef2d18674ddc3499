package com.dorlario.mysogo.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.dorlario.mysogo.TestServer;
import com.dorlario.mysogo.ui.MainActivity;
import com.dorlario.mysogo.util.BarcodePreview;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the main-area tests: a logged-in start, waiting for the stand-in's answers. */
public final class MainSupport {
    private MainSupport() {
    }

    static void waitFor(BooleanSupplier condition) {
        TestServer.waitFor(condition);
    }

    /** Lets the app run until every call it started has been answered. */
    static void idle() {
        TestServer.settle();
    }

    /** MainActivity as login leaves it, with the dashboard loaded. */
    static ActivityController<MainActivity> startMain(Intent intent) {
        TestServer.logInSeededMember();
        // BarcodePreview keeps one card dialog for the process. A device refuses to show one of a
        // destroyed activity (the holder then builds a new one); Robolectric would show an earlier
        // test's, wired to that test's fragment. A fresh start holds none.
        BarcodePreview.INSTANCE.setLogoutDialog(null);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return c;
    }

    /**
     * The intent the activity started for the given screen. Later starts (the home page asks for
     * the notification permission on each resume) sit above it in Robolectric's started list.
     */
    public static Intent started(Activity a, Class<?> screen) {
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Lays the recycler out so that its rows exist, and returns row n. */
    static View row(RecyclerView rv, int n) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 480, 2000);
        return rv.getLayoutManager().findViewByPosition(n);
    }
}
