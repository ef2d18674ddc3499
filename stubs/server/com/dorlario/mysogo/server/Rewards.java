/*
 * Stands in for the app's server, which can't be had: the rewards catalogue, redemption with
 * points, the wallet of vouchers (detail, sharing to another member, use at the merchant) and the
 * jewel box of purchases. Rewards, categories, shipping points and purchases come from
 * sogo-data.json; vouchers are kept on the member's record ("wallet") and points go through the
 * ledger (SogoServer.credit). Answers follow the app's model classes (their @SerializedName names).
 */
package com.dorlario.mysogo.server;

import static com.dorlario.mysogo.server.SogoServer.SUCCESS;
import static com.dorlario.mysogo.server.SogoServer.address;
import static com.dorlario.mysogo.server.SogoServer.fail;
import static com.dorlario.mysogo.server.SogoServer.intOf;
import static com.dorlario.mysogo.server.SogoServer.number;
import static com.dorlario.mysogo.server.SogoServer.obj;
import static com.dorlario.mysogo.server.SogoServer.ok;
import static com.dorlario.mysogo.server.SogoServer.str;

import com.dorlario.mysogo.server.SogoServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/** The reward, wallet and jewel box paths. */
final class Rewards {
    private static final int PAGE = 10;
    private final SogoServer s;
    private int nextVoucher = 1;

    private Rewards(SogoServer s) {
        this.s = s;
    }

    static void register(SogoServer s) {
        Rewards w = new Rewards(s);
        s.routes.put("api2/webview_getRewards.php", w::rewards);
        s.routes.put("api2/webview_getCategory.php", r -> ok("", "category", s.list("reward_categories")));
        s.routes.put("api2/webview_getDetails.php", w::details);
        s.routes.put("api2/checkout.php", r -> w.checkout(r, false));
        s.routes.put("api2/giftCheckout.php", r -> w.checkout(r, true));
        s.routes.put("api2/get_shipping_points.php", r -> obj("status", SUCCESS,
                "points", w.shipping(r.has("statename") ? r.get("statename") : r.get("stateid"))));
        s.routes.put("api2/webview_getWallet.php", w::wallet);
        s.routes.put("api2/webview_multiWalletList.php", w::multiWallet);
        s.routes.put("api2/webview_getWalletDetails.php", w::walletDetails);
        s.routes.put("api2/share.php", w::share);
        s.routes.put("api2/custlist_dd.php", w::findPeople);
        s.routes.put("api2/webview_bookmark.php", w::bookmark);
        s.routes.put("merchant/use_voucher.php", w::useVoucher);
        s.routes.put("api2/purchase_categories.php", r -> obj("result", s.list("purchase_categories")));
        s.routes.put("api2/getJewelBox.php", w::jewelBox);
        s.routes.put("api2/transferPurchase.php", w::transferPurchase);
    }

    // ---- catalogue ----

    private JsonObject reward(String id) {
        for (JsonElement e : s.list("reward_catalogue")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** "1,200 Pts", or "FREE" for a reward that costs nothing. */
    private static String pointsText(int points) {
        return points == 0 ? "FREE" : String.format("%,d Pts", points);
    }

    /** webview_getRewards.php: the mall's rewards (all malls' when none is sent), by category, a page at a time. */
    private Object rewards(Req r) {
        JsonArray all = new JsonArray();
        for (JsonElement e : s.list("reward_catalogue")) {
            JsonObject w = e.getAsJsonObject();
            boolean mall = r.get("mall").isEmpty() || "0".equals(r.get("mall")) || str(w, "mall").equals(r.get("mall"));
            boolean category = r.get("category").isEmpty() || str(w, "category_id").equals(r.get("category"));
            if (mall && category) {
                all.add(obj("id", str(w, "id"), "name", str(w, "title"), "img", str(w, "featured_image"),
                        "point", pointsText(intOf(str(w, "points"))), "label", str(w, "label"),
                        "buy_to", str(w, "purchase_end"), "mall", intOf(str(w, "mall"))));
            }
        }
        JsonArray page = new JsonArray();
        int start = intOf(r.get("start")) * PAGE;
        for (int i = start; i < Math.min(all.size(), start + PAGE); i++) page.add(all.get(i));
        return obj("status", SUCCESS, "rewards", page);
    }

    /** Units of a reward still in stock: its stock less the vouchers issued for it. */
    private int stockLeft(JsonObject w) {
        int issued = 0;
        for (JsonObject m : s.members) {
            for (JsonElement v : wallet(m)) if (str(v.getAsJsonObject(), "reward_id").equals(str(w, "id"))) issued++;
        }
        return intOf(str(w, "stock")) - issued;
    }

    private Object details(Req r) {
        JsonObject w = reward(r.get("id"));
        if (w == null) return fail("This reward is no longer available.");
        int points = intOf(str(w, "points"));
        boolean inStock = stockLeft(w) > 0;
        JsonObject d = obj("id", str(w, "id"), "title", str(w, "title"), "featured_image", str(w, "featured_image"),
                "mall", intOf(str(w, "mall")), "gift", Boolean.parseBoolean(str(w, "gift")),
                "points", pointsText(points), "points_raw", points,
                "merchant_name", str(w, "merchant_name"), "merchantid", str(w, "merchantid"),
                "merchant_list", w.has("merchant_list") ? w.get("merchant_list") : new JsonArray(),
                "more_details", str(w, "more_details"), "validity", "Valid",
                "validity_message", "Valid till " + str(w, "redeem_end"), "purchase_end", str(w, "purchase_end"),
                "redeem_start", str(w, "redeem_start"), "redeem_end", str(w, "redeem_end"),
                "description", str(w, "description"), "collection_method", w.get("collection_method"),
                "pickup", Boolean.parseBoolean(str(w, "pickup")), "delivery", Boolean.parseBoolean(str(w, "delivery")),
                "stock_status", inStock ? 1 : 0, "stock_message", inStock ? "" : "Fully Redeemed",
                "purchase_limit", intOf(str(w, "purchase_limit")),
                "limit_message", "You can redeem up to " + str(w, "purchase_limit") + " of this reward.");
        JsonArray list = new JsonArray();
        list.add(d);
        return ok("", "details", list);
    }

    // ---- redemption ----

    private static JsonArray wallet(JsonObject m) {
        if (!m.has("wallet")) m.add("wallet", new JsonArray());
        return m.getAsJsonArray("wallet");
    }

    /** Delivery points for a state, by id or by name (0 when the data file names none). */
    private int shipping(String state) {
        for (JsonElement e : s.list("shipping_points")) {
            JsonObject p = e.getAsJsonObject();
            if (!state.isEmpty() && (str(p, "state_id").equals(state) || str(p, "state").equalsIgnoreCase(state))) {
                return intOf(str(p, "points"));
            }
        }
        return 0;
    }

    /**
     * checkout.php and giftCheckout.php: takes the reward's points (times qty, plus delivery points
     * when an address is sent) from the member and puts one voucher per unit in the wallet.
     */
    private Object checkout(Req r, boolean gift) {
        JsonObject m = s.findMember("custid", r.get("custid"));
        if (m == null) return fail("Member not found.");
        JsonObject w = reward(r.get("itemid"));
        if (w == null) return fail("This reward is no longer available.");
        int qty = Math.max(1, intOf(r.get("qty")));
        boolean delivery = r.has("address1");
        if (delivery && (r.get("address1").isEmpty() || r.get("city").isEmpty() || r.get("postcode").isEmpty())) {
            return fail("Please key in your delivery address.");
        }
        if (stockLeft(w) < qty) return fail("Sorry, this reward has been fully redeemed.");
        int owned = 0;
        for (JsonElement v : wallet(m)) if (str(v.getAsJsonObject(), "reward_id").equals(str(w, "id"))) owned++;
        int limit = intOf(str(w, "purchase_limit"));
        if (limit > 0 && owned + qty > limit) return fail("You can redeem up to " + limit + " of this reward.");
        int cost = intOf(str(w, "points")) * qty + (delivery ? shipping(r.get("stateid")) : 0);
        if (intOf(str(m, "points")) < cost) {
            return fail("Insufficient points for this redemption.");
        }
        s.credit(m, -cost, "Redeemed " + qty + " x " + str(w, "title"));
        String code = "";
        for (int i = 0; i < qty; i++) {
            code = "RW" + str(m, "custid") + String.format("%04d", nextVoucher);
            JsonObject v = obj("id", String.valueOf(nextVoucher++), "reward_id", str(w, "id"), "code", code,
                    "status", "Purchased", "gift", gift, "collection_method", r.get("collection_method"),
                    "purchased", SogoServer.now(), "shipping", delivery);
            if (delivery) {
                v.addProperty("delivery_info", String.join(", ", r.get("address1"), r.get("address2"), r.get("city"),
                        r.get("postcode"), r.get("stateid")).replace(", , ", ", "));
                v.addProperty("shipping_status", "Processing");
            }
            wallet(m).add(v);
        }
        System.out.println("[sogo] voucher " + code + " for member " + str(m, "custid"));
        return ok("Redemption successful.", "points_spent", cost, "balance", str(m, "points"), "code", code);
    }

    // ---- wallet ----

    /** Purchased, Used or Expired: a voucher not used by its reward's redeem_end ("dd/MM/yyyy") has expired. */
    private String status(JsonObject v) {
        if ("Used".equals(str(v, "status"))) return "Used";
        JsonObject w = reward(str(v, "reward_id"));
        try {
            Date end = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(str(w, "redeem_end") + " 23:59");
            if (end.before(new Date())) return "Expired";
        } catch (Exception ignored) {
            // no end date: it doesn't expire
        }
        return "Purchased";
    }

    /** The member's vouchers with the condition asked for ("" keeps them all). */
    private JsonArray vouchers(JsonObject m, String condition) {
        JsonArray out = new JsonArray();
        for (JsonElement e : wallet(m)) {
            if (condition.isEmpty() || condition.equalsIgnoreCase(status(e.getAsJsonObject()))) out.add(e);
        }
        return out;
    }

    /** webview_getWallet.php: vouchers grouped by reward and status; units > 1 opens the group. */
    private Object wallet(Req r) {
        JsonObject m = s.findMember("custid", r.get("custid"));
        if (m == null) return fail("Member not found.");
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonElement e : vouchers(m, r.get("condition"))) {
            JsonObject v = e.getAsJsonObject();
            JsonObject w = reward(str(v, "reward_id"));
            boolean mall = r.get("mall").isEmpty() || "0".equals(r.get("mall")) || str(w, "mall").equals(r.get("mall"));
            if (!mall) continue;
            String key = str(v, "reward_id") + ":" + status(v);
            JsonObject g = groups.get(key);
            if (g == null) {
                groups.put(key, obj("id", str(v, "id"), "cid", str(v, "reward_id"), "type", "reward", "units", "1",
                        "name", str(w, "title"), "img", str(w, "featured_image"), "merchant_name", str(w, "merchant_name"),
                        "item_status", status(v), "label", "", "expired_date", str(w, "redeem_end"), "mall", intOf(str(w, "mall"))));
            } else {
                g.addProperty("units", String.valueOf(intOf(str(g, "units")) + 1));
            }
        }
        JsonArray all = new JsonArray();
        groups.values().forEach(all::add);
        JsonArray page = new JsonArray();
        int start = intOf(r.get("start")) * PAGE;
        for (int i = start; i < Math.min(all.size(), start + PAGE); i++) page.add(all.get(i));
        return obj("status", SUCCESS, "wallet", page);
    }

    /** webview_multiWalletList.php: the vouchers of one reward (id is the reward's) with the condition. */
    private Object multiWallet(Req r) {
        JsonObject m = s.findMember("custid", r.get("custid"));
        if (m == null) return fail("Member not found.");
        JsonArray out = new JsonArray();
        for (JsonElement e : vouchers(m, r.get("condition"))) {
            JsonObject v = e.getAsJsonObject();
            if (!str(v, "reward_id").equals(r.get("id"))) continue;
            JsonObject w = reward(str(v, "reward_id"));
            out.add(obj("id", str(v, "id"), "type", "reward", "name", str(w, "title"), "img", str(w, "featured_image"),
                    "item_status", status(v), "mall", intOf(str(w, "mall"))));
        }
        return ok("", "wallet", out);
    }

    private JsonObject voucher(JsonObject m, String id) {
        for (JsonElement e : wallet(m)) if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    private Object walletDetails(Req r) {
        JsonObject m = s.findMember("custid", r.get("custid"));
        JsonObject v = m == null ? null : voucher(m, r.get("id"));
        if (v == null) return fail("Voucher not found.");
        JsonObject w = reward(str(v, "reward_id"));
        boolean shipping = Boolean.parseBoolean(str(v, "shipping"));
        JsonObject d = obj("id", str(w, "id"), "wallet_id", str(v, "id"), "type", "reward", "title", str(w, "title"),
                "featured_image", str(w, "featured_image"), "mall", intOf(str(w, "mall")),
                "points", pointsText(intOf(str(w, "points"))), "merchantid", str(w, "merchantid"),
                "merchant_list", w.has("merchant_list") ? w.get("merchant_list") : new JsonArray(),
                "share_link", s.baseUrl() + "voucher?code=" + str(v, "code"), "qr_code", str(v, "code"),
                "show_BARCODE", true, "show_QRCODE", true, "show_TEXTCODE", true,
                "more_details", str(w, "more_details"), "validity_message", "Valid till " + str(w, "redeem_end"),
                "purchase_start", str(v, "purchased"), "purchase_end", str(w, "purchase_end"),
                "redeem_start", str(w, "redeem_start"), "redeem_end", str(w, "redeem_end"),
                "redeem_location", str(w, "redeem_location"), "redeem_status", "Purchased".equals(status(v)) ? "0" : "1",
                "shipping", shipping, "delivery_info", str(v, "delivery_info"), "shipping_status", str(v, "shipping_status"),
                "tracking_info", str(v, "tracking_info"), "description", str(w, "description"));
        JsonArray list = new JsonArray();
        list.add(d);
        return ok("", "details", list, "share_message", obj("to", str(v, "shared_to"), "notes", str(v, "notes")));
    }

    /** merchant/use_voucher.php (the merchant's counter scanning the code): marks an unused voucher used. */
    private Object useVoucher(Req r) {
        for (JsonObject m : s.members) {
            for (JsonElement e : wallet(m)) {
                JsonObject v = e.getAsJsonObject();
                if (!str(v, "code").equalsIgnoreCase(r.get("code"))) continue;
                if (!"Purchased".equals(status(v))) return fail("This voucher has already been used or has expired.");
                v.addProperty("status", "Used");
                v.addProperty("used", SogoServer.now());
                return ok("Voucher redeemed.");
            }
        }
        return fail("Invalid voucher code.");
    }

    /** custlist_dd.php: members found by the e-mail, ID or mobile number sent. */
    private Object findPeople(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject m : s.members) {
            boolean hit = (!r.get("email").isEmpty() && str(m, "email").equalsIgnoreCase(r.get("email")))
                    || (!r.get("nric").isEmpty() && str(m, "nric").equalsIgnoreCase(r.get("nric")))
                    || (!r.get("mobile").isEmpty() && number(str(m, "phone_country"), str(m, "phone")).endsWith(address(r.get("mobile")).replaceFirst("^0+", "")));
            if (hit) out.add(obj("custid", str(m, "custid"), "name", Accounts.name(m), "mobile", str(m, "phone"),
                    "nric", str(m, "nric"), "email", str(m, "email"), "created_at", str(m, "joined")));
        }
        return obj("status", out.size() > 0 ? SUCCESS : SogoServer.FAILED, "result", out);
    }

    /** share.php: gives an unused voucher (item_id) to another member (recipient_name carries the custid). */
    private Object share(Req r) {
        JsonObject from = s.findMember("custid", r.get("custid"));
        JsonObject to = s.findMember("custid", r.get("recipient_name"));
        JsonObject v = from == null ? null : voucher(from, r.get("item_id"));
        if (v == null || to == null) return fail("Voucher or recipient not found.");
        if (from == to) return fail("You can't share a voucher with yourself.");
        if (!"Purchased".equals(status(v))) return fail("Only unused vouchers can be shared.");
        wallet(from).remove(v);
        v.addProperty("shared_from", str(from, "custid"));
        v.addProperty("notes", r.get("notes"));
        wallet(to).add(v);
        return ok("You have shared the voucher with " + Accounts.name(to) + ".");
    }

    private Object bookmark(Req r) {
        JsonObject m = s.findMember("custid", r.get("custid"));
        if (m == null) return fail("Member not found.");
        JsonArray marks = m.has("bookmarks") ? m.getAsJsonArray("bookmarks") : new JsonArray();
        m.add("bookmarks", marks);
        JsonElement key = obj("type", r.get("type"), "id", r.get("couponid"));
        if (!marks.remove(key)) marks.add(key);
        return obj("status", SUCCESS);
    }

    // ---- jewel box ----

    private Object jewelBox(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("purchases")) {
            JsonObject p = e.getAsJsonObject();
            boolean category = r.get("category").isEmpty() || str(p, "category").equals(r.get("category"));
            if (str(p, "custid").equals(r.get("custid")) && category) {
                JsonObject o = p.deepCopy();
                Integer rated = Home.of(s).rating(str(p, "custid"), str(p, "id"));
                if (rated != null) o.addProperty("rating", String.valueOf(rated));
                o.remove("custid");
                o.remove("category");
                out.add(o);
            }
        }
        return obj("status", SUCCESS, "result", out);
    }

    /** transferPurchase.php: the purchase passes to the new owner named; the box then shows it transferred. */
    private Object transferPurchase(Req r) {
        for (JsonElement e : s.list("purchases")) {
            JsonObject p = e.getAsJsonObject();
            if (!str(p, "id").equals(r.get("purchaseid")) || !str(p, "custid").equals(r.get("custid"))) continue;
            if (!str(p, "new_owner").isEmpty()) return fail("This purchase has already been transferred.");
            if (r.get("firstname").isEmpty() || r.get("mobileno").isEmpty()) return fail("Please fill in the new owner's details.");
            p.addProperty("status", "Transferred");
            p.addProperty("new_owner", (r.get("firstname") + " " + r.get("lastname")).trim());
            p.addProperty("transfer_date", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
            p.addProperty("new_owner_mobile", "+" + number(r.get("countrycode"), r.get("mobileno")));
            p.addProperty("new_owner_email", r.get("email"));
            p.addProperty("show_price", r.get("showprice"));
            return ok("The ownership transfer has been submitted.");
        }
        return fail("Purchase not found.");
    }
}
