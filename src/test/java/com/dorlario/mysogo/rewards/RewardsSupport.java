package com.dorlario.mysogo.rewards;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.dorlario.mysogo.TestServer;
import com.dorlario.mysogo.data.remote.model.mall.MallItem;
import com.dorlario.mysogo.server.SogoServer;
import com.dorlario.mysogo.util.AppPreference;
import com.dorlario.mysogo.util.AppUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import io.paperdb.Paper;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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

    /**
     * logIn, after the member earns the points the test will spend from a receipt submitted as the
     * scan screens do (so the shared member's balance ends where it began).
     */
    static SogoServer logIn(String custid, int spend) {
        SogoServer s = logIn(custid);
        String token = s.member(custid).get("token").getAsString();
        String pic = post("api2/uploadReceipt.php", new FormBody.Builder().add("custid", custid).add("sectoken", token)
                .add("pic", PIXEL).build()).get("pic_name").getAsString();
        post("api2/addReceipt.php", new FormBody.Builder().add("custid", custid).add("sectoken", token).add("pic_name", pic)
                .add("price", String.valueOf(spend)).add("c_receipt_id", "T" + System.nanoTime()).add("merchantid", "302")
                .add("c_merchant", "Noodle House").add("mall", "1").build());
        AppPreference.Companion.getInstance(RuntimeEnvironment.getApplication()).putString("point", String.valueOf(points(custid)));
        return s;
    }

    /** A 1x1 PNG, the photo of a receipt with no code printed on it. */
    private static final String PIXEL = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    static int points(String custid) {
        return TestServer.get().member(custid).get("points").getAsInt();
    }

    static void waitFor(BooleanSupplier condition) {
        TestServer.waitFor(condition);
    }

    /** Lets the app run until every call it started has been answered. */
    static void idle() {
        TestServer.settle();
    }

    /** The sheet or step of that type the activity shows, or null. */
    static <T extends Fragment> T shown(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps OK on the alert the app shows last. */
    static void ok() {
        ((AlertDialog) onTop()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The last dialog shown that still shows (loading dialogs come and go above it). */
    static Dialog onTop() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    /** The message of the alert on top ("" when there is none). */
    static String alertText() {
        TextView m = onTop() == null ? null : onTop().findViewById(android.R.id.message);
        return m == null ? "" : m.getText().toString();
    }
}
