/*
 * Stands in for the app's server, which can't be had: the paths of the home dashboard, pay by
 * points, in-app alerts, purchase ratings, useful links, and the inbox.
 * Answers follow the app's model classes under data/remote/model (their @SerializedName names).
 */
package com.dorlario.mysogo.server;

import static com.dorlario.mysogo.server.SogoServer.SUCCESS;
import static com.dorlario.mysogo.server.SogoServer.fail;
import static com.dorlario.mysogo.server.SogoServer.intOf;
import static com.dorlario.mysogo.server.SogoServer.obj;
import static com.dorlario.mysogo.server.SogoServer.ok;
import static com.dorlario.mysogo.server.SogoServer.str;

import com.dorlario.mysogo.server.SogoServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Dashboard, pay by points, alerts, ratings, links and inbox. */
public final class Home {
    private static final Map<SogoServer, Home> ALL = new HashMap<>();

    private final SogoServer s;
    /** Inbox messages: id, title, message, date, and custid ("" for a message to every member). */
    private final List<JsonObject> messages = new ArrayList<>();
    /** custid + ":" + message id -> {"read": bool, "archived": bool} */
    private final Map<String, JsonObject> marks = new HashMap<>();
    /** custid -> in-app alerts waiting for that member (each shown once) */
    private final Map<String, JsonArray> memberAlerts = new HashMap<>();
    /** custid + ":" + purchase id -> rating */
    private final Map<String, Integer> ratings = new HashMap<>();
    private int nextMessage = 1;

    private Home(SogoServer s) {
        this.s = s;
        for (JsonElement e : s.list("inbox")) {
            JsonObject m = e.getAsJsonObject();
            addMessage(str(m, "custid"), str(m, "title"), str(m, "message"));
        }
    }

    static void register(SogoServer s) {
        Home h = new Home(s);
        ALL.put(s, h);
        s.routes.put("api2/dashboard.php", h::dashboard);
        s.routes.put("api/updatePayableByPoints.php", h::payByPoints);
        s.routes.put("api/member_alertList.php", h::alerts);
        s.routes.put("api2/purchaseRating.php", h::rate);
        s.routes.put("api2/usefullinks.php", r -> obj("status", SUCCESS, "urls", s.list("useful_links")));
        s.routes.put("api2/inbox_listing.php", h::inbox);
        s.routes.put("api2/getNotifications.php", h::inbox);
        s.routes.put("api2/inbox_action.php", h::inboxAction);
    }

    /** The home paths' state kept for a server. */
    public static Home of(SogoServer s) {
        return ALL.get(s);
    }

    // ---- for tests and for a person running the app ----

    /** A new inbox message for one member (custid) or, with an empty custid, for every member. */
    public synchronized String addMessage(String custid, String title, String message) {
        String id = String.valueOf(nextMessage++);
        messages.add(obj("id", id, "custid", custid == null ? "" : custid, "title", title, "message", message,
                "date", SogoServer.now()));
        return id;
    }

    /** An in-app alert that the member's next member_alertList.php answer carries. */
    public synchronized void addMemberAlert(String custid, String title, String content, String image) {
        memberAlerts.computeIfAbsent(custid, k -> new JsonArray())
                .add(obj("id", String.valueOf(nextMessage++), "type", "text", "title", title, "content", content,
                        "image", image));
    }

    /** Whether the member has read the message. */
    public synchronized boolean isRead(String custid, String id) {
        return mark(custid, id).get("read").getAsBoolean();
    }

    /** The push token a member's device registered, or null. */
    public synchronized String deviceToken(String custid) {
        return s.deviceTokens.get(custid);
    }

    /** Forgets the push token a member's device registered. */
    public synchronized void forgetDeviceToken(String custid) {
        s.deviceTokens.remove(custid);
    }

    /** The rating a member gave a purchase, or null. */
    public synchronized Integer rating(String custid, String purchaseId) {
        return ratings.get(custid + ":" + purchaseId);
    }

    // ---- dashboard ----

    /** The current mall's banners, promotions, events and rewards (items without a mall go to every mall). */
    private Object dashboard(Req r) {
        if (s.findMember("custid", r.get("custid")) == null) return fail("Member not found.");
        String mall = r.get("mall");
        return obj("status", SUCCESS, "message", "",
                "show_daily_rewards", Boolean.parseBoolean(s.setting("show_daily_rewards")),
                "banners", ofMall("banners", mall), "promotions", ofMall("promotions", mall),
                "events", ofMall("events", mall), "rewards", ofMall("rewards", mall));
    }

    private JsonArray ofMall(String list, String mall) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list(list)) {
            String m = str(e.getAsJsonObject(), "mall");
            if (m.isEmpty() || mall.isEmpty() || m.equals(mall)) out.add(e);
        }
        return out;
    }

    /** Turns pay by points on for the member, who must hold points to pay with. */
    private Object payByPoints(Req r) {
        JsonObject m = s.findMember("custid", r.get("custid"));
        if (m == null) return fail("Member not found.");
        if (!Boolean.parseBoolean(s.setting("pay_by_points_enabled"))) return fail("Pay with Points is not available.");
        if (intOf(str(m, "points")) <= 0) return fail("You have no points to pay with.");
        m.addProperty("payable_by_points", true);
        return ok("Pay with Points is activated.");
    }

    /** The alerts waiting for the member; each is handed out once. */
    private Object alerts(Req r) {
        JsonArray waiting = memberAlerts.remove(r.get("custid"));
        return obj("status", SUCCESS, "in_app_alerts", waiting == null ? new JsonArray() : waiting);
    }

    private Object rate(Req r) {
        if (s.findMember("custid", r.get("custid")) == null) return fail("Member not found.");
        int rating = intOf(r.get("rating"));
        if (r.get("purchaseid").isEmpty()) return fail("Purchase not found.");
        if (rating < 1 || rating > 5) return fail("Please rate from 1 to 5 stars.");
        ratings.put(r.get("custid") + ":" + r.get("purchaseid"), rating);
        return ok("Thank you for rating your purchase.");
    }

    // ---- inbox ----

    private JsonObject mark(String custid, String id) {
        return marks.computeIfAbsent(custid + ":" + id, k -> obj("read", false, "archived", false));
    }

    /** The member's messages, general and private; read and archive ("1"/"0") filter, "" keeps all. */
    private Object inbox(Req r) {
        String custid = r.get("custid");
        if (s.findMember("custid", custid) == null) return fail("Member not found.");
        JsonArray general = new JsonArray();
        JsonArray own = new JsonArray();
        for (int i = messages.size() - 1; i >= 0; i--) {
            JsonObject msg = messages.get(i);
            String to = str(msg, "custid");
            if (!to.isEmpty() && !to.equals(custid)) continue;
            JsonObject mk = mark(custid, str(msg, "id"));
            boolean read = mk.get("read").getAsBoolean();
            boolean archived = mk.get("archived").getAsBoolean();
            if (!r.get("read").isEmpty() && read != "1".equals(r.get("read"))) continue;
            if (!r.get("archive").isEmpty() && archived != "1".equals(r.get("archive"))) continue;
            JsonObject item = obj("id", str(msg, "id"), "title", str(msg, "title"), "message", str(msg, "message"),
                    "date", str(msg, "date"), "archived", archived);
            (to.isEmpty() ? general : own).add(item);
        }
        return obj("status", SUCCESS, "global_inbox", general, "private_inbox", own);
    }

    /** Marks one message read, or archives ("1") or unarchives ("0") it, for the member. */
    private Object inboxAction(Req r) {
        String custid = r.get("custid");
        if (s.findMember("custid", custid) == null) return fail("Member not found.");
        JsonObject msg = null;
        for (JsonObject m : messages) {
            String to = str(m, "custid");
            if (str(m, "id").equals(r.get("inbox_id")) && (to.isEmpty() || to.equals(custid))) msg = m;
        }
        if (msg == null) return fail("Message not found.");
        JsonObject mk = mark(custid, str(msg, "id"));
        if ("1".equals(r.get("read"))) mk.addProperty("read", true);
        if (!r.get("archive").isEmpty()) mk.addProperty("archived", "1".equals(r.get("archive")));
        return ok("");
    }
}
