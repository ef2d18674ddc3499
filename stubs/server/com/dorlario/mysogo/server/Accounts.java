/*
 * Stands in for the app's server, which can't be had: the account paths (start-up checks, sign-up,
 * OTPs, log-in, sessions and tokens, passwords, profile, points, device tokens) and the lists the
 * sign-up and profile screens read. Answers follow the app's model classes under
 * data/remote/model (their @SerializedName names).
 */
package com.dorlario.mysogo.server;

import static com.dorlario.mysogo.server.SogoServer.SUCCESS;
import static com.dorlario.mysogo.server.SogoServer.address;
import static com.dorlario.mysogo.server.SogoServer.code;
import static com.dorlario.mysogo.server.SogoServer.fail;
import static com.dorlario.mysogo.server.SogoServer.intOf;
import static com.dorlario.mysogo.server.SogoServer.number;
import static com.dorlario.mysogo.server.SogoServer.obj;
import static com.dorlario.mysogo.server.SogoServer.ok;
import static com.dorlario.mysogo.server.SogoServer.str;

import com.dorlario.mysogo.server.SogoServer.Raw;
import com.dorlario.mysogo.server.SogoServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Locale;

/** The account paths. Members are JSON objects keyed by the form-field names the app posts. */
final class Accounts {
    /** Fields updateProfile.php takes as they are (email, phone and the numbers are handled apart). */
    private static final String[] PROFILE_FIELDS = {"title", "fname", "lname", "dob", "nric", "display_name",
            "gender", "love_anniversary", "nationality", "country", "race", "selectedinterests", "address1",
            "address2", "state", "city", "postcode"};

    private final SogoServer s;

    private Accounts(SogoServer s) {
        this.s = s;
    }

    static void register(SogoServer s) {
        Accounts a = new Accounts(s);
        s.routes.put("api/baseConfig.php", a::baseConfig);
        s.routes.put("api2/alertList.php", a::alertList);
        s.routes.put("api2/login.php", a::login);
        s.routes.put("api2/register.php", a::register);
        s.routes.put("api2/registerfr.php", r -> a.registerFamily(r, "friend"));
        s.routes.put("api2/registerjr.php", r -> a.registerFamily(r, "junior"));
        s.routes.put("api2/checkEmail.php", a::checkEmail);
        s.routes.put("api/check_valid_referral.php", a::checkReferral);
        s.routes.put("api2/otp_register.php", a::sendOtp);
        s.routes.put("api2/otp_register_verification.php", a::verifyOtp);
        s.routes.put("api2/setPass.php", a::setPass);
        s.routes.put("api2/changepass.php", a::changePass);
        s.routes.put("api/changepass.php", a::resetPass);
        s.routes.put("api2/get_verify_password.php", a::verifyPassword);
        s.routes.put("e-commerce/api/forgetPass2.php", a::forgotPassword);
        s.routes.put("e-commerce/api/sms_reset_otp_verification.php", a::verifyResetOtp);
        s.routes.put("api2/resend_activation_link.php", a::resendActivation);
        s.routes.put("api2/checkSession.php", a::checkSession);
        s.routes.put("api2/refreshToken.php", a::refreshToken);
        s.routes.put("api2/profile.php", a::profile);
        s.routes.put("api2/getProfileImage.php", a::profileImage);
        s.routes.put("api2/updateProfile.php", a::updateProfile);
        s.routes.put("api2/uploadProfilePic.php", a::uploadPic);
        s.routes.put("api/PointDetails.php", a::pointDetails);
        s.routes.put("api2/addDeviceToken.php", a::addDeviceToken);
        s.routes.put("api2/makeCustomerTourist.php", a::makeTourist);
        s.routes.put("api2/checkMigrateExist.php", a::checkMigrate);
        s.routes.put("api2/getMigratedUserData.php", a::migratedData);
        s.routes.put("migration_resetpass_email_api.php", a::migrationResetLink);
        s.routes.put("reset_password.php", a::resetLinkPage);
        s.routes.put("api2/malllist.php", r -> obj("status", SUCCESS, "malls", s.list("malls")));
        s.routes.put("api/getCountryCodes.php", r -> ok("", "country_codes", s.list("country_codes"),
                "country_display", s.list("country_display")));
        s.routes.put("api2/countryList.php", r -> obj("status", SUCCESS, "result", s.list("countries")));
        s.routes.put("api2/branch_states.php", r -> obj("status", SUCCESS, "results", s.list("states")));
        s.routes.put("api2/branch_city.php", r -> obj("status", SUCCESS,
                "results", s.where("cities", "state_id", r.get("state_id"))));
        s.routes.put("api2/getBranches.php", a::branches);
        s.routes.put("e-commerce/api/honorificList.php", r -> ok("", "honorifics", s.list("honorifics"),
                "default", s.setting("default_honorific")));
        s.routes.put("api2/registration_selection.php", r -> obj("status", SUCCESS, "income", s.list("income")));
        s.routes.put("api2/getInterestHobby.php", r -> obj("status", SUCCESS, "interests", s.list("interests"),
                "hobby", s.list("hobbies"), "race", s.list("races")));
    }

    // ---- start-up ----

    /** Names this stand-in as the base URL, so the app keeps talking to it. */
    private Object baseConfig(Req r) {
        return ok("", "base_url", s.baseUrl());
    }

    /** No announcement unless a test set one (SogoServer.setAlert). */
    private Object alertList(Req r) {
        return obj("status", SUCCESS, "migration_enabled", Boolean.parseBoolean(s.setting("migration_enabled")),
                "result", s.alerts.deepCopy());
    }

    // ---- log-in, sessions, tokens ----

    private Object login(Req r) {
        String social = r.get("socialmediatype");
        String socialToken = r.get("socialmediatoken");
        JsonObject m;
        if (!social.isEmpty() && !socialToken.isEmpty()) {
            m = null;
            for (JsonObject x : s.members) {
                if (str(x, "socialmediatype").equalsIgnoreCase(social) && str(x, "socialmediatoken").equals(socialToken)) m = x;
            }
            if (m == null) return fail("This social media account is not registered yet. Please sign up first.");
        } else {
            if (!r.get("email").isEmpty()) m = s.findMember("email", r.get("email"));
            else if (!r.get("phone").isEmpty()) m = s.findByNumber(number(r.get("phone_country"), r.get("phone")));
            else m = s.findMember("nric", r.get("nric"));
            if (m == null) return fail("This account is not registered. Please sign up first.");
            if (str(m, "pass").isEmpty()) {
                return fail("Your password needs to be reset before you can log in.", "reset", "1");
            }
            if (!str(m, "pass").equals(r.fields.get("password"))) {
                return fail("The email or password you entered is incorrect.", "reset", "0");
            }
        }
        return session(m, r, "Login successful.");
    }

    /** Opens a new session (a new sid and token replace the old ones) and answers as login.php does. */
    private JsonObject session(JsonObject m, Req r, String message) {
        m.addProperty("sid", SogoServer.token());
        m.addProperty("token", SogoServer.token());
        m.addProperty("token_stale", false);
        m.addProperty("deviceid", r.get("deviceid"));
        return ok(message, "reset", "0", "change_password", String.valueOf(Boolean.parseBoolean(str(m, "change_password"))),
                "register", "true", "url", "", "sid", str(m, "sid"), "custid", str(m, "custid"),
                "email", str(m, "email"), "phone", str(m, "phone"), "name", name(m),
                "fname", str(m, "fname"), "lname", str(m, "lname"), "token", str(m, "token"));
    }

    /** logout "1" when the token sent is not the member's current one (e.g. a log-in elsewhere). */
    private Object checkSession(Req r) {
        JsonObject m = s.findMember("custid", r.get("custid"));
        if (m == null || str(m, "token").isEmpty() || !str(m, "token").equals(r.get("sectoken"))) {
            return obj("logout", "1", "logout_message", "Your session has expired. Please log in again.");
        }
        return obj("logout", "0", "logout_message", "");
    }

    /** A new token for the token this stand-in last issued to the member. */
    private Object refreshToken(Req r) {
        JsonObject m = s.findMember("custid", r.get("custid"));
        if (m == null || str(m, "token").isEmpty() || !str(m, "token").equals(r.get("token"))) {
            return fail("Your session has expired. Please log in again.");
        }
        m.addProperty("token", SogoServer.token());
        m.addProperty("token_stale", false);
        return ok("Token refreshed.", "token", str(m, "token"));
    }

    /** True when sectoken is a current (not stale) token this stand-in issued. */
    private boolean tokenValid(Req r) {
        String t = r.get("sectoken");
        for (JsonObject m : s.members) {
            if (!t.isEmpty() && t.equals(str(m, "token")) && !Boolean.parseBoolean(str(m, "token_stale"))) return true;
        }
        return false;
    }

    private static JsonObject newToken() {
        return obj("status", "get new token", "message", "get new token");
    }

    // ---- sign-up ----

    private Object checkEmail(Req r) {
        String email = r.get("email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Please key in a valid email address.");
        if (s.findMember("email", email) != null) return fail("This email address is already registered.");
        return ok("This email address is available.");
    }

    private Object checkReferral(Req r) {
        return s.findMember("referral_code", r.get("referral_code")) == null
                ? fail("Invalid referral code.") : ok("Referral code is valid.");
    }

    /** The message saying why the e-mail or number can't be used, or null. */
    private String taken(String email, String number, JsonObject self) {
        JsonObject byEmail = s.findMember("email", email);
        if (byEmail != null && byEmail != self) return "This email address is already registered.";
        JsonObject byNumber = s.findByNumber(number);
        if (byNumber != null && byNumber != self) return "This mobile number is already registered.";
        return null;
    }

    private Object register(Req r) {
        String email = r.get("email");
        boolean social = !r.get("socialmediatype").isEmpty() && !r.get("socialmediatoken").isEmpty();
        String number = number(r.get("phone_country"), r.get("phone"));
        if (email.isEmpty() || r.get("fname").isEmpty()) return fail("Please fill in all the fields.", "custid", "");
        if (!social && r.get("pass").isEmpty()) return fail("Please key in your password.", "custid", "");
        String why = taken(email, number, null);
        if (why != null) return fail(why, "custid", "");
        JsonObject referrer = s.findMember("referral_code", r.get("referral_code"));
        if (!r.get("referral_code").isEmpty() && referrer == null) return fail("Invalid referral code.", "custid", "");
        JsonObject card = null;
        if ("1".equals(r.get("migrate"))) {
            card = unclaimedCard(r.get("member_card_no"));
            if (card == null) return fail("This member card can't be registered.", "custid", "");
        }

        JsonObject m = newMember(r, number);
        m.addProperty("title", r.get("title"));
        m.addProperty("promo", Boolean.parseBoolean(r.get("promo")));
        if (social) {
            m.addProperty("socialmediatype", r.get("socialmediatype"));
            m.addProperty("socialmediatoken", r.get("socialmediatoken"));
        }
        if (!r.get("token").isEmpty()) s.deviceTokens.put(str(m, "custid"), r.get("token"));
        if (card != null) {
            m.addProperty("card_no", str(card, "card_no"));
            m.addProperty("migrated", true);
            for (String k : new String[]{"nric", "id_type", "dob", "gender", "postcode", "address1", "address2"}) {
                if (str(m, k).isEmpty() && !str(card, k).isEmpty()) m.add(k, card.get(k));
            }
        }
        s.members.add(m);
        s.credit(m, intOf(s.setting("register_points")), "Registration bonus");
        if (card != null) s.credit(m, intOf(str(card, "points")), "Balance from member card " + str(card, "card_no"));
        if (referrer != null) {
            m.addProperty("referred_by", str(referrer, "custid"));
            s.credit(m, intOf(s.setting("referee_points")), "Referral bonus");
            s.credit(referrer, intOf(s.setting("referer_points")), "Referral of " + email);
        }
        return ok("Registration successful.", "custid", str(m, "custid"));
    }

    /** registerfr.php / registerjr.php: a friend or junior member, with the parent it names. */
    private Object registerFamily(Req r, String kind) {
        String number = number("", r.get("phone"));
        if (r.get("email").isEmpty() || r.get("pass").isEmpty() || r.get("fname").isEmpty()) {
            return fail("Please fill in all the fields.");
        }
        String why = taken(r.get("email"), number, null);
        if (why != null) return fail(why);
        JsonObject m = newMember(r, number);
        for (String k : new String[]{"postcode", "nric", "gender", "dob", "race", "pid", "pname"}) {
            m.addProperty(k, r.get(k));
        }
        m.addProperty("householdincome", r.get("interest"));
        m.addProperty("hobby", r.get("hobby"));
        m.addProperty("member_kind", kind);
        s.members.add(m);
        s.credit(m, intOf(s.setting("register_points")), "Registration bonus");
        return ok("Registration successful.");
    }

    /** A member from a sign-up form: e-mail, password, names, number; verified when its OTP was. */
    private JsonObject newMember(Req r, String number) {
        JsonObject m = obj("custid", s.newId(), "email", r.get("email"), "pass", r.get("pass"),
                "fname", r.get("fname"), "lname", r.get("lname"), "phone_country", r.get("phone_country").replace("+", ""),
                "phone", r.get("phone"), "card_no", "88" + code(10, false), "referral_code", code(6, true),
                "user_type", "local", "points", 0, "joined", SogoServer.now(), "token_stale", false,
                "noti", obj("setting", "1", "news", "1", "general", "1", "righthere", "1"));
        boolean verified = s.verifiedNumbers.remove(number);
        m.addProperty("phone_verified", verified);
        if (!number.isEmpty() && !verified) s.issueOtp("register", number, "+" + number);
        return m;
    }

    private JsonObject unclaimedCard(String cardNo) {
        for (JsonElement e : s.list("cards")) {
            JsonObject c = e.getAsJsonObject();
            if (!cardNo.isEmpty() && str(c, "card_no").equals(cardNo) && s.findMember("card_no", cardNo) == null) return c;
        }
        return null;
    }

    // ---- OTPs ----

    private Object sendOtp(Req r) {
        String number = number(r.get("phone_country"), r.get("phone"));
        if (number.isEmpty()) return fail("Please key in your mobile number.");
        s.issueOtp("register", number, "+" + number);
        return ok("An OTP has been sent to +" + r.get("phone_country").replace("+", "") + " " + r.get("phone") + ".");
    }

    private Object verifyOtp(Req r) {
        String number = number(r.get("phone_country"), r.get("phone"));
        if (!s.takeOtp("register", number, r.get("otp_pin"))) return fail("Invalid OTP. Please try again.");
        JsonObject m = s.findMember("custid", r.get("custid"));
        if (m != null && number(str(m, "phone_country"), str(m, "phone")).equals(number)) {
            m.addProperty("phone_verified", true);
        } else {
            s.verifiedNumbers.add(number);
        }
        return ok("Your mobile number has been verified.");
    }

    /** Sends a new activation code to a member whose number is not yet verified. */
    private Object resendActivation(Req r) {
        JsonObject m = s.findByNumber(r.get("phone"));
        if (m == null) {
            for (JsonObject x : s.members) if (!r.get("phone").isEmpty() && str(x, "phone").equals(r.get("phone"))) m = x;
        }
        if (m == null) return fail("This mobile number is not registered.");
        if (Boolean.parseBoolean(str(m, "phone_verified"))) return fail("Your mobile number is already verified.");
        String number = number(str(m, "phone_country"), str(m, "phone"));
        s.issueOtp("register", number, "+" + number);
        return ok("An activation code has been sent to +" + number + ".");
    }

    // ---- passwords ----

    private Object setPass(Req r) {
        JsonObject m = s.findMember("custid", r.get("custid"));
        if (m == null) return fail("Member not found.");
        if (r.get("newpass").isEmpty()) return fail("Please key in your new password.");
        m.addProperty("pass", r.fields.get("newpass"));
        return ok("Your password has been set.");
    }

    private Object changePass(Req r) {
        JsonObject m = s.findMember("custid", r.get("custid"));
        if (m == null) return fail("Member not found.");
        if (!str(m, "pass").equals(r.fields.get("oldpass"))) return fail("Your current password is incorrect.");
        if (r.get("newpass").isEmpty()) return fail("Please key in your new password.");
        m.addProperty("pass", r.fields.get("newpass"));
        m.addProperty("change_password", false);
        return ok("Your password has been changed.");
    }

    private Object verifyPassword(Req r) {
        JsonObject m = s.findMember("custid", r.get("custid"));
        if (m == null) return fail("Member not found.");
        return str(m, "pass").equals(r.fields.get("pass")) ? ok("Password verified.") : fail("Incorrect password.");
    }

    /** Sends a reset OTP by e-mail (type "email") or SMS. */
    private Object forgotPassword(Req r) {
        boolean byEmail = "email".equalsIgnoreCase(r.get("type")) || (r.get("phone").isEmpty() && !r.get("email").isEmpty());
        String to = byEmail ? address(r.get("email")) : number(r.get("phone_country"), r.get("phone"));
        JsonObject m = byEmail ? s.findMember("email", to) : s.findByNumber(to);
        if (m == null) {
            return fail(byEmail ? "We could not find an account with this email address."
                    : "We could not find an account with this mobile number.");
        }
        s.issueOtp("reset", to, byEmail ? to : "+" + to);
        return ok(byEmail ? "An OTP has been sent to your email address." : "An OTP has been sent to your mobile number.");
    }

    /** Checks the reset OTP; the member may then set a new password through api/changepass.php. */
    private Object verifyResetOtp(Req r) {
        boolean byEmail = !r.get("email").isEmpty();
        String to = byEmail ? address(r.get("email")) : number(r.get("phone_country"), r.get("phone"));
        JsonObject m = byEmail ? s.findMember("email", to) : s.findByNumber(to);
        if (m == null || !s.takeOtp("reset", to, r.get("otp_pin"))) return fail("Invalid OTP. Please try again.");
        m.addProperty("reset_granted", true);
        return ok("OTP verified.", "custid", str(m, "custid"));
    }

    /** The new password after a verified reset OTP; logs the member in. */
    private Object resetPass(Req r) {
        JsonObject m = s.findMember("custid", r.get("custid"));
        if (m == null || !Boolean.parseBoolean(str(m, "reset_granted"))) {
            return fail("Please verify the OTP sent to you before setting a new password.");
        }
        if (r.get("newpass").isEmpty()) return fail("Please key in your new password.");
        m.addProperty("pass", r.fields.get("newpass"));
        m.remove("reset_granted");
        return session(m, r, "Your password has been reset.");
    }

    // ---- migrated members (from the old card system) ----

    /** migrated_user: the e-mail or number (country code + number) is a member brought over with no password yet. */
    private Object checkMigrate(Req r) {
        boolean migrated = false;
        for (JsonObject m : new JsonObject[]{s.findMember("email", r.get("email")), s.findByNumber(r.get("phone"))}) {
            migrated |= m != null && Boolean.parseBoolean(str(m, "migrated")) && str(m, "pass").isEmpty();
        }
        return obj("status", "200", "migrated_user", migrated);
    }

    /** An old member card not yet registered, matched by card number and ID or number (sent with its country code). */
    private Object migratedData(Req r) {
        String cardNo = r.get("member_card_no");
        JsonObject card = null;
        for (JsonElement e : s.list("cards")) {
            JsonObject c = e.getAsJsonObject();
            boolean idMatch = !r.get("nric").isEmpty() && str(c, "nric").equalsIgnoreCase(r.get("nric"));
            boolean numberMatch = !r.get("phone").isEmpty()
                    && number(str(c, "phone_country"), str(c, "phone")).equals(address(r.get("phone")));
            if (str(c, "card_no").equals(cardNo) && (idMatch || numberMatch)) card = c;
        }
        if (card == null) return fail("We could not find a member card with these details.");
        if (s.findMember("card_no", cardNo) != null) return fail("This member card has already been registered.");
        return ok("", "migrated_data", card);
    }

    /** E-mails a reset link; the page behind it sets the new password. */
    private Object migrationResetLink(Req r) {
        String email = address(r.get("email"));
        JsonObject m = s.findMember("email", email);
        if (m == null) return fail("We could not find an account with this email address.");
        String linkCode = code(12, true);
        s.otps.put("link:" + linkCode, str(m, "custid"));
        s.outbox.put(email, linkCode);
        System.out.println("[sogo] reset link for " + email + ": " + s.baseUrl() + "reset_password.php?code=" + linkCode);
        return ok("A verification link has been sent to " + email + ".");
    }

    /** The reset link's page: GET shows a form, POST (code, pass) sets the password. */
    private Object resetLinkPage(Req r) {
        String custid = s.otps.get("link:" + r.get("code"));
        String body;
        if (custid == null) {
            body = "This link is not valid.";
        } else if (r.get("pass").isEmpty()) {
            body = "<form method=post><input type=hidden name=code value=" + r.get("code") + ">"
                    + "New password: <input type=password name=pass> <input type=submit></form>";
        } else {
            s.findMember("custid", custid).addProperty("pass", r.fields.get("pass"));
            s.otps.remove("link:" + r.get("code"));
            body = "Your password has been set.";
        }
        return new Raw("text/html; charset=utf-8", ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    // ---- profile ----

    /** By custid, or by custcode (the code in the member's QR, i.e. the card number). */
    private Object profile(Req r) {
        if (!tokenValid(r)) return newToken();
        JsonObject m = !r.get("custid").isEmpty() ? s.findMember("custid", r.get("custid")) : s.findMember("card_no", r.get("custcode"));
        if (m == null) return fail("Member not found.");
        return ok("", "profile", profileOf(m));
    }

    private Object profileImage(Req r) {
        JsonObject m = s.findMember("custid", r.get("custid"));
        if (m == null) return fail("Member not found.");
        return obj("status", SUCCESS, "profile", str(m, "pic"), "setting", m.get("noti"));
    }

    /** Takes whichever profile fields were sent (each edit screen sends its own set). */
    private Object updateProfile(Req r) {
        JsonObject m = s.findMember("custid", r.get("custid"));
        if (m == null) return fail("Member not found.");
        String email = r.has("email") ? r.get("email") : str(m, "email");
        String country = r.has("phone_country") ? r.get("phone_country").replace("+", "") : str(m, "phone_country");
        String phone = r.has("phone") ? r.get("phone") : str(m, "phone");
        String number = number(country, phone);
        if (email.isEmpty()) return fail("Please key in your email address.");
        String why = taken(email, number, m);
        if (why != null) return fail(why);
        if (!number.equals(number(str(m, "phone_country"), str(m, "phone")))) {
            m.addProperty("phone_verified", s.verifiedNumbers.remove(number));
        }
        m.addProperty("email", email);
        m.addProperty("phone_country", country);
        m.addProperty("phone", phone);
        for (String k : PROFILE_FIELDS) {
            if (r.has(k)) m.addProperty(k, r.get(k));
        }
        if (r.has("id_type")) m.addProperty("id_type", intOf(r.get("id_type")));
        if (r.has("householdincome")) m.addProperty("householdincome", r.get("householdincome"));
        if (intOf(r.get("mall")) > 0) m.addProperty("mall", r.get("mall"));
        return ok("Your profile has been updated.");
    }

    /** pic is the picture in base64 (a form field), or a multipart file part named pic. */
    private Object uploadPic(Req r) {
        JsonObject m = s.findMember("custid", r.get("custid"));
        if (m == null) return fail("Member not found.");
        byte[] bytes = r.files.get("pic");
        if (bytes == null) {
            try {
                bytes = Base64.getMimeDecoder().decode(r.get("pic"));
            } catch (IllegalArgumentException e) {
                bytes = new byte[0];
            }
        }
        if (bytes.length == 0) return fail("Please choose a picture.");
        String path = "uploads/profile/" + str(m, "custid") + "-" + (s.uploads.size() + 1) + ".jpg";
        s.uploads.put(path, bytes);
        m.addProperty("pic", s.baseUrl() + path);
        return ok("Your profile picture has been updated.", "img", str(m, "pic"));
    }

    private Object pointDetails(Req r) {
        return obj("status", SUCCESS, "register", s.setting("register_points"),
                "completeprofile", s.setting("completeprofile_points"));
    }

    private Object addDeviceToken(Req r) {
        if (s.findMember("custid", r.get("custid")) == null) return fail("Member not found.");
        if (r.get("token").isEmpty()) return fail("No device token.");
        s.deviceTokens.put(r.get("custid"), r.get("token"));
        return ok("Device token saved.");
    }

    /** tourist 1 (or absent) makes the member a tourist, 0 a local member. */
    private Object makeTourist(Req r) {
        if (!tokenValid(r)) return newToken();
        JsonObject m = s.findMember("custid", r.get("custid"));
        if (m == null) return fail("Member not found.");
        boolean tourist = !r.has("tourist") || "1".equals(r.get("tourist"));
        m.addProperty("user_type", tourist ? "tourist" : "local");
        return ok(tourist ? "You are now registered as a tourist member." : "You are now registered as a local member.");
    }

    private Object branches(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.where("branches", "state_id", r.get("state_id"))) {
            if (r.get("city_id").isEmpty() || r.get("city_id").equals(str(e.getAsJsonObject(), "city_id"))) out.add(e);
        }
        return obj("status", SUCCESS, "results", out);
    }

    // ---- the member as profile.php shows it ----

    static String name(JsonObject m) {
        String display = str(m, "display_name");
        return display.isEmpty() ? (str(m, "fname") + " " + str(m, "lname")).trim() : display;
    }

    /** profile.php's "profile" object (model profile.Profile), worked out from the record and the ledger. */
    JsonObject profileOf(JsonObject m) {
        String custid = str(m, "custid");
        int points = intOf(str(m, "points"));
        int earned = 0;
        JsonObject firstCredit = null;
        for (JsonObject l : s.ledger) {
            if (!str(l, "custid").equals(custid) || intOf(str(l, "points")) <= 0) continue;
            earned += intOf(str(l, "points"));
            if (firstCredit == null) firstCredit = l;
        }
        // tier: the highest one whose min_points the member's earned points reach
        JsonObject tier = null;
        JsonObject next = null;
        for (JsonElement e : s.list("tiers")) {
            JsonObject t = e.getAsJsonObject();
            if (earned >= intOf(str(t, "min_points"))) tier = t;
            else if (next == null) next = t;
        }
        int from = tier == null ? 0 : intOf(str(tier, "min_points"));
        int percent = next == null ? 100 : (earned - from) * 100 / Math.max(1, intOf(str(next, "min_points")) - from);
        // points expire points_valid_months after they were earned: the oldest credit goes first
        String expiryDate = "";
        int expiryValue = 0;
        if (firstCredit != null && points > 0) {
            expiryDate = plusMonths(str(firstCredit, "date"), intOf(s.setting("points_valid_months")));
            expiryValue = Math.min(points, intOf(str(firstCredit, "points")));
        }
        boolean verified = Boolean.parseBoolean(str(m, "phone_verified"));
        return obj("name", name(m), "fname", str(m, "fname"), "lname", str(m, "lname"), "email", str(m, "email"),
                "country_code", str(m, "phone_country"), "phone", str(m, "phone"),
                "id_type", m.has("id_type") ? intOf(str(m, "id_type")) : null, "nric", str(m, "nric"),
                "gender", genderCode(str(m, "gender")), "dob", isoDate(str(m, "dob")), "race", str(m, "race"),
                "addressone", str(m, "address1"), "addresstwo", str(m, "address2"), "city", str(m, "city"),
                "state", str(m, "state"), "postcode", str(m, "postcode"), "preferred_mall", str(m, "mall"),
                "profile", str(m, "pic"), "cardno", str(m, "card_no"),
                "card_expiry", plusMonths(str(m, "joined"), 12 * intOf(s.setting("card_valid_years"))),
                "qrcode", str(m, "card_no"), "user_type", str(m, "user_type"),
                "cust_type", tier == null ? "" : str(tier, "name"), "rank_img", tier == null ? "" : str(tier, "rank_img"),
                "next_rank", next == null ? "" : str(next, "name"),
                "next_level", next == null ? "" : (intOf(str(next, "min_points")) - earned) + " more points to " + str(next, "name"),
                "next_percent", percent, "points", String.valueOf(points), "points_redeem", String.valueOf(points),
                "point_expiry_date", expiryDate, "point_expiry_value", String.valueOf(expiryValue),
                "formatted_value", String.format(Locale.ROOT, "%s %,.2f", s.setting("currency"), Double.parseDouble("0" + str(m, "spend"))),
                "referral_code", str(m, "referral_code"), "referral_url", s.setting("referral_url") + str(m, "referral_code"),
                "password_saved", !str(m, "pass").isEmpty(),
                "show_daily_rewards", Boolean.parseBoolean(s.setting("show_daily_rewards")),
                "is_phone_verified", verified,
                "phone_verification_error_message", verified ? "" : "Please verify your mobile number.",
                "payable_by_points", points > 0,
                "possible_to_pay_by_points", Boolean.parseBoolean(str(m, "payable_by_points")),
                "is_pay_by_points_module_enabled", Boolean.parseBoolean(s.setting("pay_by_points_enabled")),
                "count_down_timer", intOf(s.setting("count_down_timer")));
    }

    /** The gender as the app's pick lists number it (AppUtil.genderList: 1 Male, 2 Female); forms post either. */
    private static String genderCode(String gender) {
        if (gender.equalsIgnoreCase("male")) return "1";
        if (gender.equalsIgnoreCase("female")) return "2";
        return gender;
    }

    /** A date of birth as the profile sends it, "yyyy-MM-dd"; forms post "dd/MM/yyyy". */
    private static String isoDate(String dob) {
        try {
            SimpleDateFormat form = new SimpleDateFormat("dd/MM/yyyy");
            form.setLenient(false);
            return new SimpleDateFormat("yyyy-MM-dd").format(form.parse(dob));
        } catch (ParseException e) {
            return dob;
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" plus months, as "dd/MM/yyyy" (the app's date form); "" when unreadable. */
    private static String plusMonths(String date, int months) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date));
            c.add(Calendar.MONTH, months);
            return new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
        } catch (ParseException e) {
            return "";
        }
    }
}
