/*
 * Stands in for the app's server, which can't be had: the points paths (transaction history and
 * detail, archiving, releasing a receipt's points, transfers between members, reward points,
 * daily check-ins, the referral programme) and the notification settings. Every point that moves
 * goes through the ledger (SogoServer.credit), so the profile's balance follows. Answers follow
 * the app's model classes under data/remote/model (their @SerializedName names).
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

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Transactions are the ledger lines (id "P" + index) and the receipts of the data file (id "R" +
 * index); a receipt's points reach the ledger when they are released.
 */
final class Points {
    private final SogoServer s;
    private final List<JsonObject> receipts = new ArrayList<>();
    private final Set<String> archived = new HashSet<>();

    private Points(SogoServer s) {
        this.s = s;
        for (JsonElement e : s.list("receipts")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            if (str(r, "date").isEmpty()) r.addProperty("date", SogoServer.now());
            receipts.add(r);
        }
    }

    static void register(SogoServer s) {
        Points p = new Points(s);
        s.routes.put("api2/merchantTransactionHistoryNew.php", p::history);
        s.routes.put("api2/merchantTransactionHistorySingle.php", p::detail);
        s.routes.put("api2/archiveTransaction.php", p::archive);
        s.routes.put("api2/releasePoints.php", p::release);
        s.routes.put("api2/merchantAddPoints.php", p::transfer);
        s.routes.put("api2/giveRewardPoints.php", p::giveReward);
        s.routes.put("api2/get_daily_check_in_rewards.php", p::dailyRewards);
        s.routes.put("api2/daily_check_in_rewards.php", p::checkIn);
        s.routes.put("api/getReferralRewardData.php", p::referral);
        s.routes.put("api2/getnoti.php", p::getSettings);
        s.routes.put("api2/savenoti.php", p::saveSettings);
    }

    // ---- history ----

    /** The member's transactions of a month (or the whole year when month is empty), grouped by month. */
    private Object history(Req r) {
        String custid = r.get("custid");
        boolean wantArchived = "1".equals(r.get("archive"));
        Map<String, JsonArray> months = new LinkedHashMap<>();
        for (JsonObject t : transactions(custid)) {
            if (archived.contains(str(t, "id")) != wantArchived) continue;
            Date d = date(str(t, "date"));
            if (!r.get("year").isEmpty() && !r.get("year").equals(format("yyyy", d))) continue;
            if (!r.get("month").isEmpty() && intOf(r.get("month")) != intOf(format("M", d))) continue;
            months.computeIfAbsent(format("MMMM yyyy", d), k -> new JsonArray()).add(t);
        }
        JsonArray result = new JsonArray();
        for (Map.Entry<String, JsonArray> e : months.entrySet()) result.add(obj("month", e.getKey(), "data", e.getValue()));
        return obj("status", SUCCESS, "result", result);
    }

    /** Newest first, as DataItem objects. */
    private List<JsonObject> transactions(String custid) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < receipts.size(); i++) {
            JsonObject r = receipts.get(i);
            if (!str(r, "custid").equals(custid)) continue;
            boolean released = Boolean.parseBoolean(str(r, "released"));
            out.add(obj("id", "R" + i, "transaction_id", str(r, "receipt_no"), "name", str(r, "mall"), "date", str(r, "date"),
                    "reason", "", "type", "Receipt", "status", released ? "Success" : "Pending",
                    "points", "+" + str(r, "points"), "points_label", "+" + str(r, "points") + " pts",
                    "purchase_value", "RM " + str(r, "amount")));
        }
        for (int i = 0; i < s.ledger.size(); i++) {
            JsonObject l = s.ledger.get(i);
            if (!str(l, "custid").equals(custid)) continue;
            out.add(obj("id", "P" + i, "transaction_id", "P" + i, "name", str(l, "description"), "date", str(l, "date"),
                    "reason", "", "type", "Points", "status", "Success", "points", signed(intOf(str(l, "points"))),
                    "points_label", signed(intOf(str(l, "points"))) + " pts", "purchase_value", ""));
        }
        out.sort((a, b) -> str(b, "date").compareTo(str(a, "date")));
        return out;
    }

    private Object detail(Req r) {
        String id = r.get("transid");
        if (id.startsWith("R") && intOf(id.substring(1)) < receipts.size() && id.length() > 1) {
            JsonObject t = receipts.get(intOf(id.substring(1)));
            boolean released = Boolean.parseBoolean(str(t, "released"));
            JsonObject m = s.findMember("custid", str(t, "custid"));
            return obj("status", released ? "Success" : "Pending", "name", str(t, "mall"), "type", "Receipt",
                    "receipt_no", str(t, "receipt_no"), "date", str(t, "date"), "posted_date", str(t, "date"),
                    "points", "+" + str(t, "points"), "points_label", "+" + str(t, "points") + " pts",
                    "points_release", !released, "barcode", str(t, "receipt_no"), "trans", str(t, "trans"),
                    "staff", str(t, "staff"), "staff_id", str(t, "staff_id"), "custname", m == null ? "" : Accounts.name(m),
                    "cash_spent", str(t, "amount"), "number_of_items", t.getAsJsonArray("products").size(),
                    "products", t.get("products"), "total", t.get("total"), "tender_type", t.get("tender_type"));
        }
        int i = id.startsWith("P") && id.length() > 1 ? intOf(id.substring(1)) : -1;
        if (i < 0 || i >= s.ledger.size()) return fail("Transaction not found.");
        JsonObject l = s.ledger.get(i);
        String points = signed(intOf(str(l, "points")));
        return obj("status", "Success", "name", str(l, "description"), "type", "Points", "date", str(l, "date"),
                "points", points, "points_label", points + " pts", "remarks", str(l, "description"));
    }

    private Object archive(Req r) {
        String id = r.get("transid");
        if (id.isEmpty()) return fail("Transaction not found.");
        if ("1".equals(r.get("archive"))) archived.add(id);
        else archived.remove(id);
        return ok("1".equals(r.get("archive")) ? "Transaction archived." : "Transaction unarchived.");
    }

    // ---- points that move ----

    /** A pending receipt's points, for its owner (the member the session token belongs to). */
    private Object release(Req r) {
        JsonObject t = null;
        for (JsonObject x : receipts) if (!r.get("receipt_no").isEmpty() && str(x, "receipt_no").equals(r.get("receipt_no"))) t = x;
        if (t == null || !sha256(r.get("receipt_no")).equals(r.get("pvc"))) return fail("Receipt not found.");
        JsonObject m = s.findMember("custid", str(t, "custid"));
        if (m == null || r.get("sectoken").isEmpty() || !r.get("sectoken").equals(str(m, "token"))) {
            return fail("Your session has expired. Please log in again.");
        }
        if (Boolean.parseBoolean(str(t, "released"))) return fail("The points of this receipt have already been released.");
        t.addProperty("released", true);
        s.credit(m, intOf(str(t, "points")), "Points for receipt " + str(t, "receipt_no"));
        return ok("Your points have been released.");
    }

    /** sender_custid gives points to the member whose card number is custcode. */
    private Object transfer(Req r) {
        JsonObject from = s.findMember("custid", r.get("sender_custid"));
        JsonObject to = s.findMember("card_no", r.get("custcode"));
        int points = intOf(r.get("points"));
        if (from == null || to == null) return fail("Member not found.");
        if (from == to) return fail("You can't transfer points to yourself.");
        if (points <= 0) return fail("Please key in the points to transfer.");
        if (intOf(str(from, "points")) < points) return fail("You do not have sufficient points.");
        s.credit(from, -points, "Transfer to " + Accounts.name(to));
        s.credit(to, points, "Transfer from " + Accounts.name(from));
        return ok("You have transferred " + points + " points to " + Accounts.name(to) + ".");
    }

    /** complete_profile: the settings' completeprofile_points, once per member. */
    private Object giveReward(Req r) {
        JsonObject m = s.findMember("custid", r.get("custid"));
        if (m == null) return fail("Member not found.");
        if (!"complete_profile".equals(r.get("reward_type"))) return fail("Unknown reward.");
        if (Boolean.parseBoolean(str(m, "rewarded_complete_profile"))) return fail("This reward has already been given.");
        m.addProperty("rewarded_complete_profile", true);
        int points = intOf(s.setting("completeprofile_points"));
        s.credit(m, points, "Complete profile reward");
        return ok("You have earned " + points + " points for completing your profile.");
    }

    // ---- daily check-in ----

    /** The member's check-ins, oldest first (ledger lines of the check-in reward). */
    private List<JsonObject> checkIns(String custid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : s.ledger) {
            if (str(l, "custid").equals(custid) && str(l, "description").equals("Daily check-in")) out.add(l);
        }
        return out;
    }

    private boolean claimedToday(List<JsonObject> checkIns) {
        return !checkIns.isEmpty() && str(checkIns.get(checkIns.size() - 1), "date").startsWith(SogoServer.now().substring(0, 10));
    }

    /** One week of seven days (rewards from the data file's daily_check_in list) and the history. */
    private Object dailyRewards(Req r) {
        if (s.findMember("custid", r.get("custid")) == null) return fail("Member not found.");
        List<JsonObject> checkIns = checkIns(r.get("custid"));
        boolean today = claimedToday(checkIns);
        int done = checkIns.size() % 7 == 0 && today ? 7 : checkIns.size() % 7;
        JsonArray days = new JsonArray();
        JsonArray rewards = s.list("daily_check_in");
        for (int d = 0; d < rewards.size(); d++) {
            days.add(obj("day", d + 1, "day_title", "Day " + (d + 1), "day_checked_in", d < done,
                    "day_reward", rewards.get(d).getAsString() + " pts"));
        }
        JsonArray history = new JsonArray();
        for (int i = checkIns.size() - 1; i >= 0; i--) {
            JsonObject l = checkIns.get(i);
            history.add(obj("id", String.valueOf(i + 1), "check_in_at", "Daily check-in", "date", str(l, "date"),
                    "reward", signed(intOf(str(l, "points")))));
        }
        return ok("", "claimed_today", today, "weeks", weeks(days),
                "check_in_history", history);
    }

    private static JsonArray weeks(JsonArray days) {
        JsonArray weeks = new JsonArray();
        weeks.add(obj("days", days));
        return weeks;
    }

    /** Once a day: the reward of the next day in the seven-day round. */
    private Object checkIn(Req r) {
        JsonObject m = s.findMember("custid", r.get("custid"));
        if (m == null) return fail("Member not found.");
        List<JsonObject> checkIns = checkIns(r.get("custid"));
        if (claimedToday(checkIns)) return fail("Today's Check-in Points has been rewarded.");
        JsonArray rewards = s.list("daily_check_in");
        int points = rewards.size() == 0 ? 0 : rewards.get(checkIns.size() % rewards.size()).getAsInt();
        s.credit(m, points, "Daily check-in");
        return ok("You have earned " + points + " points. Check-in tomorrow to get more Point Rewards.");
    }

    // ---- referral, settings ----

    private Object referral(Req r) {
        JsonObject m = s.findMember("custid", r.get("custid"));
        if (m == null) return fail("Member not found.");
        return ok("", "referer", "Invite a friend and earn " + s.setting("referer_points") + " points when they sign up.",
                "referee", "Your friend earns " + s.setting("referee_points") + " points with your referral code.",
                "share_message", "Join me as a member and earn " + s.setting("referee_points") + " points. Use my referral code "
                        + str(m, "referral_code") + ": " + s.setting("referral_url") + str(m, "referral_code"));
    }

    private Object getSettings(Req r) {
        JsonObject m = s.findMember("custid", r.get("custid"));
        if (m == null) return fail("Member not found.");
        JsonObject n = m.getAsJsonObject("noti");
        return obj("status", SUCCESS, "setting", str(n, "setting"), "news", str(n, "news"), "general", str(n, "general"),
                "righthere", str(n, "righthere"));
    }

    /** Takes whichever of setting, news, general, righthere were sent ("1" or "0"). */
    private Object saveSettings(Req r) {
        JsonObject m = s.findMember("custid", r.get("custid"));
        if (m == null) return fail("Member not found.");
        JsonObject n = m.getAsJsonObject("noti");
        for (String k : new String[]{"setting", "news", "general", "righthere"}) {
            if (r.has(k)) n.addProperty(k, "1".equals(r.get(k)) ? "1" : "0");
        }
        return ok("Your notification settings have been saved.");
    }

    // ---- helpers ----

    private static String signed(int points) {
        return points > 0 ? "+" + points : String.valueOf(points);
    }

    private static Date date(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
        } catch (ParseException e) {
            return new Date(0);
        }
    }

    private static String format(String pattern, Date d) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(d);
    }

    private static String sha256(String value) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
