/*
 * UnionServer: a small stand-in for the union's server, so the app can be run and tested on
 * loopback. It is not the real service. It uses the JDK's com.sun.net.httpserver and Gson, loads
 * its seed from the class-path resource /unionserver/seed.json and keeps a mutable copy of it in
 * memory (accounts, codes, approval, settings, menus, notifications, profiles, uploads). Codes
 * that the real service would e-mail are printed to the log as "[mail] ...".
 *
 * Start: java -cp <classes>:gson.jar unionserver.UnionServer [port]   (default 8080; prints the
 * base URL). In tests: UnionServer s = UnionServer.start(0); ... s.baseUrl() ... s.stop().
 *
 * Requests: POST application/x-www-form-urlencoded, multipart/form-data or a JSON object, or GET
 * with a query string; all are read into one parameter map. Every app-level outcome is HTTP 200
 * with {"status":"1"|"0"|"-2"|"-3"|"-4","developer_message":"...","Data":...}; every value is a
 * string, never null. Endpoints, relative to the base URL:
 *   api/login                   email, password. 1 + Data user (+ "dummy_user":"yes" for dummy
 *                               accounts); -3 e-mail not verified (a code is mailed if none is
 *                               pending); -4 + Data user (approved "0") awaiting approval;
 *                               0 wrong e-mail or password.
 *   api/register                first_name, last_name, email, password, employeeID, DateOfBirth.
 *                               Creates an unverified, approved account and mails a 6-digit code
 *                               (1). With the TwoFactor setting "1", employeeID + DateOfBirth
 *                               (M/D/YYYY) must match a roster entry, else -3 (the app then offers
 *                               a membership request). An e-mail already verified gives 0.
 *   api/membership_request      same fields; creates an unverified account awaiting approval
 *                               (approved "0") and mails a code (1).
 *   api/verify_pin              email, verify_pin. Right code: verified; 1 + Data for approved
 *                               accounts, -4 + Data (approved "0") otherwise. Else 0.
 *   api/resend_pin              email. New code (1).
 *   api/forgot_password         email. Mails a 6-digit reset code (1).
 *   api/forgot_pin_verification email, forgot_token. Right code marks the e-mail cleared for a
 *                               reset for 15 minutes (1).
 *   api/reset_password          email, password. Only while cleared by the step above; sets the
 *                               password and signs in: 1 + Data, or -4 + Data when not approved.
 *   api/notifications/{id}      the user's notifications: Data [Notifications] (unread "0"); -2
 *                               unknown user.
 *   api/report                  multipart violation report; every part and the photo bytes are
 *                               kept; acceptTerms must be "true" and incidentDate given, else 0.
 *                               1 + Data {report_id}.
 *   api/settings                Data {all app settings + "version"}.
 *   api/navigation, api/side_menu   Data {"english":[Navigation], "spanish":[Navigation]}.
 *   api/member_tools            Data {"tools":[Navigation], "rsvp":[Rsvp], LeftBtnText, LeftBtnUrl,
 *                               RightBtnText, RightBtnUrl}.
 *   api/walkthrough             Data [Walkthrough].
 *   api/my_data                 app_user_id. Data {"profile":{MemberProfile}, "member_questions":
 *                               [FormModel, value ""], "answers":{apiKey: value},
 *                               "InfoUpdateRequired":"0"|"1", "approved":"0"|"1"}; -2 unknown user.
 *   api/member_info_update      app_user_id + apiKey=value pairs; stored (profile fields too). 1.
 *   api/upload_profile_image    multipart "user_image" (file) + "app_user_id". 1 + Data {user_image}.
 *   api/update_location         app_user_id, latitude, longitude, address, state, city. 1.
 *   api/login_status            app_user_id, status ("1" in, "0" out). 1.
 *   api/gallery, api/news, api/member_discounts, api/member_documents, api/info   Data [...].
 *   web/info?page=P&language=english|spanish, web/page?id=P[&language=..]   HTML pages.
 *   web/discount/{id}, web/document?app_user_id=U&id=D   HTML (published "1" documents need a
 *                               known user).
 *   images/...                  GET: an uploaded profile picture (images/users/<name>) or a small
 *                               placeholder PNG for any other image path.
 */
package unionserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class UnionServer {

    private static final long RESET_WINDOW_MS = 15 * 60 * 1000L;
    private static final String WAITING_MESSAGE = "Your membership is awaiting approval by your union.";
    /** Keys of the member profile; answers with these keys also update the account. */
    private static final List<String> PROFILE_KEYS = Arrays.asList("cell", "address", "city", "state", "zip",
            "industry", "industry_1", "industry_2", "registeredToVote", "dateOfBirth", "employeeID");
    private static final List<String> USER_KEYS = Arrays.asList("id", "app_user_id", "name", "first_name", "last_name",
            "email", "user_image", "activate", "industry", "industry_1", "industry_2", "address", "city", "state", "zip",
            "cell", "registeredToVote", "dateOfBirth", "employeeID", "socialSecurityNumber", "approved", "secret_token");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService executor;
    private final String base;
    private final byte[] placeholderPng = placeholderPng();

    private final JsonObject seed;
    private final JsonObject settings;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonArray> notifications = new HashMap<>();
    private final Map<String, byte[]> userImages = new HashMap<>();
    private final Map<String, JsonObject> locations = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, String> lastResetCodes = new HashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final List<byte[]> reportFiles = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private long clockOffset;
    private int nextUserId;
    private int nextNotificationId = 1000;
    private int nextImageId = 1;

    private UnionServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        seed = JsonParser.parseString(readSeed().replace("{BASE}", base)).getAsJsonObject();
        settings = seed.getAsJsonObject("settings");
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            users.put(u.get("email").getAsString().toLowerCase(), u);
            nextUserId = Math.max(nextUserId, Integer.parseInt(u.get("id").getAsString()));
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("notifications").entrySet()) {
            notifications.put(e.getKey(), e.getValue().getAsJsonArray());
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "UnionServer");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static UnionServer start(int port) {
        try {
            UnionServer server = new UnionServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("UnionServer could not start: " + e, e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        UnionServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("UnionServer listening on " + server.baseUrl());
        Thread.currentThread().join();
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ---------------------------------------------------------------- test helpers

    /** The last code mailed to this e-mail (verification or reset), or null. */
    public synchronized String lastCode(String email) {
        return lastCodes.get(norm(email));
    }

    /** The last password-reset code mailed to this e-mail, or null. */
    public synchronized String lastResetCode(String email) {
        return lastResetCodes.get(norm(email));
    }

    /** Approves the account, as the union's staff would. */
    public synchronized void approve(String email) {
        JsonObject u = users.get(norm(email));
        if (u != null) u.addProperty("approved", "1");
    }

    /** Adds an unread notification for the user and returns its unique OneSignal id. */
    public synchronized String addNotification(String appUserId, String title, String message, String url) {
        String id = String.valueOf(++nextNotificationId);
        JsonObject n = new JsonObject();
        n.addProperty("id", id);
        n.addProperty("oneSignalID", UUID.randomUUID().toString());
        n.addProperty("title", s(title));
        n.addProperty("pushMessage", s(message));
        n.addProperty("news_url", s(url));
        n.addProperty("notificationStatus", "0");
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        n.addProperty("created_at", utc.format(new Date(now())));
        notifications.computeIfAbsent(s(appUserId), k -> new JsonArray()).add(n);
        return n.get("oneSignalID").getAsString();
    }

    /** The last violation report: {"id", "fields":{part: value}, "files":[{name, filename, content_type, size}]}. */
    public synchronized JsonObject lastReport() {
        return reports.isEmpty() ? null : reports.get(reports.size() - 1).deepCopy();
    }

    /** Bytes of the photo of the last report, or null when it had none. */
    public synchronized byte[] lastReportPhoto() {
        return reportFiles.isEmpty() ? null : reportFiles.get(reportFiles.size() - 1);
    }

    public synchronized int reportCount() {
        return reports.size();
    }

    /** A copy of the stored account (server-side fields included), or null. */
    public synchronized JsonObject user(String email) {
        JsonObject u = users.get(norm(email));
        return u == null ? null : u.deepCopy();
    }

    public synchronized String appUserId(String email) {
        JsonObject u = users.get(norm(email));
        return u == null ? null : u.get("app_user_id").getAsString();
    }

    /** Removes the account (my_data and notifications then answer -2). */
    public synchronized void removeUser(String email) {
        users.remove(norm(email));
    }

    /** Removes a member tool by name (the union changed its tools). */
    public synchronized void removeMemberTool(String name) {
        JsonArray tools = seed.getAsJsonObject("member_tools").getAsJsonArray("tools");
        for (JsonElement t : tools) {
            if (t.getAsJsonObject().get("name").getAsString().equals(name)) {
                tools.remove(t);
                return;
            }
        }
    }

    /** Changes a setting and bumps the settings "version". */
    public synchronized void setSetting(String key, String value) {
        settings.addProperty(key, s(value));
        if (!"version".equals(key)) {
            settings.addProperty("version", String.valueOf(Integer.parseInt(settings.get("version").getAsString()) + 1));
        }
    }

    public synchronized String setting(String key) {
        return settings.has(key) ? settings.get(key).getAsString() : null;
    }

    public synchronized void setInfoUpdateRequired(String email, boolean required) {
        JsonObject u = users.get(norm(email));
        if (u != null) u.addProperty("InfoUpdateRequired", required ? "1" : "0");
    }

    /** The member-question answers of the account (apiKey: value). */
    public synchronized JsonObject answers(String email) {
        JsonObject u = users.get(norm(email));
        return u == null ? null : answersOf(u);
    }

    /** The last location sent for this app_user_id ("" for guests), or null. */
    public synchronized JsonObject lastLocation(String appUserId) {
        JsonObject l = locations.get(s(appUserId));
        return l == null ? null : l.deepCopy();
    }

    /** "1" after updateLoginStatus("1"), "0" after log out, null if never sent. */
    public synchronized String loginStatus(String appUserId) {
        JsonObject u = userById(appUserId);
        return u == null || !u.has("login_status") ? null : u.get("login_status").getAsString();
    }

    /** Bytes of an uploaded profile picture by file name, or null. */
    public synchronized byte[] userImage(String fileName) {
        return userImages.get(fileName);
    }

    /** "METHOD /path" of every request so far. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** Moves the server's clock forward (e.g. past the 15-minute reset window). */
    public synchronized void advanceClock(long millis) {
        clockOffset += millis;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new LinkedHashMap<>();
            Map<String, Upload> files = new LinkedHashMap<>();
            readParams(ex, p, files);
            synchronized (this) {
                requests.add(ex.getRequestMethod() + " " + path);
                System.out.println("[http] " + ex.getRequestMethod() + " " + path);
                if (path.startsWith("/images/")) {
                    byte[] img = path.startsWith("/images/users/") ? userImages.get(path.substring("/images/users/".length())) : null;
                    send(ex, 200, img != null ? contentType(path) : "image/png", img != null ? img : placeholderPng);
                } else if (path.startsWith("/web/")) {
                    web(ex, path.substring("/web/".length()), p);
                } else if (path.startsWith("/api/")) {
                    JsonObject out = api(path.substring("/api/".length()), p, files);
                    if (out == null) {
                        sendJson(ex, 404, result("0", "Unknown endpoint " + path, new JsonObject()));
                    } else {
                        sendJson(ex, 200, out);
                    }
                } else if (path.equals("/")) {
                    sendJson(ex, 200, result("1", "UnionServer stand-in", new JsonObject()));
                } else {
                    sendJson(ex, 404, result("0", "Unknown path " + path, new JsonObject()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, result("0", "Server error: " + e, new JsonObject()));
        } finally {
            ex.close();
        }
    }

    private JsonObject api(String route, Map<String, String> p, Map<String, Upload> files) {
        if (route.startsWith("notifications")) {
            String id = route.length() > "notifications/".length() ? route.substring("notifications/".length()) : "";
            JsonArray list = notifications.get(id);
            if (userById(id) == null) return result("-2", "Your account could not be found. Please log in again.", new JsonObject());
            return result("1", "", list == null ? new JsonArray() : list.deepCopy());
        }
        switch (route) {
            case "login": return login(p);
            case "register": return register(p, false);
            case "membership_request": return register(p, true);
            case "verify_pin": return verifyPin(p);
            case "resend_pin": return resendPin(p);
            case "forgot_password": return forgotPassword(p);
            case "forgot_pin_verification": return forgotPinVerification(p);
            case "reset_password": return resetPassword(p);
            case "report": return report(p, files);
            case "settings": return result("1", "", settings.deepCopy());
            case "navigation": return result("1", "", seed.getAsJsonObject("navigation").deepCopy());
            case "side_menu": return result("1", "", seed.getAsJsonObject("side_menu").deepCopy());
            case "member_tools": return result("1", "", seed.getAsJsonObject("member_tools").deepCopy());
            case "walkthrough": return result("1", "", seed.getAsJsonArray("walkthrough").deepCopy());
            case "gallery": return result("1", "", seed.getAsJsonArray("gallery").deepCopy());
            case "news": return result("1", "", seed.getAsJsonArray("news").deepCopy());
            case "member_discounts": return result("1", "", seed.getAsJsonArray("discounts").deepCopy());
            case "member_documents": return result("1", "", seed.getAsJsonArray("documents").deepCopy());
            case "info": return result("1", "", seed.getAsJsonArray("info").deepCopy());
            case "my_data": return myData(p);
            case "member_info_update": return memberInfoUpdate(p);
            case "upload_profile_image": return uploadProfileImage(p, files);
            case "update_location": return updateLocation(p);
            case "login_status": return loginStatus(p);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- accounts

    private JsonObject login(Map<String, String> p) {
        JsonObject u = users.get(norm(p.get("email")));
        if (u == null || !str(u, "password").equals(s(p.get("password")))) {
            return result("0", "Invalid email or password.", new JsonObject());
        }
        if (!"1".equals(str(u, "verified"))) {
            if (str(u, "verify_code").isEmpty()) mailVerifyCode(u);
            return result("-3", "Please verify your email address.", new JsonObject());
        }
        u.addProperty("secret_token", UUID.randomUUID().toString());
        if (!"1".equals(str(u, "approved"))) {
            return result("-4", WAITING_MESSAGE, publicUser(u));
        }
        JsonObject out = result("1", "Login successful.", publicUser(u));
        if ("yes".equals(str(u, "dummy"))) out.addProperty("dummy_user", "yes");
        return out;
    }

    private JsonObject register(Map<String, String> p, boolean membershipRequest) {
        String email = norm(p.get("email"));
        String password = s(p.get("password"));
        if (email.isEmpty() || !email.contains("@")) return result("0", "Please enter a valid email address.", new JsonObject());
        if (s(p.get("first_name")).trim().isEmpty()) return result("0", "Please enter your first name.", new JsonObject());
        if (password.length() < 4) return result("0", "Password must be at least 4 characters.", new JsonObject());
        JsonObject existing = users.get(email);
        if (existing != null && "1".equals(str(existing, "verified"))) {
            return result("0", "An account with this email already exists. Please log in.", new JsonObject());
        }
        if (!membershipRequest && "1".equals(setting("TwoFactor")) && !onRoster(p.get("employeeID"), p.get("DateOfBirth"))) {
            return result("-3", "We could not find a member with this employee ID and date of birth.", new JsonObject());
        }
        JsonObject u = existing != null ? existing : new JsonObject();
        if (existing == null) {
            nextUserId++;
            u.addProperty("id", String.valueOf(nextUserId));
            u.addProperty("app_user_id", String.valueOf(100 + nextUserId));
            for (String k : USER_KEYS) if (!u.has(k)) u.addProperty(k, "");
            u.add("answers", new JsonObject());
            users.put(email, u);
        }
        u.addProperty("email", email);
        u.addProperty("first_name", s(p.get("first_name")).trim());
        u.addProperty("last_name", s(p.get("last_name")).trim());
        u.addProperty("password", password);
        u.addProperty("employeeID", s(p.get("employeeID")));
        u.addProperty("dateOfBirth", s(p.get("DateOfBirth")));
        u.addProperty("verified", "0");
        u.addProperty("approved", membershipRequest ? "0" : "1");
        u.addProperty("membership_request", membershipRequest ? "1" : "0");
        u.addProperty("dummy", "");
        u.addProperty("activate", "1");
        u.addProperty("InfoUpdateRequired", "1");
        mailVerifyCode(u);
        return result("1", membershipRequest
                ? "Your membership request has been sent. Enter the code we sent to " + email + " to verify your email."
                : "A verification code has been sent to " + email + ".", new JsonObject());
    }

    private JsonObject verifyPin(Map<String, String> p) {
        JsonObject u = users.get(norm(p.get("email")));
        if (u == null) return result("0", "No account found for this email.", new JsonObject());
        if ("1".equals(str(u, "verified"))) return result("0", "This email is already verified. Please log in.", new JsonObject());
        String code = str(u, "verify_code");
        if (code.isEmpty() || !code.equalsIgnoreCase(s(p.get("verify_pin")).trim())) {
            return result("0", "The verification code is not valid.", new JsonObject());
        }
        u.addProperty("verified", "1");
        u.addProperty("verify_code", "");
        u.addProperty("secret_token", UUID.randomUUID().toString());
        if (!"1".equals(str(u, "approved"))) return result("-4", WAITING_MESSAGE, publicUser(u));
        return result("1", "Your email has been verified.", publicUser(u));
    }

    private JsonObject resendPin(Map<String, String> p) {
        JsonObject u = users.get(norm(p.get("email")));
        if (u == null) return result("0", "No account found for this email.", new JsonObject());
        if ("1".equals(str(u, "verified"))) return result("0", "This email is already verified. Please log in.", new JsonObject());
        mailVerifyCode(u);
        return result("1", "A new verification code has been sent to " + str(u, "email") + ".", new JsonObject());
    }

    private JsonObject forgotPassword(Map<String, String> p) {
        JsonObject u = users.get(norm(p.get("email")));
        if (u == null) return result("0", "No account found for this email.", new JsonObject());
        String code = newCode();
        u.addProperty("reset_code", code);
        u.addProperty("reset_verified_at", "");
        lastCodes.put(str(u, "email"), code);
        lastResetCodes.put(str(u, "email"), code);
        System.out.println("[mail] reset code for " + str(u, "email") + ": " + code);
        return result("1", "A password reset code has been sent to " + str(u, "email") + ".", new JsonObject());
    }

    private JsonObject forgotPinVerification(Map<String, String> p) {
        JsonObject u = users.get(norm(p.get("email")));
        if (u == null) return result("0", "No account found for this email.", new JsonObject());
        String code = str(u, "reset_code");
        if (code.isEmpty() || !code.equalsIgnoreCase(s(p.get("forgot_token")).trim())) {
            return result("0", "The reset code is not valid.", new JsonObject());
        }
        u.addProperty("reset_code", "");
        u.addProperty("reset_verified_at", String.valueOf(now()));
        return result("1", "Code verified. Please choose a new password.", new JsonObject());
    }

    private JsonObject resetPassword(Map<String, String> p) {
        JsonObject u = users.get(norm(p.get("email")));
        if (u == null) return result("0", "No account found for this email.", new JsonObject());
        String at = str(u, "reset_verified_at");
        if (at.isEmpty() || now() - Long.parseLong(at) > RESET_WINDOW_MS) {
            return result("0", "Please verify the reset code first.", new JsonObject());
        }
        if (s(p.get("password")).length() < 4) return result("0", "Password must be at least 4 characters.", new JsonObject());
        u.addProperty("password", s(p.get("password")));
        u.addProperty("reset_verified_at", "");
        u.addProperty("verified", "1");
        u.addProperty("secret_token", UUID.randomUUID().toString());
        if (!"1".equals(str(u, "approved"))) return result("-4", WAITING_MESSAGE, publicUser(u));
        return result("1", "Your password has been reset.", publicUser(u));
    }

    // ---------------------------------------------------------------- member data

    private JsonObject myData(Map<String, String> p) {
        JsonObject u = userById(p.get("app_user_id"));
        if (u == null) return result("-2", "Your account could not be found. Please log in again.", new JsonObject());
        JsonObject profile = new JsonObject();
        for (String k : Arrays.asList("name", "email", "cell", "address", "city", "state", "zip", "industry",
                "industry_1", "industry_2", "user_image")) {
            profile.addProperty(k, k.equals("name") ? name(u) : str(u, k));
        }
        JsonObject data = new JsonObject();
        data.add("profile", profile);
        data.add("member_questions", seed.getAsJsonArray("member_questions").deepCopy());
        data.add("answers", answersOf(u));
        data.addProperty("InfoUpdateRequired", str(u, "InfoUpdateRequired").equals("1") ? "1" : "0");
        data.addProperty("approved", str(u, "approved").equals("1") ? "1" : "0");
        return result("1", "", data);
    }

    private JsonObject memberInfoUpdate(Map<String, String> p) {
        JsonObject u = userById(p.get("app_user_id"));
        if (u == null) return result("-2", "Your account could not be found. Please log in again.", new JsonObject());
        JsonObject answers = u.getAsJsonObject("answers");
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (e.getKey().equals("app_user_id")) continue;
            if (PROFILE_KEYS.contains(e.getKey())) u.addProperty(e.getKey(), s(e.getValue()));
            else answers.addProperty(e.getKey(), s(e.getValue()));
        }
        u.addProperty("InfoUpdateRequired", "0");
        return result("1", "Your information has been updated.", answersOf(u));
    }

    private JsonObject uploadProfileImage(Map<String, String> p, Map<String, Upload> files) {
        Upload file = files.get("user_image");
        if (file == null || file.bytes.length == 0) return result("0", "No image received.", new JsonObject());
        JsonObject u = userById(p.get("app_user_id"));
        if (u == null) return result("-2", "Your account could not be found. Please log in again.", new JsonObject());
        String ext = file.contentType.contains("png") || file.filename.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
        String name = "user_" + str(u, "app_user_id") + "_" + (nextImageId++) + ext;
        userImages.put(name, file.bytes);
        u.addProperty("user_image", name);
        JsonObject data = new JsonObject();
        data.addProperty("user_image", name);
        return result("1", "Your profile picture has been updated.", data);
    }

    private JsonObject updateLocation(Map<String, String> p) {
        JsonObject l = new JsonObject();
        for (String k : Arrays.asList("app_user_id", "latitude", "longitude", "address", "state", "city")) {
            l.addProperty(k, s(p.get(k)));
        }
        locations.put(s(p.get("app_user_id")), l);
        return result("1", "Location updated.", new JsonObject());
    }

    private JsonObject loginStatus(Map<String, String> p) {
        JsonObject u = userById(p.get("app_user_id"));
        if (u == null) return result("-2", "Your account could not be found.", new JsonObject());
        u.addProperty("login_status", s(p.get("status")));
        return result("1", "", new JsonObject());
    }

    private JsonObject report(Map<String, String> p, Map<String, Upload> files) {
        if (!"true".equalsIgnoreCase(s(p.get("acceptTerms")))) {
            return result("0", "Please accept the terms before submitting.", new JsonObject());
        }
        if (s(p.get("incidentDate")).isEmpty()) {
            return result("0", "Please give the date of the incident.", new JsonObject());
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", String.valueOf(reports.size() + 1));
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) fields.addProperty(e.getKey(), s(e.getValue()));
        r.add("fields", fields);
        JsonArray meta = new JsonArray();
        byte[] photo = null;
        for (Map.Entry<String, Upload> e : files.entrySet()) {
            JsonObject f = new JsonObject();
            f.addProperty("name", e.getKey());
            f.addProperty("filename", e.getValue().filename);
            f.addProperty("content_type", e.getValue().contentType);
            f.addProperty("size", String.valueOf(e.getValue().bytes.length));
            meta.add(f);
            if (photo == null) photo = e.getValue().bytes;
        }
        r.add("files", meta);
        reports.add(r);
        reportFiles.add(photo);
        JsonObject data = new JsonObject();
        data.addProperty("report_id", r.get("id").getAsString());
        return result("1", "Your report has been received.", data);
    }

    // ---------------------------------------------------------------- web pages

    private void web(HttpExchange ex, String route, Map<String, String> p) throws IOException {
        JsonObject pages = seed.getAsJsonObject("pages");
        if (route.equals("info") || route.equals("page")) {
            String id = s(route.equals("info") ? p.get("page") : p.get("id"));
            JsonObject page = pages.has(id) ? pages.getAsJsonObject(id) : null;
            if (page == null) {
                html(ex, 404, "Not found", "<p>This page does not exist.</p>");
                return;
            }
            String lang = s(p.get("language")).toLowerCase();
            String body = page.has(lang) ? page.get(lang).getAsString() : page.get("english").getAsString();
            html(ex, 200, id, body);
        } else if (route.startsWith("discount/")) {
            JsonObject d = byId(seed.getAsJsonArray("discounts"), route.substring("discount/".length()));
            if (d == null) html(ex, 404, "Not found", "<p>This discount does not exist.</p>");
            else html(ex, 200, str(d, "title"), "<h1>" + str(d, "title") + "</h1><p>" + str(d, "short_description")
                    + "</p><p>" + str(d, "details") + "</p>");
        } else if (route.equals("document")) {
            JsonObject d = byId(seed.getAsJsonArray("documents"), s(p.get("id")));
            if (d == null) {
                html(ex, 404, "Not found", "<p>This document does not exist.</p>");
            } else if ("1".equals(str(d, "published")) && userById(p.get("app_user_id")) == null) {
                html(ex, 403, "Members only", "<p>Please log in to read this document.</p>");
            } else {
                html(ex, 200, str(d, "title"), "<h1>" + str(d, "title") + "</h1><p>" + str(d, "content") + "</p>");
            }
        } else {
            html(ex, 404, "Not found", "<p>This page does not exist.</p>");
        }
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject publicUser(JsonObject u) {
        JsonObject d = new JsonObject();
        for (String k : USER_KEYS) d.addProperty(k, k.equals("name") ? name(u) : str(u, k));
        return d;
    }

    private JsonObject answersOf(JsonObject u) {
        JsonObject a = new JsonObject();
        JsonObject stored = u.has("answers") ? u.getAsJsonObject("answers") : new JsonObject();
        for (JsonElement e : seed.getAsJsonArray("member_questions")) {
            String key = str(e.getAsJsonObject(), "apiKey");
            a.addProperty(key, PROFILE_KEYS.contains(key) ? str(u, key) : str(stored, key));
        }
        for (Map.Entry<String, JsonElement> e : stored.entrySet()) {
            if (!a.has(e.getKey())) a.addProperty(e.getKey(), e.getValue().getAsString());
        }
        return a;
    }

    private void mailVerifyCode(JsonObject u) {
        String code = newCode();
        u.addProperty("verify_code", code);
        lastCodes.put(str(u, "email"), code);
        System.out.println("[mail] code for " + str(u, "email") + ": " + code);
    }

    private String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    private boolean onRoster(String employeeId, String dob) {
        for (JsonElement e : seed.getAsJsonArray("roster")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "employeeID").equalsIgnoreCase(s(employeeId).trim()) && sameDate(str(r, "DateOfBirth"), s(dob))) {
                return true;
            }
        }
        return false;
    }

    /** Compares M/D/YYYY dates, padded or not. */
    private static boolean sameDate(String a, String b) {
        String[] x = a.trim().split("/");
        String[] y = b.trim().split("/");
        if (x.length != 3 || y.length != 3) return false;
        try {
            for (int i = 0; i < 3; i++) if (Integer.parseInt(x[i]) != Integer.parseInt(y[i])) return false;
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private JsonObject userById(String appUserId) {
        for (JsonObject u : users.values()) {
            if (str(u, "app_user_id").equals(s(appUserId)) && !s(appUserId).isEmpty()) return u;
        }
        return null;
    }

    private static JsonObject byId(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String name(JsonObject u) {
        return (str(u, "first_name") + " " + str(u, "last_name")).trim();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String s(String v) {
        return v == null ? "" : v;
    }

    private static String norm(String email) {
        return s(email).replace(" ", "").trim().toLowerCase();
    }

    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    private static JsonObject result(String status, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("developer_message", message);
        o.add("Data", data);
        return o;
    }

    private void sendJson(HttpExchange ex, int code, JsonObject body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private void html(HttpExchange ex, int code, String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title><meta name=\"viewport\" content=\"width=device-width\"></head><body>" + body + "</body></html>";
        send(ex, code, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static String contentType(String path) {
        return path.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
    }

    private static final class Upload {
        final String filename;
        final String contentType;
        final byte[] bytes;

        Upload(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** Query string, then the body: form-urlencoded, multipart/form-data or a JSON object. */
    private static void readParams(HttpExchange ex, Map<String, String> p, Map<String, Upload> files) throws IOException {
        decodeForm(ex.getRequestURI().getRawQuery(), p);
        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) return;
        String type = s(ex.getRequestHeaders().getFirst("Content-Type"));
        String lower = type.toLowerCase();
        if (lower.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) parseMultipart(body, m.group(1), p, files);
        } else if (lower.contains("json")) {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    p.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } else {
            decodeForm(new String(body, StandardCharsets.UTF_8), p);
        }
    }

    private static void decodeForm(String raw, Map<String, String> p) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, Upload> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEndMark = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern namePattern = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
        Pattern filePattern = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
        Pattern typePattern = Pattern.compile("(?im)^content-type:\\s*(.+)$");
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
            int headerEnd = indexOf(body, headerEndMark, start);
            if (headerEnd >= 0 && headerEnd <= end) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, end));
                Matcher name = namePattern.matcher(headers);
                if (name.find()) {
                    Matcher file = filePattern.matcher(headers);
                    if (file.find()) {
                        Matcher type = typePattern.matcher(headers);
                        files.put(name.group(1), new Upload(file.group(1), type.find() ? type.group(1).trim() : "", content));
                    } else {
                        p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String readSeed() throws IOException {
        try (InputStream in = UnionServer.class.getResourceAsStream("/unionserver/seed.json")) {
            if (in != null) return new String(readAll(in), StandardCharsets.UTF_8);
        }
        // Run from the project root without the resource on the class path.
        Path file = Paths.get("stubs", "java", "unionserver", "seed.json");
        if (Files.exists(file)) return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        throw new IOException("seed /unionserver/seed.json not found");
    }

    /** A 16x16 grey PNG, built by hand (no AWT). */
    private static byte[] placeholderPng() {
        try {
            int size = 16;
            byte[] raw = new byte[size * (1 + size * 3)];
            for (int y = 0; y < size; y++) {
                int row = y * (1 + size * 3);
                raw[row] = 0;
                for (int x = 0; x < size * 3; x++) raw[row + 1 + x] = (byte) 0xC8;
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw);
            deflater.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            byte[] ihdr = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
            chunk(png, "IHDR", ihdr);
            chunk(png, "IDAT", z.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
