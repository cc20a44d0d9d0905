// Stand-in for the app's REST server (the real one cannot be had): a small HTTP server on 127.0.0.1 that
// serves the /v1/... calls of the data layer (com.pelranor.*, via Retrofit/OkHttp/Gson) and keeps all
// data in memory as Gson JsonObjects in the app's wire names. Updates merge the keys sent.
// Run: java standin.ApiServer [port].
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class ApiServer {

    private static final Gson GSON = new Gson();
    private static final long ACCESS_SECONDS = 3600;
    private static final long REFRESH_SECONDS = 30L * 24 * 3600;
    private static final String KEY_CHARACTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    /** Nested objects in request bodies are references: only their Id is kept. */
    private static final Set<String> REFERENCES = new HashSet<>(Arrays.asList("Account", "Profile", "Device", "LinkedProfile"));
    /** Lists the server computes on every read instead of storing them. */
    private static final String[] COMPUTED = {"Devices", "Profiles", "Applications"};
    /**
     * AppUsage (usage/AppUsage.java) reports per app ProductId (package name), ProductName (label),
     * ProcessCaption and SecondsInUse, timed by its Date range. The report name (WellKnownName) is the
     * ProductName, else the ProductId; the model carries no entertainment flag, so an app counts as
     * entertainment when its id or name contains one of these words.
     */
    private static final String[] ENTERTAINMENT = {"youtube", "netflix", "hulu", "disney", "twitch", "tiktok",
            "spotify", "music", "video", "game", "roblox", "minecraft"};

    private final HttpServer server;
    private final String baseUrl;
    private final Random random = new Random();
    private final JsonArray plans;
    private long nextId = 1;

    private final Map<Long, JsonObject> accounts = new TreeMap<>();
    private final Map<Long, JsonObject> profiles = new TreeMap<>();
    private final Map<Long, JsonObject> devices = new TreeMap<>();
    private final Map<Long, JsonObject> applications = new TreeMap<>();
    private final Map<Long, JsonObject> chores = new TreeMap<>();
    private final Map<Long, JsonObject> choreRequests = new TreeMap<>();
    /** device id -> the one profile it belongs to */
    private final Map<Long, Long> deviceProfile = new HashMap<>();
    /** profile id -> time-bank ledger entries {DateReference, Amount, RecordBy} */
    private final Map<Long, List<JsonObject>> ledgers = new HashMap<>();
    /** "<profile id>/<date>" -> that day's adjustments (ProfileCalendarGroup) */
    private final Map<String, JsonObject> overrides = new HashMap<>();
    private final List<Usage> usages = new ArrayList<>();
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, Token> refreshTokens = new HashMap<>();
    private final Map<Long, byte[]> images = new HashMap<>();
    private final Map<String, Link> shortLinks = new HashMap<>();
    /** device auth key -> account/profile/device */
    private final Map<String, Note> deviceAuthNotes = new HashMap<>();
    /** caller's address -> account/profile/device */
    private final Map<String, Note> addressNotes = new HashMap<>();
    /** home monitors that announced themselves, oldest first: {"Id", "Flags", "Devices"} */
    private final List<JsonObject> pendingHubs = new ArrayList<>();
    /** paired home monitors: announced id -> device id */
    private final Map<Long, Long> pairedHubs = new HashMap<>();

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in API server at " + server.getBaseUrl());
    }

    private ApiServer(int port) throws IOException {
        InputStream campaign = ApiServer.class.getResourceAsStream("/standin/campaign.json");
        if (campaign == null) {
            throw new IOException("/standin/campaign.json is not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(campaign, StandardCharsets.UTF_8)) {
            plans = new JsonParser().parse(reader).getAsJsonObject()
                    .getAsJsonObject("Plans").getAsJsonArray("Effective");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    // ---------------------------------------------------------------------------------------------
    // HTTP

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            if (request.method.equals("GET") && request.path.startsWith("/images/")) {
                byte[] image = images.get(number(request.path.substring(8).replace(".jpg", "")));
                if (image == null) {
                    throw new HttpError(404, "Not found: no such image");
                }
                exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
                exchange.sendResponseHeaders(200, image.length);
                exchange.getResponseBody().write(image);
            } else if (request.method.equals("GET") && request.path.startsWith("/s/")) {
                Link link = shortLinks.get(request.path.substring(3).toUpperCase());
                if (link == null || link.expires.isBefore(Instant.now())) {
                    throw new HttpError(404, "Not found: unknown or expired short link");
                }
                exchange.getResponseHeaders().set("Location", link.target);
                exchange.sendResponseHeaders(302, -1);
            } else {
                Object result = route(request);
                if (result instanceof Integer) {
                    send(exchange, (Integer) result, null);
                } else {
                    send(exchange, 200, (JsonElement) result);
                }
            }
        } catch (HttpError e) {
            send(exchange, e.status, message(e.getMessage()));
        } catch (RuntimeException e) {
            send(exchange, 500, message("Server error: " + e));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /** Returns a JsonElement (200) or an Integer status without a body. */
    private Object route(Request r) {
        // open calls: no access token needed
        if (r.is("POST", "/v1/session")) return createSession(r.json());
        if (r.is("POST", "/v1/account")) return createAccount(r.json());
        if (r.is("POST", "/v1/account/password/resetticket")) return resetPassword(r.param("email"));
        if (r.path.equals("/v1/ping")) return object("Status", "OK");
        if (r.is("POST", "/v1/router/announce")) return announceHub(r.json());
        if (r.is("POST", "/v1/router/report")) return hubReport(r.json());
        if (r.is("POST", "/v1/note/deviceauth/activate")) return activate(r.json());

        authorize(r);
        if (r.is("GET", "/v1/account/*")) return accountView(found(accounts, r.id(3)), r.expand().contains("Devices"));
        if (r.is("POST", "/v1/account/*")) return updateAccount(found(accounts, r.id(3)), r.json());

        if (r.is("GET", "/v1/application")) return r.param("id") != null
                ? found(applications, r.longParam("id")).deepCopy()
                : items(filter(applications, "Account", r.longParam("accountId"), "InstallId", r.param("installId")));
        if (r.is("POST", "/v1/application")) return saveApplication(newObject(applications), r.json());
        if (r.is("POST", "/v1/application/*")) return saveApplication(found(applications, r.id(3)), r.json());

        if (r.is("GET", "/v1/chore/request")) return choreRequestList(r.longParam("accountId"), r.param("state"));
        if (r.is("GET", "/v1/chore/request/*")) return choreRequestView(found(choreRequests, r.id(4)));
        if (r.is("POST", "/v1/chore/request")) return createChoreRequest(r.json());
        if (r.is("POST", "/v1/chore/request/*")) return updateChoreRequest(found(choreRequests, r.id(4)), r.json());
        if (r.is("GET", "/v1/chore")) return choreList(r.longParam("accountId"), r.longParam("profileId"));
        if (r.is("POST", "/v1/chore")) return merge(newObject(chores), r.json()).deepCopy();
        if (r.is("POST", "/v1/chore/*")) return merge(found(chores, r.id(3)), r.json()).deepCopy();
        if (r.is("DELETE", "/v1/chore/*")) return delete(chores, r.id(3));

        if (r.is("GET", "/v1/device")) return r.param("id") != null
                ? deviceView(found(devices, r.longParam("id")))
                : deviceList(r.longParam("accountId"));
        if (r.is("POST", "/v1/device")) return saveDevice(newDevice(), r.json());
        if (r.is("POST", "/v1/device/*")) return saveDevice(found(devices, r.id(3)), r.json());
        if (r.is("DELETE", "/v1/device/*")) return deleteDevice(r.id(3));

        if (r.is("GET", "/v1/profile")) return r.param("id") != null
                ? profileView(found(profiles, r.longParam("id")), true)
                : profileList(r.longParam("accountId"));
        if (r.is("POST", "/v1/profile")) return createProfile(r.json());
        if (r.is("POST", "/v1/profile/*")) return updateProfile(found(profiles, r.id(3)), r.json());
        if (r.is("DELETE", "/v1/profile/*")) return deleteProfile(r.id(3));
        if (r.is("POST", "/v1/profile/*/calendar/today")) return addTime(found(profiles, r.id(3)), r.json());
        if (r.is("GET", "/v1/profile/*/timebank/ledger")) return timeBank(found(profiles, r.id(3)), r.param("from"), r.param("to"));
        if (r.is("POST", "/v1/profile/*/timebank/ledger")) return debitTimeBank(found(profiles, r.id(3)), r.json());

        if (r.is("POST", "/v1/activity")) return recordUsage(r.json());
        if (r.is("POST", "/v1/activity/_bulk")) return recordUsages(r.body());
        if (r.is("GET", "/v1/activity/view")) return history(found(profiles, r.longParam("profileId")), r.date("date"));
        if (r.is("GET", "/v1/activity/view/aggregate")) return aggregate(found(profiles, r.longParam("profileId")),
                r.param("groupBy"), r.date("date"), "true".equals(r.param("entertainmentOnly")));

        if (r.is("POST", "/v1/shortlink")) return createShortLink(r.json());
        if (r.is("GET", "/v1/subscription/campaign/google")) return campaign(r.param("groupId"));
        if (r.is("POST", "/v1/subscription/enroll")) return enroll(r.json());

        if (r.is("POST", "/v1/note/deviceauth")) return createNote(deviceAuthNotes, null, r.json());
        if (r.is("POST", "/v1/note/myaddress")) return createNote(addressNotes, r.address, r.json());
        if (r.is("DELETE", "/v1/note/myaddress")) return forgetAddress(r.address);
        if (r.is("POST", "/v1/router/account")) return connectHub(r.json());

        throw new HttpError(404, "Not found: no endpoint " + r.method + " " + r.path);
    }

    private void authorize(Request r) {
        String header = r.authorization;
        Token token = header != null && header.startsWith("ugn ") ? accessTokens.get(header.substring(4).trim()) : null;
        if (!valid(token)) {
            throw new HttpError(401, "Unauthorized: missing or expired access token");
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Sessions and accounts

    private JsonObject createSession(JsonObject body) {
        JsonObject account = accountByLogin(str(body, "Username"));
        String password = str(body, "Password");
        boolean ok;
        if ("ticket/refresh".equals(str(body, "PasswordFormat"))) {
            // a refresh token stays good until it expires, however often it is used
            Token token = password == null ? null : refreshTokens.get(password);
            ok = account != null && valid(token) && token.accountId == id(account);
        } else {
            ok = account != null && password != null && password.equals(str(account, "Password"));
        }
        if (!ok) {
            throw new HttpError(403, "Forbidden: wrong user name, password or refresh token");
        }
        return session(account);
    }

    private JsonObject session(JsonObject account) {
        ZoneId zone = Calendars.zone(account);
        String access = newToken(accessTokens, id(account), ACCESS_SECONDS);
        String refresh = newToken(refreshTokens, id(account), REFRESH_SECONDS);
        JsonObject session = new JsonObject();
        session.add("Account", accountView(account, false));
        session.addProperty("AccessToken", access);
        session.add("AccessTicket", ticket(accessTokens.get(access), ACCESS_SECONDS, zone));
        session.addProperty("RefreshToken", refresh);
        session.add("RefreshTicket", ticket(refreshTokens.get(refresh), REFRESH_SECONDS, zone));
        return session;
    }

    private String newToken(Map<String, Token> tokens, long accountId, long seconds) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new Token(accountId, Instant.now().plusSeconds(seconds)));
        return token;
    }

    private static JsonObject ticket(Token token, long seconds, ZoneId zone) {
        JsonObject ticket = new JsonObject();
        ticket.addProperty("Id", UUID.randomUUID().toString());
        ticket.addProperty("Issued", Calendars.iso(token.expires.minusSeconds(seconds), zone));
        ticket.addProperty("Expires", Calendars.iso(token.expires, zone));
        ticket.addProperty("LifetimeSeconds", seconds);
        return ticket;
    }

    private static boolean valid(Token token) {
        return token != null && token.expires.isAfter(Instant.now());
    }

    private JsonObject accountByLogin(String name) {
        for (JsonObject account : accounts.values()) {
            if (name != null && (name.equalsIgnoreCase(str(account, "EmailAddress"))
                    || name.equalsIgnoreCase(str(account, "Username")))) {
                return account;
            }
        }
        return null;
    }

    /**
     * The stand-in grants no trial or subscription by itself: a new account is TrialEnd until it
     * enrolls, whatever trialLength asks for.
     */
    private JsonObject createAccount(JsonObject body) {
        String email = str(body, "EmailAddress");
        if (email == null || email.isEmpty()) {
            throw new HttpError(400, "Missing e-mail address");
        }
        if (accountByLogin(email) != null) {
            throw new HttpError(400, "Duplicate e-mail address: " + email);
        }
        JsonObject account = newObject(accounts);
        account.addProperty("FirstName", "");
        account.addProperty("LastName", "");
        account.addProperty("State", "Active");
        merge(account, body);
        account.addProperty("Username", email);
        account.remove("PasswordFormat");
        account.remove("Devices");
        account.addProperty("Created", nowIso(id(account)));
        account.add("Subscription", object("SubscriptionStatus", "TrialEnd"));
        return accountView(account, false);
    }

    private JsonObject updateAccount(JsonObject account, JsonObject body) {
        merge(account, body);
        if (body.has("EmailAddress")) {
            account.addProperty("Username", str(body, "EmailAddress"));
        }
        account.remove("PasswordFormat");
        account.remove("Devices");
        return accountView(account, false);
    }

    private Integer resetPassword(String email) {
        if (accountByLogin(email) == null) {
            throw new HttpError(404, "Not found: no account with e-mail " + email);
        }
        return 200;
    }

    private JsonObject accountView(JsonObject account, boolean withDevices) {
        JsonObject view = account.deepCopy();
        view.remove("Password");
        if (withDevices) {
            view.add("Devices", deviceList(id(account)).get("Items"));
        }
        return view;
    }

    // ---------------------------------------------------------------------------------------------
    // Application records, chores

    private JsonObject saveApplication(JsonObject application, JsonObject body) {
        merge(application, body);
        application.addProperty("Updated", nowIso(refId(application.get("Account"))));
        return application.deepCopy();
    }

    private JsonObject choreList(long accountId, long profileId) {
        return items(filter(chores, "Account", accountId, "Profile", profileId));
    }

    private JsonObject choreRequestList(long accountId, String state) {
        JsonArray list = new JsonArray();
        for (JsonObject request : filter(choreRequests, "Account", accountId, "State", state)) {
            list.add(choreRequestView(request));
        }
        return object("Items", list);
    }

    private JsonObject choreRequestView(JsonObject request) {
        JsonObject view = request.deepCopy();
        JsonObject profile = profiles.get(refId(request.get("Profile")));
        if (profile != null) {
            view.add("Profile", profileView(profile, true));
        }
        return view;
    }

    private JsonObject createChoreRequest(JsonObject body) {
        JsonObject request = newObject(choreRequests);
        request.addProperty("State", "Requested");
        merge(request, body);
        return choreRequestView(request);
    }

    /** Approving credits MinutesToAdd to the profile's time bank; rejecting keeps the Comment. */
    private JsonObject updateChoreRequest(JsonObject request, JsonObject body) {
        boolean wasApproved = "Approved".equals(str(request, "State"));
        merge(request, body);
        long profileId = refId(request.get("Profile"));
        if (!wasApproved && "Approved".equals(str(request, "State")) && profiles.containsKey(profileId)) {
            int minutes = request.has("MinutesToAdd") ? request.get("MinutesToAdd").getAsInt() : 0;
            addLedgerEntry(profiles.get(profileId), minutes, "Parent");
        }
        return choreRequestView(request);
    }

    // ---------------------------------------------------------------------------------------------
    // Devices

    private JsonObject newDevice() {
        JsonObject device = newObject(devices);
        device.addProperty("Name", "");
        device.add("MacAddress", new JsonArray());
        device.add("IpAddress", new JsonArray());
        return device;
    }

    private JsonObject saveDevice(JsonObject device, JsonObject body) {
        merge(device, body);
        return deviceView(device);
    }

    private JsonObject deviceList(long accountId) {
        JsonArray list = new JsonArray();
        for (JsonObject device : filter(devices, "Account", accountId, null, null)) {
            list.add(deviceView(device));
        }
        return object("Items", list);
    }

    /**
     * The device with its Applications and its profile (in Profiles, with today's calendar and the
     * profile's Devices without their lists: the screens send that set back less one to remove it).
     */
    private JsonObject deviceView(JsonObject device) {
        JsonObject view = device.deepCopy();
        JsonArray owners = new JsonArray();
        Long profileId = deviceProfile.get(id(device));
        if (profileId != null && profiles.containsKey(profileId)) {
            JsonObject owner = profileView(profiles.get(profileId), false);
            JsonArray siblings = new JsonArray();
            for (Map.Entry<Long, Long> entry : new TreeMap<>(deviceProfile).entrySet()) {
                if (entry.getValue().equals(profileId) && devices.containsKey(entry.getKey())) {
                    siblings.add(devices.get(entry.getKey()).deepCopy());
                }
            }
            owner.add("Devices", siblings);
            owners.add(owner);
        }
        view.add("Profiles", owners);
        view.add("Applications", asArray(filter(applications, "Device", id(device), null, null)));
        return view;
    }

    private Integer deleteDevice(long id) {
        deviceProfile.remove(id);
        return delete(devices, id);
    }

    // ---------------------------------------------------------------------------------------------
    // Profiles

    private JsonObject createProfile(JsonObject body) {
        long accountId = refId(body.get("Account"));
        checkName(accountId, 0, str(body, "Name"));
        JsonObject profile = newObject(profiles);
        profile.addProperty("Type", "User");
        profile.addProperty("Mode", "Schedule");
        merge(profile, body);
        if (!profile.has("Calendar") || profile.getAsJsonArray("Calendar").size() == 0) {
            profile.add("Calendar", Calendars.defaultWeek());
        }
        if (body.has("Devices")) {
            setDevices(id(profile), body.getAsJsonArray("Devices"));
        }
        return profileView(profile, true);
    }

    /** Merges the keys sent; PropertyBag key by key; Devices replaces the profile's device set. */
    private JsonObject updateProfile(JsonObject profile, JsonObject body) {
        if (body.has("Name")) {
            checkName(refId(profile.get("Account")), id(profile), str(body, "Name"));
        }
        merge(profile, body);
        if (body.has("Devices")) {
            setDevices(id(profile), body.getAsJsonArray("Devices"));
        }
        return profileView(profile, true);
    }

    private void checkName(long accountId, long profileId, String name) {
        for (JsonObject other : filter(profiles, "Account", accountId, null, null)) {
            if (id(other) != profileId && name != null && name.equalsIgnoreCase(str(other, "Name"))) {
                throw new HttpError(400, "Duplicate profile name: " + name);
            }
        }
    }

    /** A device belongs to one profile only, so the devices listed leave their former profiles. */
    private void setDevices(long profileId, JsonArray list) {
        deviceProfile.values().removeIf(owner -> owner == profileId);
        for (JsonElement device : list) {
            if (devices.containsKey(refId(device))) {
                deviceProfile.put(refId(device), profileId);
            }
        }
    }

    private Integer deleteProfile(long id) {
        deviceProfile.values().removeIf(owner -> owner == id);
        return delete(profiles, id);
    }

    private JsonObject profileList(long accountId) {
        JsonArray list = new JsonArray();
        for (JsonObject profile : filter(profiles, "Account", accountId, null, null)) {
            list.add(profileView(profile, true));
        }
        return object("Items", list);
    }

    /**
     * The profile with State.Calendar (today) and LinkedProfile's Name/Type/Mode; withLists adds its
     * Devices (each with its profile, without lists) and Applications.
     */
    private JsonObject profileView(JsonObject profile, boolean withLists) {
        JsonObject view = profile.deepCopy();
        view.add("State", object("Calendar", today(profile)));
        JsonObject linked = profiles.get(refId(profile.get("LinkedProfile")));
        if (linked != null) {
            JsonObject brief = new JsonObject();
            for (String key : new String[]{"Id", "Name", "Type", "Mode"}) {
                if (linked.has(key)) {
                    brief.add(key, linked.get(key));
                }
            }
            view.add("LinkedProfile", brief);
        }
        if (withLists) {
            JsonArray list = new JsonArray();
            for (Map.Entry<Long, Long> entry : new TreeMap<>(deviceProfile).entrySet()) {
                if (entry.getValue() == id(profile) && devices.containsKey(entry.getKey())) {
                    list.add(deviceView(devices.get(entry.getKey())));
                }
            }
            view.add("Devices", list);
            view.add("Applications", asArray(filter(applications, "Profile", id(profile), null, null)));
        }
        return view;
    }

    // ---------------------------------------------------------------------------------------------
    // Today's calendar and the time bank

    private JsonObject today(JsonObject profile) {
        ZoneId zone = zoneOf(refId(profile.get("Account")));
        ZonedDateTime now = ZonedDateTime.now(zone);
        String day = Calendars.dayName(now.getDayOfWeek());
        JsonObject scheduled = null;
        if (profile.has("Calendar")) {
            for (JsonElement group : profile.getAsJsonArray("Calendar")) {
                if (day.equals(str(group.getAsJsonObject(), "Name"))) {
                    scheduled = group.getAsJsonObject();
                }
            }
        }
        List<double[]> used = new ArrayList<>();
        for (Usage usage : usages) {
            ZonedDateTime time = usage.time.atZone(zone);
            if (usage.profileId == id(profile) && usage.entertainment && time.toLocalDate().equals(now.toLocalDate())) {
                used.add(new double[]{time.get(ChronoField.MINUTE_OF_DAY), usage.seconds});
            }
        }
        return Calendars.today(scheduled, overrides.get(overrideKey(profile, now)), day, used);
    }

    private String overrideKey(JsonObject profile, ZonedDateTime now) {
        return id(profile) + "/" + now.toLocalDate();
    }

    /** Adds today's minutes (entertainment, network) and returns today's ProfileCalendar. */
    private JsonObject addTime(JsonObject profile, int entertainment, int network) {
        ZonedDateTime now = ZonedDateTime.now(zoneOf(refId(profile.get("Account"))));
        JsonObject effective = today(profile).getAsJsonObject("Effective");
        String key = overrideKey(profile, now);
        overrides.put(key, Calendars.addTime(overrides.get(key), effective, Calendars.dayName(now.getDayOfWeek()),
                now.getHour() * 60 + now.getMinute(), entertainment, network));
        return today(profile);
    }

    /** {"Adjustment":{"EntertainmentPeriod":[...],"NetworkAccessPeriod":[...]}}: the slices' TotalMinutes are added. */
    private JsonObject addTime(JsonObject profile, JsonObject body) {
        JsonObject adjustment = body.has("Adjustment") ? body.getAsJsonObject("Adjustment") : new JsonObject();
        return addTime(profile, totalMinutes(adjustment, "EntertainmentPeriod"), totalMinutes(adjustment, "NetworkAccessPeriod"));
    }

    private static int totalMinutes(JsonObject group, String key) {
        int total = 0;
        if (group.has(key)) {
            for (JsonElement slice : group.getAsJsonArray(key)) {
                total += slice.getAsJsonObject().has("TotalMinutes") ? slice.getAsJsonObject().get("TotalMinutes").getAsInt() : 0;
            }
        }
        return total;
    }

    private void addLedgerEntry(JsonObject profile, int amount, String recordBy) {
        JsonObject entry = new JsonObject();
        entry.addProperty("DateReference", nowIso(refId(profile.get("Account"))));
        entry.addProperty("Amount", amount);
        entry.addProperty("RecordBy", recordBy);
        ledgers.computeIfAbsent(id(profile), id -> new ArrayList<>()).add(entry);
    }

    /** Entries dated from..to (inclusive, either may be null); EndingBalance is the sum of all entries. */
    private JsonObject timeBank(JsonObject profile, String from, String to) {
        ZoneId zone = zoneOf(refId(profile.get("Account")));
        JsonArray ledger = new JsonArray();
        int balance = 0;
        for (JsonObject entry : ledgers.getOrDefault(id(profile), new ArrayList<>())) {
            balance += entry.get("Amount").getAsInt();
            LocalDate date = OffsetDateTime.parse(str(entry, "DateReference")).atZoneSameInstant(zone).toLocalDate();
            if ((from == null || !date.isBefore(LocalDate.parse(from))) && (to == null || !date.isAfter(LocalDate.parse(to)))) {
                ledger.add(entry.deepCopy());
            }
        }
        JsonObject account = new JsonObject();
        account.addProperty("EndingBalance", balance);
        account.add("Ledger", ledger);
        return object("EntertainmentAccount", account);
    }

    /** {"Action":"withdraw","Amount":-15,"Source":"parent-modify"|"kid-modify"}: the minutes go to today's entertainment. */
    private JsonObject debitTimeBank(JsonObject profile, JsonObject body) {
        int amount = body.has("Amount") ? body.get("Amount").getAsInt() : 0;
        String source = str(body, "Source");
        addLedgerEntry(profile, amount, "parent-modify".equals(source) ? "Parent" : "kid-modify".equals(source) ? "Kid" : "NotSet");
        if (amount < 0) {
            addTime(profile, -amount, 0);
        }
        return timeBank(profile, null, null);
    }

    // ---------------------------------------------------------------------------------------------
    // Activity

    private JsonObject recordUsage(JsonObject body) {
        long deviceId = body.has("DeviceId") ? body.get("DeviceId").getAsLong() : 0;
        Long profileId = deviceProfile.get(deviceId);
        JsonObject range = body.has("Date") && body.get("Date").isJsonObject() ? body.getAsJsonObject("Date") : new JsonObject();
        String end = str(range, "End") != null ? str(range, "End") : str(range, "Start");
        Instant time = end != null ? OffsetDateTime.parse(end).toInstant() : Instant.now();
        if (body.has("ProcessActivity")) {
            for (JsonElement element : body.getAsJsonArray("ProcessActivity")) {
                JsonObject process = element.getAsJsonObject();
                String id = str(process, "ProductId") == null ? "" : str(process, "ProductId");
                String name = str(process, "ProductName") == null || str(process, "ProductName").isEmpty() ? id : str(process, "ProductName");
                double seconds = process.has("SecondsInUse") ? process.get("SecondsInUse").getAsDouble() : 0;
                usages.add(new Usage(profileId == null ? 0 : profileId, time, name, isEntertainment(id + " " + name), seconds));
            }
        }
        reportedNow(devices.get(deviceId));
        return object("Message", "Accepted");
    }

    /** The device (if any) has reported now, in its account's zone. */
    private void reportedNow(JsonObject device) {
        if (device != null) {
            JsonObject activity = device.has("Activity") ? device.getAsJsonObject("Activity") : new JsonObject();
            activity.addProperty("LastReported", nowIso(refId(device.get("Account"))));
            device.add("Activity", activity);
        }
    }

    private JsonArray recordUsages(JsonElement body) {
        JsonArray results = new JsonArray();
        for (JsonElement usage : body.getAsJsonArray()) {
            recordUsage(usage.getAsJsonObject());
            results.add(true);
        }
        return results;
    }

    private static boolean isEntertainment(String text) {
        for (String word : ENTERTAINMENT) {
            if (text.toLowerCase().contains(word)) {
                return true;
            }
        }
        return false;
    }

    /** Apps/sites used that day, each with its last use. */
    private JsonObject history(JsonObject profile, LocalDate date) {
        ZoneId zone = zoneOf(refId(profile.get("Account")));
        Map<String, Instant> last = new LinkedHashMap<>();
        for (Usage usage : usages) {
            if (usage.profileId == id(profile) && usage.time.atZone(zone).toLocalDate().equals(date)
                    && (!last.containsKey(usage.name) || last.get(usage.name).isBefore(usage.time))) {
                last.put(usage.name, usage.time);
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Instant> entry : last.entrySet()) {
            JsonObject visit = object("WellKnownName", entry.getKey());
            visit.addProperty("LastActivity", Calendars.iso(entry.getValue(), zone));
            list.add(visit);
        }
        return object("Items", list);
    }

    /**
     * Minutes per app in the day, week or month of date; a week runs Sunday to Saturday as the report
     * screen computes it (the Sunday on or before date).
     */
    private JsonObject aggregate(JsonObject profile, String groupBy, LocalDate date, boolean entertainmentOnly) {
        ZoneId zone = zoneOf(refId(profile.get("Account")));
        LocalDate from;
        LocalDate to;
        if ("Day".equals(groupBy)) {
            from = date;
            to = date.plusDays(1);
        } else if ("Week".equals(groupBy)) {
            from = date.minusDays(date.getDayOfWeek() == DayOfWeek.SUNDAY ? 0 : date.getDayOfWeek().getValue());
            to = from.plusDays(7);
        } else if ("Month".equals(groupBy)) {
            from = date.withDayOfMonth(1);
            to = from.plusMonths(1);
        } else {
            throw new HttpError(400, "Bad request: groupBy must be Day, Week or Month");
        }
        Map<String, Double> seconds = new LinkedHashMap<>();
        Map<String, Boolean> entertainment = new HashMap<>();
        for (Usage usage : usages) {
            LocalDate day = usage.time.atZone(zone).toLocalDate();
            if (usage.profileId == id(profile) && !day.isBefore(from) && day.isBefore(to)
                    && (usage.entertainment || !entertainmentOnly)) {
                seconds.merge(usage.name, usage.seconds, Double::sum);
                entertainment.put(usage.name, usage.entertainment);
            }
        }
        List<String> names = new ArrayList<>(seconds.keySet());
        names.sort((a, b) -> Double.compare(seconds.get(b), seconds.get(a)));
        JsonArray list = new JsonArray();
        for (String name : names) {
            JsonObject item = object("WellKnownName", name);
            item.addProperty("TotalMinutes", Math.round(seconds.get(name) / 60));
            item.addProperty("IsEntertainment", entertainment.get(name));
            list.add(item);
        }
        JsonObject info = new JsonObject();
        info.addProperty("ReportedDate", Calendars.iso(date.atStartOfDay(zone)));
        info.addProperty("Grouping", groupBy);
        info.add("Items", list);
        return info;
    }

    // ---------------------------------------------------------------------------------------------
    // Short links, subscription

    /** {"TargetUrl","Length","CharacterSet","Expires"} -> {"ShortUrl": <base>s/<code>}, redirecting until Expires. */
    private JsonObject createShortLink(JsonObject body) {
        int length = body.has("Length") && body.get("Length").getAsInt() > 0 ? body.get("Length").getAsInt() : 6;
        String characters = str(body, "CharacterSet") == null || str(body, "CharacterSet").isEmpty()
                ? "ABCDEFGHKMNPRSTVWXYZ" : str(body, "CharacterSet");
        Instant expires = str(body, "Expires") != null ? OffsetDateTime.parse(str(body, "Expires")).toInstant()
                : Instant.now().plus(Duration.ofDays(7));
        String code;
        do {
            code = randomText(characters, length);
        } while (shortLinks.containsKey(code.toUpperCase()));
        shortLinks.put(code.toUpperCase(), new Link(str(body, "TargetUrl"), expires));
        return object("ShortUrl", baseUrl + "s/" + code);
    }

    /** The plans of campaign.json in that group; a group without plans gets them all. */
    private JsonObject campaign(String groupId) {
        JsonArray effective = new JsonArray();
        for (JsonElement plan : plans) {
            if (groupId == null || groupId.equals(str(plan.getAsJsonObject(), "GroupId"))) {
                effective.add(plan.deepCopy());
            }
        }
        return object("Plans", object("Effective", effective.size() > 0 ? effective : plans.deepCopy()));
    }

    /** Any purchase token is accepted; the plan is the one whose ProductId is the purchase's Sku. */
    private JsonObject enroll(JsonObject body) {
        JsonObject account = found(accounts, refId(body.get("Account")));
        JsonObject purchase = body.has("GoogleSubscriptionReference") ? body.getAsJsonObject("GoogleSubscriptionReference") : new JsonObject();
        JsonObject plan = null;
        for (JsonElement candidate : plans) {
            if (str(candidate.getAsJsonObject(), "ProductId").equals(str(purchase, "Sku"))) {
                plan = candidate.getAsJsonObject();
            }
        }
        if (plan == null) {
            throw new HttpError(400, "Unknown product: " + str(purchase, "Sku"));
        }
        ZonedDateTime expires = ZonedDateTime.now(Calendars.zone(account)).plusDays(plan.get("Duration").getAsInt());
        JsonObject subscription = object("SubscriptionStatus", "Subscribe");
        subscription.addProperty("Provider", str(plan, "Provider"));
        subscription.addProperty("ExpirationDate", Calendars.iso(expires));
        subscription.add("Plan", plan.deepCopy());
        account.add("Subscription", subscription);
        JsonObject view = subscription.deepCopy();
        view.add("Account", accountView(account, false));
        return view;
    }

    // ---------------------------------------------------------------------------------------------
    // Notes, kid-device activation, home monitor

    /**
     * {"Account":{"Id"},"Profile":{"Id"},"Device":{"Id"}} -> {"Key","Expires"} (one day), remembered
     * under the key, or under the caller's address when one is given.
     */
    private JsonObject createNote(Map<String, Note> notes, String address, JsonObject body) {
        long accountId = refId(body.get("Account"));
        String key = newKey();
        Note note = new Note(accountId, refId(body.get("Profile")), refId(body.get("Device")),
                Instant.now().plus(Duration.ofDays(1)));
        notes.put(address != null ? address : key, note);
        JsonObject view = object("Key", key);
        view.addProperty("Expires", Calendars.iso(note.expires, zoneOf(accountId)));
        return view;
    }

    private Integer forgetAddress(String address) {
        addressNotes.remove(address);
        return 204;
    }

    private String newKey() {
        String key;
        do {
            key = randomText(KEY_CHARACTERS, 6);
        } while (deviceAuthNotes.containsKey(key));
        return key;
    }

    /**
     * Kid device: {"Key","InstallId"}. An Apple device becomes MDM Enrolled, any other gets an active
     * kids-app record; either way the device reports now. Answers a Session of the account, so the
     * device can send its activity.
     */
    private JsonObject activate(JsonObject body) {
        Note note = deviceAuthNotes.get(String.valueOf(str(body, "Key")).toUpperCase());
        if (note == null || note.expires.isBefore(Instant.now()) || !devices.containsKey(note.deviceId)
                || !accounts.containsKey(note.accountId)) {
            throw new HttpError(404, "Not found: unknown or expired key");
        }
        JsonObject device = devices.get(note.deviceId);
        String now = nowIso(note.accountId);
        if (String.valueOf(str(device, "Manufacturer")).toLowerCase().contains("apple")) {
            device.add("DeviceManagement", object("Status", "Enrolled"));
        } else {
            JsonObject application = newObject(applications);
            application.add("Account", object("Id", note.accountId));
            if (note.profileId != 0) {
                application.add("Profile", object("Id", note.profileId));
            }
            application.add("Device", object("Id", note.deviceId));
            application.addProperty("InstallId", str(body, "InstallId"));
            application.addProperty("Name", "Kids app");
            application.addProperty("Type", "AndroidMobile");
            application.addProperty("State", "Active");
            application.addProperty("Updated", now);
        }
        reportedNow(device);
        return session(accounts.get(note.accountId));
    }

    /** Hub: {"Flags","Devices":[{"Name","Type","MacAddress":[...],"IpAddress":[...]}]} -> {"Id"} of the pending hub. */
    private JsonObject announceHub(JsonObject body) {
        JsonObject hub = body.deepCopy();
        hub.addProperty("Id", nextId++);
        pendingHubs.add(hub);
        return object("Id", hub.get("Id").getAsLong());
    }

    /**
     * App: {"Username","Token"} with the user's refresh token -> the latest announced hub joins that
     * account as a "PelraNor" device with its network devices; answers the hub's device id.
     */
    private JsonPrimitive connectHub(JsonObject body) {
        JsonObject account = accountByLogin(str(body, "Username"));
        Token token = str(body, "Token") == null ? null : refreshTokens.get(str(body, "Token"));
        if (account == null || !valid(token) || token.accountId != id(account)) {
            throw new HttpError(403, "Forbidden: not a valid refresh token of that user");
        }
        if (pendingHubs.isEmpty()) {
            throw new HttpError(404, "Not found: no home monitor has announced itself");
        }
        JsonObject hub = pendingHubs.remove(pendingHubs.size() - 1);
        JsonObject hubDevice = hubDevice(account, "Home Monitor", "PelraNor");
        pairedHubs.put(hub.get("Id").getAsLong(), id(hubDevice));
        hubDevice.addProperty("Flags", str(hub, "Flags") == null ? "" : str(hub, "Flags"));
        if (hub.has("Devices")) {
            for (JsonElement element : hub.getAsJsonArray("Devices")) {
                JsonObject announced = element.getAsJsonObject();
                JsonObject device = hubDevice(account, str(announced, "Name"), str(announced, "Type"));
                if (announced.has("MacAddress")) {
                    device.add("MacAddress", announced.get("MacAddress").deepCopy());
                }
                if (announced.has("IpAddress")) {
                    device.add("IpAddress", announced.get("IpAddress").deepCopy());
                }
            }
        }
        return new JsonPrimitive(id(hubDevice));
    }

    /** Hub, while it runs: {"Id"} it announced under -> once paired, its device has reported now. */
    private JsonObject hubReport(JsonObject body) {
        Long deviceId = pairedHubs.get(body.get("Id").getAsLong());
        reportedNow(deviceId == null ? null : devices.get(deviceId));
        return object("Message", "Accepted");
    }

    private JsonObject hubDevice(JsonObject account, String name, String type) {
        JsonObject device = newDevice();
        device.add("Account", object("Id", id(account)));
        device.addProperty("Name", name == null ? "" : name);
        device.addProperty("Type", type == null ? "NotSet" : type);
        device.addProperty("State", "Active");
        device.add("Activity", object("LastReported", nowIso(id(account))));
        return device;
    }

    // ---------------------------------------------------------------------------------------------
    // Storage and JSON helpers

    private JsonObject newObject(Map<Long, JsonObject> store) {
        JsonObject object = new JsonObject();
        long id = nextId++;
        object.addProperty("Id", id);
        store.put(id, object);
        return object;
    }

    private static JsonObject found(Map<Long, JsonObject> store, long id) {
        JsonObject object = store.get(id);
        if (object == null) {
            throw new HttpError(404, "Not found: no object with id " + id);
        }
        return object;
    }

    private static Integer delete(Map<Long, JsonObject> store, long id) {
        found(store, id);
        store.remove(id);
        return 204;
    }

    /**
     * Copies the keys sent into target: references keep only their Id (0 = none), PropertyBag merges
     * key by key, an Image is stored and served; computed lists and the Id are not taken.
     */
    private JsonObject merge(JsonObject target, JsonObject body) {
        for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
            String key = entry.getKey();
            JsonElement value = entry.getValue();
            if (key.equals("Id") || value.isJsonNull() || Arrays.asList(COMPUTED).contains(key)) {
                continue;
            }
            if (REFERENCES.contains(key)) {
                if (refId(value) == 0) {
                    target.remove(key);
                } else {
                    target.add(key, object("Id", refId(value)));
                }
            } else if (key.equals("PropertyBag") && target.has(key) && value.isJsonObject()) {
                for (Map.Entry<String, JsonElement> property : value.getAsJsonObject().entrySet()) {
                    target.getAsJsonObject(key).add(property.getKey(), property.getValue().deepCopy());
                }
            } else if (key.equals("Image") && value.isJsonObject()) {
                target.add(key, storeImage(value.getAsJsonObject()));
            } else {
                target.add(key, value.deepCopy());
            }
        }
        return target;
    }

    /** {"Default":{"Format","Data"}} -> {"Default":{"Format","PublicUrl"}}, a new URL per upload. */
    private JsonObject storeImage(JsonObject collection) {
        JsonObject image = collection.has("Default") ? collection.getAsJsonObject("Default") : null;
        if (image == null || str(image, "Data") == null) {
            return collection.deepCopy();
        }
        long number = images.size() + 1;
        images.put(number, Base64.getMimeDecoder().decode(str(image, "Data")));
        JsonObject stored = new JsonObject();
        if (image.has("Format")) {
            stored.add("Format", image.get("Format"));
        }
        stored.addProperty("PublicUrl", baseUrl + "images/" + number + ".jpg");
        return object("Default", stored);
    }

    /** The stored objects whose reference (or string) key1 matches value1 and key2 matches value2; 0/null match all. */
    private static List<JsonObject> filter(Map<Long, JsonObject> store, String key1, Object value1, String key2, Object value2) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject object : store.values()) {
            if (matches(object, key1, value1) && matches(object, key2, value2)) {
                result.add(object);
            }
        }
        return result;
    }

    private static boolean matches(JsonObject object, String key, Object value) {
        if (key == null || value == null || Long.valueOf(0).equals(value)) {
            return true;
        }
        return value instanceof Long ? refId(object.get(key)) == (Long) value : value.equals(str(object, key));
    }

    private static JsonObject items(List<JsonObject> list) {
        return object("Items", asArray(list));
    }

    private static JsonArray asArray(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject object : list) {
            array.add(object.deepCopy());
        }
        return array;
    }

    private static JsonObject object(String key, Object value) {
        JsonObject object = new JsonObject();
        if (value instanceof JsonElement) {
            object.add(key, (JsonElement) value);
        } else if (value instanceof Number) {
            object.addProperty(key, (Number) value);
        } else {
            object.addProperty(key, (String) value);
        }
        return object;
    }

    private static JsonObject message(String text) {
        return object("Message", text);
    }

    static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static long id(JsonObject object) {
        return object.get("Id").getAsLong();
    }

    /** The Id of a reference {"Id":n,...}, 0 when there is none. */
    private static long refId(JsonElement reference) {
        if (reference == null || !reference.isJsonObject() || !reference.getAsJsonObject().has("Id")
                || reference.getAsJsonObject().get("Id").isJsonNull()) {
            return 0;
        }
        return reference.getAsJsonObject().get("Id").getAsLong();
    }

    private ZoneId zoneOf(long accountId) {
        JsonObject account = accounts.get(accountId);
        return account == null ? ZoneOffset.UTC : Calendars.zone(account);
    }

    private String nowIso(long accountId) {
        return Calendars.iso(ZonedDateTime.now(zoneOf(accountId)));
    }

    private String randomText(String characters, int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(characters.charAt(random.nextInt(characters.length())));
        }
        return text.toString();
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            throw new HttpError(400, "Bad request: not a number: " + text);
        }
    }

    // ---------------------------------------------------------------------------------------------

    private static final class Request {
        final String method;
        /** without a trailing slash */
        final String path;
        final Map<String, List<String>> query = new HashMap<>();
        final String authorization;
        final String address;
        private final String body;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            String rawPath = exchange.getRequestURI().getPath();
            path = rawPath.length() > 1 && rawPath.endsWith("/") ? rawPath.substring(0, rawPath.length() - 1) : rawPath;
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                // may start with "&", e.g. ?&email=
                for (String pair : rawQuery.split("&")) {
                    if (!pair.isEmpty()) {
                        int equals = pair.indexOf('=');
                        String key = decode(equals < 0 ? pair : pair.substring(0, equals));
                        query.computeIfAbsent(key, k -> new ArrayList<>()).add(equals < 0 ? "" : decode(pair.substring(equals + 1)));
                    }
                }
            }
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            address = exchange.getRemoteAddress().getAddress().getHostAddress();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            InputStream in = exchange.getRequestBody();
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }

        /** pattern like "/v1/profile/*\/calendar/today", where * is a numeric id */
        boolean is(String method, String pattern) {
            String[] actual = path.split("/");
            String[] wanted = pattern.split("/");
            if (!this.method.equals(method) || actual.length != wanted.length) {
                return false;
            }
            for (int i = 0; i < wanted.length; i++) {
                if (wanted[i].equals("*") ? !actual[i].matches("\\d+") : !wanted[i].equals(actual[i])) {
                    return false;
                }
            }
            return true;
        }

        long id(int segment) {
            return Long.parseLong(path.split("/")[segment]);
        }

        String param(String name) {
            List<String> values = query.get(name);
            return values == null ? null : values.get(0);
        }

        long longParam(String name) {
            return param(name) == null ? 0 : number(param(name));
        }

        LocalDate date(String name) {
            try {
                return LocalDate.parse(param(name));
            } catch (RuntimeException e) {
                throw new HttpError(400, "Bad request: " + name + " must be yyyy-MM-dd");
            }
        }

        /** _expand values, repeated or comma-separated */
        Set<String> expand() {
            Set<String> names = new HashSet<>();
            for (String value : query.getOrDefault("_expand", new ArrayList<>())) {
                names.addAll(Arrays.asList(value.split(",")));
            }
            return names;
        }

        JsonElement body() {
            try {
                JsonElement json = new JsonParser().parse(body);
                return json == null ? JsonNull.INSTANCE : json;
            } catch (RuntimeException e) {
                throw new HttpError(400, "Bad request: body is not JSON");
            }
        }

        JsonObject json() {
            JsonElement json = body();
            if (!json.isJsonObject()) {
                throw new HttpError(400, "Bad request: a JSON object is expected");
            }
            return json.getAsJsonObject();
        }

        private static String decode(String text) {
            try {
                return URLDecoder.decode(text, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static final class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final class Token {
        final long accountId;
        final Instant expires;

        Token(long accountId, Instant expires) {
            this.accountId = accountId;
            this.expires = expires;
        }
    }

    private static final class Note {
        final long accountId;
        final long profileId;
        final long deviceId;
        final Instant expires;

        Note(long accountId, long profileId, long deviceId, Instant expires) {
            this.accountId = accountId;
            this.profileId = profileId;
            this.deviceId = deviceId;
            this.expires = expires;
        }
    }

    private static final class Link {
        final String target;
        final Instant expires;

        Link(String target, Instant expires) {
            this.target = target;
            this.expires = expires;
        }
    }

    /** Minutes an app was used, as a kid's device reported them. */
    private static final class Usage {
        final long profileId;
        final Instant time;
        final String name;
        final boolean entertainment;
        final double seconds;

        Usage(long profileId, Instant time, String name, boolean entertainment, double seconds) {
            this.profileId = profileId;
            this.time = time;
            this.name = name;
            this.entertainment = entertainment;
            this.seconds = seconds;
        }
    }
}
