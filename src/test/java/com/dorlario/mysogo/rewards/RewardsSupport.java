package com.dorlario.mysogo.rewards;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.dorlario.mysogo.TestServer;
import com.dorlario.mysogo.data.remote.model.mall.MallItem;
import com.dorlario.mysogo.server.SogoServer;
import com.dorlario.mysogo.util.AppPreference;
import com.dorlario.mysogo.util.AppUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import io.paperdb.Paper;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the rewards tests: a logged-in member as the home screen leaves it, waiting for answers. */
final class RewardsSupport {
    private RewardsSupport() {
    }

    /** Logs the seeded member in and stores what the home screen stores from the profile and mall list. */
    static SogoServer logIn(String custid) {
        SogoServer s = TestServer.pointApp();
        JsonObject m = s.member(custid);
        TestServer.logIn(m.get("email").getAsString(), m.get("pass").getAsString());
        AppPreference p = AppPreference.Companion.getInstance(RuntimeEnvironment.getApplication());
        p.putString("point", m.get("points").getAsString());
        p.putString("user_nric", m.has("nric") ? m.get("nric").getAsString() : "");
        p.putString("customer_type", m.get("user_type").getAsString());
        JsonObject malls = post("api2/malllist.php", new FormBody.Builder().build());
        ArrayList<MallItem> list = new Gson().fromJson(malls.get("malls"), new TypeToken<ArrayList<MallItem>>() { }.getType());
        Paper.book().write("Mall List", list);
        AppUtil.Companion.setCurrentMall(0);
        return s;
    }

    /** Calls the stand-in directly (as the merchant's counter would). */
    static JsonObject post(String path, FormBody body) {
        try (Response r = new OkHttpClient().newCall(new Request.Builder()
                .url(TestServer.get().baseUrl() + path).post(body).build()).execute()) {
            return com.google.gson.JsonParser.parseString(r.body().string()).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static int points(String custid) {
        return TestServer.get().member(custid).get("points").getAsInt();
    }

    static void waitFor(BooleanSupplier condition) {
        TestServer.waitFor(condition);
    }

    static void idle() {
        TestServer.idle();
    }

    static int items(View root, int recyclerId) {
        RecyclerView rv = root == null ? null : root.findViewById(recyclerId);
        return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }
}
