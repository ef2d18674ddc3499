package com.dorlario.mysogo.mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.dorlario.mysogo.TestServer;
import com.dorlario.mysogo.data.remote.model.mall.MallItem;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import io.paperdb.Paper;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.robolectric.Robolectric;

/** Shared steps of the mall-content tests: a logged-in member with the mall list stored, waiting, rows. */
public final class MallSupport {
    private MallSupport() {
    }

    /** Logs the seeded member in and stores the mall list as the home screen stores it. */
    static void logIn() {
        TestServer.logInSeededMember();
        JsonObject malls = post("api2/malllist.php", new FormBody.Builder().build());
        ArrayList<MallItem> list = new Gson().fromJson(malls.get("malls"), new TypeToken<ArrayList<MallItem>>() { }.getType());
        Paper.book().write("Mall List", list);
    }

    public static JsonObject post(String path, FormBody body) {
        return JsonParser.parseString(get(path, body)).getAsJsonObject();
    }

    static String get(String path, FormBody body) {
        Request.Builder b = new Request.Builder().url(TestServer.get().baseUrl() + path);
        try (Response r = new OkHttpClient().newCall(body == null ? b.build() : b.post(body).build()).execute()) {
            return r.body().string();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void waitFor(BooleanSupplier condition) {
        TestServer.waitFor(condition);
    }

    /** Lets the app run until every call it started has been answered. */
    static void idle() {
        TestServer.settle();
    }

    public static int items(View root, int recyclerId) {
        RecyclerView rv = root == null ? null : root.findViewById(recyclerId);
        return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** Lays the recycler out so that its rows exist, and returns row n. */
    public static View row(View root, int recyclerId, int n) {
        RecyclerView rv = root.findViewById(recyclerId);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 480, 4000);
        return rv.getLayoutManager().findViewByPosition(n);
    }

    /** The texts of one view id across a recycler's rows. */
    static List<String> texts(View root, int recyclerId, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < items(root, recyclerId); i++) {
            out.add(((TextView) row(root, recyclerId, i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** Starts the activity the given one asked for, with the intent it asked with. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null || !expected.getName().equals(i.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + i);
        }
        return Robolectric.buildActivity(expected, i).setup().get();
    }
}
