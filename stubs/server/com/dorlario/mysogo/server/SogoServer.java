/*
 * Stands in for the app's server (the member back end that data/remote/SogoAPI.kt names), which
 * can't be had. Plain Java on the JDK's HTTP server: it listens on 127.0.0.1 on a port chosen at
 * start, under the path prefix the app's base URL carries, keeps members, OTPs, tokens and points
 * in memory, and reads mall content from sogo-data.json beside it (on the class path).
 */
package com.dorlario.mysogo.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The server: the handler table, request parsing, JSON answers, and the state it keeps. */
public class SogoServer {
    /** The path the app's base URL carries (".../loyalty/"); every path is served below it. */
    public static final String PREFIX = "/loyalty/";
    static final Gson GSON = new Gson();
    static final String SUCCESS = "success";
    static final String FAILED = "failed";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Answers one path: a JsonObject (sent as JSON) or a Raw body. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** One request: its path below the prefix, its form fields and query parameters, its uploads. */
    public static final class Req {
        public final String path;
        public final Map<String, String> fields = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        Req(String path) {
            this.path = path;
        }

        /** The field's value, trimmed, or "" when it was not sent. */
        public String get(String name) {
            String v = fields.get(name);
            return v == null ? "" : v.trim();
        }

        public boolean has(String name) {
            return fields.containsKey(name);
        }
    }

    /** A body that is not JSON: an uploaded picture, a page. */
    public static final class Raw {
        final String type;
        final byte[] body;

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** Mall content from the data file: a JSON object of named lists (and a few settings). */
    final JsonObject data;
    /** path below the prefix (e.g. "api2/login.php") -> handler */
    final Map<String, Handler> routes = new HashMap<>();

    // State, in memory. Members are JSON objects keyed by the form-field names the app posts.
    final List<JsonObject> members = new ArrayList<>();
    final List<JsonObject> ledger = new ArrayList<>();
    /** purpose + ":" + address -> code still waiting to be verified */
    final Map<String, String> otps = new HashMap<>();
    /** address (e-mail, or number with country code) -> last code or link sent there */
    final Map<String, String> outbox = new HashMap<>();
    /** numbers whose register OTP was verified and not yet used by a registration */
    final Set<String> verifiedNumbers = new HashSet<>();
    /** custid -> device token (push) */
    final Map<String, String> deviceTokens = new HashMap<>();
    /** path below the prefix -> uploaded bytes, served back by GET */
    final Map<String, byte[]> uploads = new HashMap<>();
    /** receipts submitted for points (addReceipt.php), oldest first */
    final List<JsonObject> receipts = new ArrayList<>();
    /** messages sent through support_mailer.php, oldest first */
    final List<JsonObject> supportMail = new ArrayList<>();
    /** what alertList.php answers: none until a test sets one */
    final JsonArray alerts = new JsonArray();

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private int nextId = 100001;

    public SogoServer() throws IOException {
        this(readResource("sogo-data.json"));
    }

    public SogoServer(JsonObject data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext(PREFIX, this::serve);
        http.setExecutor(pool);
        Accounts.register(this);
        Rewards.register(this);
        Content.register(this);
        Receipts.register(this);
        Points.register(this);
        Home.register(this);
        for (JsonElement e : list("members")) nextId = Math.max(nextId, intOf(str(e.getAsJsonObject(), "custid")) + 1);
        for (JsonElement e : list("members")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            if (str(m, "custid").isEmpty()) m.addProperty("custid", newId());
            if (str(m, "referral_code").isEmpty()) m.addProperty("referral_code", code(6, true));
            if (str(m, "joined").isEmpty()) m.addProperty("joined", now());
            if (!m.has("noti")) m.add("noti", obj("setting", "1", "news", "1", "general", "1", "righthere", "1"));
            members.add(m);
            int points = intOf(str(m, "points"));
            m.addProperty("points", 0);
            credit(m, points, "Opening balance");
        }
    }

    public SogoServer start() {
        http.start();
        System.out.println("[sogo] serving " + baseUrl());
        for (JsonObject m : members) {
            if (!str(m, "pass").isEmpty()) {
                System.out.println("[sogo] member " + str(m, "email") + " / +" + str(m, "phone_country")
                        + " " + str(m, "phone") + ", password " + str(m, "pass"));
            }
        }
        return this;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** e.g. "http://127.0.0.1:PORT/loyalty/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX;
    }

    public static void main(String[] args) throws IOException {
        SogoServer server = new SogoServer().start();
        System.out.println(server.baseUrl());
    }

    // ---- accessors for tests and for a person running the app ----

    /** The last OTP code (or reset-link code) sent to an e-mail or a number with its country code. */
    public synchronized String lastOtp(String mobileOrEmail) {
        return outbox.get(address(mobileOrEmail));
    }

    /** Makes alertList.php answer one announcement (type "text" or "image"; closeType "exit" closes the app). */
    public synchronized void setAlert(String type, String closeType, String content, String image, String url) {
        clearAlert();
        alerts.add(obj("type", type, "close_type", closeType, "content", content, "image", image, "url", url));
    }

    public synchronized void clearAlert() {
        while (alerts.size() > 0) alerts.remove(0);
    }

    /** The member record held for an e-mail, a number with its country code, or a custid. */
    public synchronized JsonObject member(String key) {
        JsonObject m = findMember("custid", key);
        if (m == null) m = key.contains("@") ? findMember("email", key) : findByNumber(key);
        return m == null ? null : m.deepCopy();
    }

    /** The receipts submitted for points so far (a copy). */
    public synchronized List<JsonObject> receipts() {
        return new ArrayList<>(receipts);
    }

    /** The support messages sent so far (a copy). */
    public synchronized List<JsonObject> supportMail() {
        return new ArrayList<>(supportMail);
    }

    /** Marks the member's token stale: calls that check it then answer "get new token". */
    public synchronized void expireToken(String custid) {
        JsonObject m = findMember("custid", custid);
        if (m != null) m.addProperty("token_stale", true);
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String rel = ex.getRequestURI().getPath().substring(PREFIX.length());
            Req req = new Req(rel);
            parseForm(ex.getRequestURI().getRawQuery(), req);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type, req);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), req);
            }
            Handler h = routes.get(rel);
            Object out;
            synchronized (this) {
                if (h != null) out = h.handle(req);
                else if (uploads.containsKey(rel)) out = new Raw("image/jpeg", uploads.get(rel));
                else out = null;
            }
            if (out == null) {
                send(ex, 404, "application/json", fail("Unknown path: " + rel).toString());
            } else if (out instanceof Raw) {
                send(ex, 200, ((Raw) out).type, ((Raw) out).body);
            } else {
                send(ex, 200, "application/json; charset=utf-8", out.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json", fail(String.valueOf(e)).toString());
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void parseForm(String s, Req req) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            req.fields.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Text parts become fields, file parts become files (by part name); bytes kept as sent. */
    private static void parseMultipart(byte[] body, String type, Req req) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) req.files.put(name.group(1), bytes);
            else req.fields.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }

    // ---- data file ----

    static JsonObject readResource(String name) throws IOException {
        try (InputStream in = SogoServer.class.getResourceAsStream("/" + name)) {
            if (in == null) throw new IOException(name + " is not on the class path");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** A named list from the data file, as it is (empty when the file has none). */
    JsonArray list(String name) {
        JsonElement e = data.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The items of a named list whose key equals value; an empty value keeps them all. */
    JsonArray where(String name, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(name)) {
            if (value.isEmpty() || value.equals(str(e.getAsJsonObject(), key))) out.add(e);
        }
        return out;
    }

    /** A setting from the data file's "settings" object, or "" when absent. */
    String setting(String key) {
        JsonElement s = data.get("settings");
        return s != null && s.isJsonObject() ? str(s.getAsJsonObject(), key) : "";
    }

    // ---- members ----

    JsonObject findMember(String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonObject m : members) {
            if (str(m, key).equalsIgnoreCase(value)) return m;
        }
        return null;
    }

    /** By the number with its country code, in any spelling ("+60 12-345 6789", "60123456789"). */
    JsonObject findByNumber(String number) {
        String n = address(number);
        if (n.isEmpty()) return null;
        for (JsonObject m : members) {
            if (!str(m, "phone").isEmpty() && number(str(m, "phone_country"), str(m, "phone")).equals(n)) return m;
        }
        return null;
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    /** Adds points to a member and writes the ledger line. */
    void credit(JsonObject m, int points, String description) {
        if (points == 0) return;
        m.addProperty("points", intOf(str(m, "points")) + points);
        ledger.add(obj("custid", str(m, "custid"), "points", points, "description", description, "date", now()));
    }

    // ---- OTPs and links ----

    /** Issues a code for purpose to an address, keeps it and prints it. */
    String issueOtp(String purpose, String address, String shownTo) {
        String code = code(4, false);
        otps.put(purpose + ":" + address, code);
        outbox.put(address, code);
        System.out.println("[sogo] OTP for " + shownTo + " (" + purpose + "): " + code);
        return code;
    }

    /** True, and the code is used up, when it is the one issued for purpose to address. */
    boolean takeOtp(String purpose, String address, String code) {
        String key = purpose + ":" + address;
        if (code.isEmpty() || !code.equals(otps.get(key))) return false;
        otps.remove(key);
        return true;
    }

    /** "60" + "0123456789" -> "60123456789": digits, with the local number's leading zeros dropped. */
    static String number(String country, String phone) {
        String p = phone.replaceAll("\\D", "").replaceFirst("^0+", "");
        return p.isEmpty() ? "" : country.replaceAll("\\D", "") + p;
    }

    /** How an e-mail or a number is kept as an address: e-mail lower-cased, number as digits. */
    static String address(String mobileOrEmail) {
        String s = mobileOrEmail == null ? "" : mobileOrEmail.trim();
        return s.contains("@") ? s.toLowerCase() : s.replaceAll("\\D", "");
    }

    static String code(int length, boolean letters) {
        String chars = letters ? "ABCDEFGHJKLMNPQRSTUVWXYZ23456789" : "0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return sb.toString();
    }

    static String token() {
        return code(32, true).toLowerCase();
    }

    // ---- JSON helpers ----

    /** {"k1": v1, "k2": v2, ...}; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v == null) continue;
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    /** {"status": "success", "message": message, ...kv} */
    static JsonObject ok(String message, Object... kv) {
        return answer(SUCCESS, message, kv);
    }

    /** {"status": "failed", "message": message, ...kv}: the app shows the message. */
    static JsonObject fail(String message, Object... kv) {
        return answer(FAILED, message, kv);
    }

    private static JsonObject answer(String status, String message, Object... kv) {
        JsonObject o = obj("status", status, "message", message);
        for (Map.Entry<String, JsonElement> e : obj(kv).entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e instanceof JsonNull ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int intOf(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
