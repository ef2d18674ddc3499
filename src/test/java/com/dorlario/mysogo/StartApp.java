package com.dorlario.mysogo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (run with -Dstart=true): the server stand-in, then the manifest's
 * launcher activity under Robolectric; prints the activity showing and its texts, and saves a
 * screenshot to target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Without the system property the test is skipped rather than failed, so ordinary test
        // runs pass over it.
        Assume.assumeTrue("run with -Dstart=true", Boolean.getBoolean("start"));
        TestServer.pointApp();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // This picks the first activity in this package that answers a launcher intent; if none is
        // found, get(0) throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, PackageManager.MATCH_ALL).get(0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity activity = launch(launch);
        // Each launched activity may start another. At most ten such hops are followed, and the
        // loop ends as soon as no activity is started.
        for (int i = 0; i < 10; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) break;
            activity = launch(next);
        }
        System.out.println("Showing: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        // The root is measured and laid out explicitly at 480 by 800 pixels so that drawing it
        // yields a bitmap of that size.
        int w = 480, h = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        printTexts(root);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screenshots/start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /** Starts an activity as the app would, and lets it run a few seconds of clock. */
    private static Activity launch(Intent intent) throws Exception {
        // setup drives the activity through create, start, resume and becoming visible.
        Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // Fifty rounds of a 60 ms real sleep and a 100 ms looper advance give about 3 s of wall
        // time and 5 s of main-looper clock.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(60); // server answers arrive on other threads
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return a;
    }

    /**
     * The walk is depth first: a view that is not VISIBLE hides its whole subtree, and only
     * non-empty texts print, indented by two spaces.
     */
    private static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }
}
