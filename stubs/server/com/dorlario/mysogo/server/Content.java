/*
 * Stands in for the app's server, which can't be had: the mall content paths (news, store
 * directory, facilities, events, surveys and the pages the app shows in a web view),
 * answered from the content lists of sogo-data.json, filtered and searched as the app asks.
 */
package com.dorlario.mysogo.server;

import static com.dorlario.mysogo.server.SogoServer.SUCCESS;
import static com.dorlario.mysogo.server.SogoServer.fail;
import static com.dorlario.mysogo.server.SogoServer.intOf;
import static com.dorlario.mysogo.server.SogoServer.obj;
import static com.dorlario.mysogo.server.SogoServer.str;

import com.dorlario.mysogo.server.SogoServer.Raw;
import com.dorlario.mysogo.server.SogoServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The content paths. Lists are read from the data file; nothing here is changed by a request. */
final class Content {
    private static final int PAGE = 10;
    private final SogoServer s;

    private Content(SogoServer s) {
        this.s = s;
    }

    static void register(SogoServer s) {
        Content c = new Content(s);
        s.routes.put("api2/getNews.php", c::news);
        s.routes.put("api2/getNewsDetails.php", r -> c.byId(r, "news", "newsid", "news"));
        s.routes.put("api2/getDirectoryList.php", r -> c.list(r, "stores", "directorys", "featured_img"));
        s.routes.put("api2/categories.php", r -> obj("status", SUCCESS, "result", c.inMall(r, "store_categories")));
        s.routes.put("api2/getDirectoryFloor.php", r -> obj("results", c.inMall(r, "floors")));
        s.routes.put("api2/webview_aboutMerchant.php", c::store);
        s.routes.put("api2/getFacilities.php", r -> c.list(r, "facilities", "facilities", "featured_icon"));
        s.routes.put("api2/facility_categories.php", r -> obj("status", SUCCESS, "result", c.inMall(r, "facility_categories")));
        s.routes.put("api2/getFacilityFloor.php", r -> obj("results", c.inMall(r, "floors")));
        s.routes.put("api2/webview_aboutFacility.php", c::facility);
        s.routes.put("api2/webview_getEvents.php", c::events);
        s.routes.put("api2/webview_eventDetails.php", c::event);
        s.routes.put("api/view_survey_uncompleted.php", r -> obj("status", SUCCESS, "survey", s.list("surveys")));
        for (JsonElement e : s.list("pages")) {
            JsonObject p = e.getAsJsonObject();
            String html = "<html><body><h1>" + str(p, "title") + "</h1><p>" + str(p, "text") + "</p></body></html>";
            s.routes.put(str(p, "path"), r -> new Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8)));
        }
    }

    /** Items of a list for the asked mall: those of that mall and those of no single mall. */
    private JsonArray inMall(Req r, String list) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list(list)) {
            String mall = str(e.getAsJsonObject(), "mall");
            if (mall.isEmpty() || r.get("mall").isEmpty() || mall.equals(r.get("mall"))) out.add(e);
        }
        return out;
    }

    /** One page (start = page number) of a list. */
    private static JsonArray page(List<JsonObject> items, int start) {
        JsonArray out = new JsonArray();
        for (int i = start * PAGE; i < items.size() && i < (start + 1) * PAGE; i++) out.add(items.get(i));
        return out;
    }

    /** getNews.php: category "all" is every news, promotion and event item; member_privilege only on asking. */
    private Object news(Req r) {
        String category = r.get("category");
        List<JsonObject> items = new ArrayList<>();
        JsonArray all = new JsonArray();
        for (String list : new String[] {"news", "promotions"}) {
            for (JsonElement e : inMall(r, list)) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                if (list.equals("promotions")) o.addProperty("category", "promotion");
                all.add(o);
            }
        }
        for (JsonElement e : all) {
            String c = str(e.getAsJsonObject(), "category");
            if (category.equals(c) || (category.equals("all") && !c.equals("member_privilege"))) items.add(e.getAsJsonObject());
        }
        if (r.get("latest").equals("1")) items.sort((a, b) -> str(b, "start_date").compareTo(str(a, "start_date")));
        return obj("status", SUCCESS, "news", page(items, intOf(r.get("start"))));
    }

    /** The item of a list whose id the request names, as the first entry of key. */
    private Object byId(Req r, String list, String idField, String key) {
        JsonArray lists = new JsonArray();
        for (String l : new String[] {list, "promotions", "banners"}) lists.addAll(s.list(l));
        for (JsonElement e : lists) {
            if (str(e.getAsJsonObject(), "id").equals(r.get(idField))) {
                JsonArray a = new JsonArray();
                a.add(e);
                return obj("status", SUCCESS, key, a);
            }
        }
        return fail("Not found");
    }

    /** Stores or facilities of the mall: all, of one category (by id or title), or whose title holds the search term. */
    private Object list(Req r, String list, String key, String image) {
        String category = r.get("categoryid");
        String term = r.get("searchterm").toLowerCase();
        JsonArray out = new JsonArray();
        for (JsonElement e : inMall(r, list)) {
            JsonObject o = e.getAsJsonObject();
            if (!category.isEmpty() && !category.equals(str(o, "category")) && !category.equals(str(o, "category_title"))) continue;
            if (r.has("searchterm") && !str(o, "title").toLowerCase().contains(term)) continue;
            out.add(obj("id", str(o, "id"), "title", str(o, "title"), image, str(o, image), "floor", str(o, "floor")));
        }
        return obj(key, out);
    }

    private JsonObject find(String list, String id) {
        for (JsonElement e : s.list(list)) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private Object store(Req r) {
        JsonObject o = find("stores", r.get("merchantid"));
        if (o == null) return fail("Store not found");
        JsonObject details = o.deepCopy();
        details.add("featured_image", o.get("featured_img"));
        JsonElement rewards = details.remove("related_rewards");
        return obj("status", SUCCESS, "merchant_details", details, "related_rewards", rewards == null ? new JsonArray() : rewards);
    }

    private Object facility(Req r) {
        JsonObject o = find("facilities", r.get("facilityid"));
        if (o == null) return fail("Facility not found");
        return obj("status", SUCCESS, "facility_details", o);
    }

    /** webview_getEvents.php: the mall's events, newest first when latest is "1", a page at a time. */
    private Object events(Req r) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : inMall(r, "events")) items.add(e.getAsJsonObject());
        if (r.get("latest").equals("1")) items.sort((a, b) -> str(b, "created").compareTo(str(a, "created")));
        return obj("status", SUCCESS, "events", page(items, intOf(r.get("start"))));
    }

    private Object event(Req r) {
        JsonObject o = find("events", r.get("eventid"));
        if (o == null) return fail("Event not found");
        JsonObject d = o.deepCopy();
        d.add("title", o.get("name"));
        d.add("featured_image", o.get("img"));
        JsonArray a = new JsonArray();
        a.add(d);
        return obj("status", SUCCESS, "details", a);
    }
}
