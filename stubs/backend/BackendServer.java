/*
 * Stand-in for the app's backend server (the ride-sharing REST API), which cannot be had.
 * A small in-memory HTTP server on 127.0.0.1 that serves both app clients at one base URL: the
 * Retrofit API (paths end with '/') and the legacy loopj client (paths without it, some without the
 * "v2/"/"v3/" prefix). All answers come from the state kept here; stations and tickets come from
 * the small tables below, connections from a timetable computed from them.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DateTimeException;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final long MIN = 60000L, HOUR = 60 * MIN;
    private static final int GROUP_SIZE = 5;
    private static final String LINK = "https://www.bahn.de/";

    /** id (EVA number) | name | federal state | latitude | longitude */
    private static final String[] STATION_TABLE = {
            "8000261|München Hbf|BY|48.1402|11.5586", "8000262|München Ost|BY|48.1274|11.6047",
            "8000013|Augsburg Hbf|BY|48.3655|10.8859", "8000284|Nürnberg Hbf|BY|49.4457|11.0825",
            "8000260|Würzburg Hbf|BY|49.8018|9.9358", "8000096|Stuttgart Hbf|BW|48.7840|9.1817",
            "8000105|Frankfurt (Main) Hbf|HE|50.1071|8.6638", "8000207|Köln Hbf|NW|50.9430|6.9589",
            "8000085|Düsseldorf Hbf|NW|51.2199|6.7944", "8000080|Dortmund Hbf|NW|51.5178|7.4593",
            "8000263|Münster (Westf) Hbf|NW|51.9567|7.6350", "8011160|Berlin Hbf|BE|52.5250|13.3694",
            "8002549|Hamburg Hbf|HH|53.5530|10.0069", "8000152|Hannover Hbf|NI|52.3766|9.7410",
            "8000128|Göttingen|NI|51.5365|9.9269", "8000238|Lüneburg|NI|53.2496|10.4197",
            "8000294|Osnabrück Hbf|NI|52.2727|8.0617", "8000050|Bremen Hbf|HB|53.0830|8.8133",
            "8010205|Leipzig Hbf|SN|51.3454|12.3821", "8010085|Dresden Hbf|SN|51.0403|13.7320"};

    /** id | name | states it is valid in (empty: everywhere) | weekend only | base price | price per further person | text */
    private static final String[] TICKET_TABLE = {
            "1|Quer-durchs-Land-Ticket||0|44|8|Gilt einen Tag lang bundesweit in allen Zügen des Nahverkehrs.",
            "2|Schönes-Wochenende-Ticket||1|40|4|Gilt samstags oder sonntags bundesweit in allen Zügen des Nahverkehrs.",
            "3|Niedersachsen-Ticket|NI,HB,HH|0|24|5|Gilt in Niedersachsen, Bremen und Hamburg in allen Zügen des Nahverkehrs.",
            "4|Bayern-Ticket|BY|0|25|8|Gilt in ganz Bayern in allen Zügen des Nahverkehrs.",
            "5|SchönerTagTicket NRW|NW|0|31|6|Gilt in ganz Nordrhein-Westfalen in allen Zügen des Nahverkehrs.",
            "6|Baden-Württemberg-Ticket|BW|0|24|6|Gilt in ganz Baden-Württemberg in allen Zügen des Nahverkehrs."};

    private static final Map<String, Station> STATIONS = new LinkedHashMap<>();
    private static final List<Ticket> TICKETS = new ArrayList<>();

    static {
        for (String s : STATION_TABLE) {
            Station st = new Station(s.split("\\|"));
            STATIONS.put(st.id, st);
        }
        for (String s : TICKET_TABLE) TICKETS.add(new Ticket(s.split("\\|")));
    }

    private static final class Station {
        final String id, name, region;
        final double lat, lon;

        Station(String[] f) {
            id = f[0]; name = f[1]; region = f[2];
            lat = Double.parseDouble(f[3]); lon = Double.parseDouble(f[4]);
        }
    }

    private static final class Ticket {
        final int id, base, each;
        final String name, regions, text;
        final boolean weekend;

        Ticket(String[] f) {
            id = Integer.parseInt(f[0]); name = f[1]; regions = f[2]; weekend = f[3].equals("1");
            base = Integer.parseInt(f[4]); each = Integer.parseInt(f[5]); text = f[6];
        }
    }

    private static final class User {
        long id, created;
        String email, password, firstName = "", lastName = "", birthday = "", gender = "", state = "",
                phone = "", picture, pictureAt = "", deviceId, notificationId, clientVersion, resetToken;
        boolean optin, femaleOnly, deleted;
        /** The last uploaded photo, served at its pictureUrl. */
        Upload photo;
        final Set<Long> favorites = new LinkedHashSet<>();
        /** Ratings this user gave: rated user id to top (true) or flop (false). */
        final Map<Long, Boolean> rated = new HashMap<>();
    }

    /** A multipart part: its content type and bytes. */
    private static final class Upload {
        final String type;
        final byte[] data;

        Upload(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    private static final class Group {
        long id, owner, dep, arr, created, updated;
        String origin, dest, hint = "";
        Integer ticket;
        boolean flexible = true;
        final List<Member> members = new ArrayList<>();
        final List<Guest> guests = new ArrayList<>();
        final List<Msg> chat = new ArrayList<>();
    }

    private static final class Member {
        long id, user, at;
    }

    private static final class Guest {
        long id, owner;
        String name;
    }

    /** A chat message, a board post or a board report. */
    private static final class Msg {
        long id, user, at;
        String text;
    }

    private static final class Board {
        long id, owner, created, updated;
        double lat, lng;
        String text;
        final List<Msg> posts = new ArrayList<>(), reports = new ArrayList<>();
    }

    private static final class ApiError extends RuntimeException {
        final int status;
        final String code, title, text;

        ApiError(int status, String code, String title, String text) {
            super(code);
            this.status = status; this.code = code; this.title = title; this.text = text;
        }

        JsonObject body() {
            return obj("statusCode", status, "message", code, "explanation", obj("title", title, "message", text));
        }
    }

    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String[]> facebook = new HashMap<>();
    private final Map<Long, Group> groups = new LinkedHashMap<>();
    private final Map<Long, Board> boards = new LinkedHashMap<>();
    /** "originId-destId-day" to the ids of the users who searched it. */
    private final Map<String, Set<Long>> searches = new HashMap<>();
    private long seq, shift;
    /** While set: 0 drops every request unanswered, another status answers with a gateway's page. */
    private volatile Integer outage;
    private JsonObject extraStation;
    private HttpServer http;
    private ExecutorService pool;

    // ---- public API ----

    /** Starts a server on 127.0.0.1; port 0 takes a free one. */
    public static BackendServer start(int port) {
        BackendServer s = new BackendServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Makes a Facebook access token known; email or birthday may be null (incomplete profile). */
    public synchronized void addFacebookAccount(String accessToken, String email, String birthday,
                                                String firstName, String lastName) {
        facebook.put(accessToken, new String[]{email, birthday, firstName, lastName});
    }

    /** Moves the server's clock forward (or back), e.g. to make groups lie in the past. */
    public synchronized void advanceClock(long millis) {
        shift += millis;
    }

    /**
     * Makes the server unreachable, as a network or a gateway in front of it fails: with 0 every
     * connection is closed unanswered, with an HTTP status each answer is that status with the
     * gateway's HTML page; null ends the outage.
     */
    public void setOutage(Integer status) {
        outage = status;
    }

    /** Serves one more entry, as given, at the end of the station list (e.g. one lacking a field); null for none. */
    public synchronized void setExtraStation(JsonObject station) {
        extraStation = station;
    }

    /** The push token that the user's app last sent with auth/launch (null before one). */
    public synchronized String notificationId(long userId) {
        return users.get(userId).notificationId;
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
    }

    // ---- HTTP ----

    private void handle(HttpExchange x) throws IOException {
        Integer down = outage;
        if (down != null) {
            byte[] page = "<html><body><h1>Bad Gateway</h1></body></html>".getBytes(StandardCharsets.UTF_8);
            if (down != 0) {
                x.getResponseHeaders().set("Content-Type", "text/html");
                x.sendResponseHeaders(down, page.length);
                x.getResponseBody().write(page);
            }
            x.close();
            return;
        }
        Matcher photo = Pattern.compile("/users/(\\d+)/picture").matcher(x.getRequestURI().getRawPath());
        if (x.getRequestMethod().equals("GET") && photo.matches()) {
            servePhoto(x, Long.parseLong(photo.group(1)));
            return;
        }
        int status = 200;
        JsonElement res;
        try {
            Map<String, String> q = new HashMap<>();
            form(x.getRequestURI().getRawQuery(), q);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            InputStream in = x.getRequestBody();
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            String body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            Map<String, Upload> parts = new HashMap<>();
            if (type.startsWith("application/json") && !body.trim().isEmpty()) {
                for (Map.Entry<String, JsonElement> e : new JsonParser().parse(body).getAsJsonObject().entrySet())
                    if (e.getValue().isJsonPrimitive()) q.put(e.getKey(), e.getValue().getAsString());
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                form(body, q);
            } else if (type.startsWith("multipart/")) {
                multipart(bytes.toByteArray(), type, parts);
                for (String name : parts.keySet()) q.put(name, "part");
            }
            res = route(x.getRequestMethod(), x.getRequestURI().getRawPath(), q, parts,
                    x.getRequestHeaders().getFirst("token"));
        } catch (ApiError e) {
            status = e.status;
            res = e.body();
        } catch (IllegalArgumentException | IllegalStateException | DateTimeException | JsonParseException e) {
            status = 400;
            res = new ApiError(400, "BAD_REQUEST", "Ungültige Anfrage",
                    "Die Angaben sind unvollständig oder ungültig.").body();
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            res = new ApiError(500, "SERVER_ERROR", "Serverfehler",
                    "Es ist ein Fehler aufgetreten. Bitte versuche es später noch einmal.").body();
        }
        byte[] out = GSON.toJson(res).getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.sendResponseHeaders(status, out.length);
        x.getResponseBody().write(out);
        x.close();
    }

    /** Answers with the user's uploaded photo, as it was uploaded (no token needed, as for image loaders). */
    private void servePhoto(HttpExchange x, long userId) throws IOException {
        Upload photo;
        synchronized (this) {
            User u = users.get(userId);
            photo = u == null || u.deleted ? null : u.photo;
        }
        int status = photo == null ? 404 : 200;
        if (photo == null) photo = new Upload("application/json; charset=utf-8", GSON.toJson(new ApiError(404, "NOT_FOUND",
                "Nicht gefunden", "Diese Adresse gibt es nicht.").body()).getBytes(StandardCharsets.UTF_8));
        x.getResponseHeaders().set("Content-Type", photo.type);
        x.sendResponseHeaders(status, photo.data.length);
        x.getResponseBody().write(photo.data);
        x.close();
    }

    /** Reads the parts of a multipart body, as bytes, by their names. */
    private static void multipart(byte[] body, String type, Map<String, Upload> parts) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!b.find()) return;
        byte[] delimiter = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] all = new byte[body.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        for (int at = indexOf(all, delimiter, 0), next; at >= 0; at = next) {
            int start = at + delimiter.length;
            next = indexOf(all, delimiter, start);
            int data = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start) + 4;
            if (next < 0 || data < 4 || data > next) return;
            String head = new String(all, start, data - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("\\bname=\"([^\"]+)\"").matcher(head);
            Matcher content = Pattern.compile("(?i)content-type:\\s*([^\r\n]+)").matcher(head);
            if (name.find())
                parts.put(name.group(1), new Upload(content.find() ? content.group(1).trim() : "application/octet-stream",
                        Arrays.copyOfRange(all, data, next)));
        }
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = from; i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (in[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void form(String s, Map<String, String> q) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = dec(i < 0 ? kv : kv.substring(0, i));
            if (!k.isEmpty()) q.put(k, i < 0 ? "" : dec(kv.substring(i + 1)));
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Path without the version prefix and slashes; number segments become '*' and go to ids. */
    private synchronized JsonElement route(String method, String rawPath, Map<String, String> q,
                                           Map<String, Upload> parts, String token) {
        List<String> segs = new ArrayList<>();
        List<Long> ids = new ArrayList<>();
        for (String s : rawPath.split("/")) {
            if (s.isEmpty() || (segs.isEmpty() && s.matches("v\\d+"))) continue;
            s = dec(s);
            if (s.matches("\\d+")) {
                ids.add(Long.parseLong(s));
                s = "*";
            }
            segs.add(s);
        }
        String r = method + " " + String.join("/", segs);
        switch (r) {
            case "POST auth/register": return register(q);
            case "POST auth/login": return login(q);
            case "POST auth/facebook": return facebookLogin(q);
            case "POST auth/resetPassword": return resetPassword(q);
            case "GET data/trainstations": return stations();
        }
        Long uid = token == null ? null : tokens.get(token);
        User me = uid == null ? null : users.get(uid);
        if (me == null) throw new ApiError(401, "UNAUTHORIZED", "Nicht angemeldet", "Bitte melde dich erneut an.");
        long id = ids.isEmpty() ? 0 : ids.get(0);
        switch (r) {
            case "POST auth/launch": return launch(me, q);
            case "POST auth/logout": tokens.remove(token); return new JsonObject();
            case "GET me": return me(me);
            case "PUT me": return updateMe(me, q);
            case "POST me/picture": return picture(me, q, parts.get("avatar"));
            case "DELETE me": return deleteMe(me);
            case "GET app/groups": return myGroups(me);
            case "GET app/groups/*": return group(group(id), me, false);
            case "PUT app/groups/*": return updateGroup(me, group(id), q);
            case "POST app/groups/*/join": return join(me, group(id));
            case "POST app/groups/*/leave": return leave(me, group(id));
            case "POST app/groups/*/persons": return addGuest(me, group(id), q);
            case "DELETE app/groups/*/persons/*": return removeGuest(me, group(id), ids.get(1));
            case "PUT app/groups/*/connection": return updateConnection(me, group(id), q);
            case "GET app/groups/*/chat": return chat(me, group(id));
            case "POST app/groups/*/chat": return postChat(me, group(id), q);
            case "GET app/search": return search(me, q);
            case "GET app/usersOnConnection": return usersOnConnection(me, q);
            case "GET app/connections": return connections(q);
            case "GET app/connections/tickets": return tickets(q);
            case "POST app/travelinterest": return travelInterest(me, q);
            case "GET app/community/board/nearby": return nearbyBoards(me, q);
            case "GET app/community/board/related": return relatedBoards(me, q);
            case "GET app/community/board/*": return boardDetails(me, board(id));
            case "POST app/community/board": return createBoard(me, q);
            case "POST app/community/board/*/post": return addMsg(board(id).posts, me, need(q, "text"), board(id));
            case "POST app/community/board/*/report": return addMsg(board(id).reports, me, need(q, "text"), null);
            case "GET app/favorites": return favorites(me);
            case "POST app/favorites": me.favorites.add(user(Long.parseLong(need(q, "favoree"))).id); return new JsonObject();
            case "DELETE app/favorites": me.favorites.remove(Long.parseLong(need(q, "favoree"))); return new JsonObject();
            case "GET users/*": return pub(user(id), me);
            case "GET app/ratings": return openRatings(me);
            case "POST app/ratings/*": return rate(me, user(id), need(q, "rating"));
        }
        throw new ApiError(404, "NOT_FOUND", "Nicht gefunden", "Diese Adresse gibt es nicht.");
    }

    // ---- accounts ----

    private JsonElement register(Map<String, String> q) {
        String email = need(q, "email");
        need(q, "password");
        if (byEmail(email) != null)
            throw new ApiError(409, "EMAIL_ALREADY_REGISTERED", "E-Mail-Adresse vergeben",
                    "Mit dieser E-Mail-Adresse gibt es schon ein Konto.");
        User u = newUser();
        u.email = email;
        u.password = q.get("password");
        u.firstName = need(q, "firstName");
        u.lastName = need(q, "lastName");
        u.state = opt(q, "state", "");
        u.birthday = opt(q, "birthday", "");
        u.gender = opt(q, "gender", "");
        u.optin = Boolean.parseBoolean(q.get("isOptin"));
        u.deviceId = q.get("deviceId");
        return session(u);
    }

    private JsonElement login(Map<String, String> q) {
        User u = byEmail(need(q, "email"));
        if (u == null || u.password == null || !u.password.equals(need(q, "password")))
            throw new ApiError(401, "WRONG_CREDENTIALS", "Anmeldung fehlgeschlagen",
                    "E-Mail-Adresse oder Passwort ist falsch.");
        u.clientVersion = q.get("clientVersion");
        return session(u);
    }

    private JsonElement facebookLogin(Map<String, String> q) {
        String[] fb = facebook.get(need(q, "facebook_access_token"));
        if (fb == null)
            throw new ApiError(401, "FACEBOOK_LOGIN_FAILED", "Facebook-Anmeldung fehlgeschlagen",
                    "Die Anmeldung bei Facebook ist ungültig.");
        fb[0] = opt(q, "email", fb[0]);
        fb[1] = opt(q, "birthday", fb[1]);
        if (blank(fb[0]) || blank(fb[1]))
            throw new ApiError(400, "FACEBOOK_PROFILE_INCOMPLETE", "Profil unvollständig",
                    "Bitte ergänze deine E-Mail-Adresse und dein Geburtsdatum.");
        User u = byEmail(fb[0]);
        if (u == null) {
            u = newUser();
            u.email = fb[0];
            u.birthday = fb[1];
            u.firstName = fb[2] == null ? "" : fb[2];
            u.lastName = fb[3] == null ? "" : fb[3];
            u.gender = opt(q, "gender", "");
        }
        u.deviceId = opt(q, "deviceId", u.deviceId);
        return session(u);
    }

    private JsonElement resetPassword(Map<String, String> q) {
        User u = byEmail(need(q, "email"));
        if (u == null)
            throw new ApiError(404, "EMAIL_NOT_FOUND", "Unbekannte E-Mail-Adresse",
                    "Zu dieser E-Mail-Adresse gibt es kein Konto.");
        u.resetToken = UUID.randomUUID().toString();
        return new JsonObject();
    }

    private JsonElement launch(User u, Map<String, String> q) {
        u.notificationId = opt(q, "notificationId", u.notificationId);
        u.deviceId = opt(q, "deviceId", u.deviceId);
        u.clientVersion = opt(q, "clientVersion", u.clientVersion);
        return me(u);
    }

    private JsonElement updateMe(User u, Map<String, String> q) {
        if (q.containsKey("email")) {
            User other = byEmail(need(q, "email"));
            if (other != null && other != u)
                throw new ApiError(409, "EMAIL_ALREADY_REGISTERED", "E-Mail-Adresse vergeben",
                        "Mit dieser E-Mail-Adresse gibt es schon ein Konto.");
            u.email = q.get("email");
        }
        u.state = opt(q, "state", u.state);
        u.phone = opt(q, "phone", u.phone);
        if (q.containsKey("isOptin")) u.optin = Boolean.parseBoolean(q.get("isOptin"));
        if (q.containsKey("femaleOnlyGroup")) u.femaleOnly = Boolean.parseBoolean(q.get("femaleOnlyGroup"));
        return new JsonObject();
    }

    private JsonElement picture(User u, Map<String, String> q, Upload avatar) {
        need(q, "avatar");
        u.photo = avatar;
        u.pictureAt = iso(now());
        u.picture = baseUrl() + "users/" + u.id + "/picture?v=" + now();
        return new JsonObject();
    }

    private JsonElement deleteMe(User u) {
        u.deleted = true;
        u.email = null;
        tokens.values().removeIf(v -> v == u.id);
        for (Group g : new ArrayList<>(groups.values())) removeMember(g, u);
        for (User x : users.values()) x.favorites.remove(u.id);
        return new JsonObject();
    }

    private User newUser() {
        User u = new User();
        u.id = ++seq;
        u.created = now();
        users.put(u.id, u);
        return u;
    }

    private JsonObject session(User u) {
        String t = UUID.randomUUID().toString();
        tokens.put(t, u.id);
        return obj("user", me(u), "token", t, "isNew", u.state.isEmpty());
    }

    private User byEmail(String email) {
        for (User u : users.values()) if (!u.deleted && email.equalsIgnoreCase(u.email)) return u;
        return null;
    }

    private User user(long id) {
        User u = users.get(id);
        if (u == null || u.deleted)
            throw new ApiError(404, "USER_NOT_FOUND", "Nutzer nicht gefunden", "Diesen Nutzer gibt es nicht.");
        return u;
    }

    /** What others see of a user (GroupUserModel, FavoriteModel, Owner, ratings). */
    private JsonObject pub(User u, User viewer) {
        int count = 0;
        for (Group g : groups.values()) if (member(g, u) != null) count++;
        int all = 0, top = 0;
        for (User x : users.values()) {
            Boolean b = x.rated.get(u.id);
            if (b != null) {
                all++;
                if (b) top++;
            }
        }
        return obj("id", u.id, "firstName", u.firstName, "lastName", u.lastName, "pictureUrl", u.picture,
                "lastPictureUpdate", u.pictureAt, "ratingAggregated", all == 0 ? null : (float) top / all,
                "isFavorite", viewer != null && viewer.favorites.contains(u.id), "groupCount", count,
                "createdAt", iso(u.created));
    }

    /** The station list's version: it was loaded when this server started. */
    private final long stationsAt = System.currentTimeMillis();

    /**
     * The user's own profile (UserModel and the legacy "me" object). Its updatedAt is the station
     * list's version, which the app hands to StationLoaderService after the launch.
     */
    private JsonObject me(User u) {
        return put(pub(u, null), "updatedAt", iso(stationsAt), "email", u.email, "birthday", u.birthday, "gender", u.gender, "state", u.state,
                "isOptin", u.optin, "femaleOnlyGroup", u.femaleOnly, "phone", u.phone, "emailVerified", false);
    }

    private JsonElement favorites(User me) {
        JsonArray a = new JsonArray();
        for (long f : me.favorites) a.add(pub(users.get(f), me));
        return a;
    }

    private JsonElement openRatings(User me) {
        Set<Long> open = new LinkedHashSet<>();
        for (Group g : groups.values())
            if (g.dep < now() && member(g, me) != null)
                for (Member m : g.members)
                    if (m.user != me.id && !me.rated.containsKey(m.user)) open.add(m.user);
        JsonArray a = new JsonArray();
        for (long u : open) a.add(obj("user", pub(users.get(u), me)));
        return a;
    }

    private JsonElement rate(User me, User u, String rating) {
        if (!rating.equals("1") && !rating.equals("0")) throw new IllegalArgumentException(rating);
        me.rated.put(u.id, rating.equals("1"));
        return obj("user", pub(u, me));
    }

    // ---- groups ----

    private Group group(long id) {
        Group g = groups.get(id);
        if (g == null)
            throw new ApiError(404, "GROUP_NOT_FOUND", "Gruppe nicht gefunden", "Diese Gruppe gibt es nicht mehr.");
        return g;
    }

    private static Member member(Group g, User u) {
        if (u != null) for (Member m : g.members) if (m.user == u.id) return m;
        return null;
    }

    private static void requireMember(Group g, User u) {
        if (member(g, u) == null)
            throw new ApiError(403, "NOT_GROUP_MEMBER", "Kein Mitglied", "Du bist kein Mitglied dieser Gruppe.");
    }

    private static void requireSlot(Group g) {
        if (g.members.size() + g.guests.size() >= GROUP_SIZE)
            throw new ApiError(409, "GROUP_FULL", "Gruppe voll", "In dieser Gruppe ist kein Platz mehr frei.");
    }

    private JsonElement myGroups(User me) {
        List<Group> l = new ArrayList<>();
        for (Group g : groups.values()) if (member(g, me) != null) l.add(g);
        l.sort(Comparator.comparingLong(g -> g.dep));
        JsonArray a = new JsonArray();
        for (Group g : l) a.add(group(g, me, false));
        return a;
    }

    private JsonElement join(User me, Group g) {
        if (member(g, me) == null) {
            requireSlot(g);
            addMember(g, me);
        }
        return group(g, me, false);
    }

    private void addMember(Group g, User u) {
        Member m = new Member();
        m.id = ++seq;
        m.user = u.id;
        m.at = now();
        g.members.add(m);
        g.updated = m.at;
    }

    private JsonElement leave(User me, Group g) {
        requireMember(g, me);
        if (g.dep - now() < 24 * HOUR)
            throw new ApiError(400, "LEAVE_TOO_LATE", "Zu kurzfristig",
                    "Weniger als 24 Stunden vor der Abfahrt kann die Gruppe nicht mehr verlassen werden.");
        JsonObject o = group(g, me, false);
        if (removeMember(g, me)) return put(o, "message", "LAST_GROUP_MEMBER");
        return group(g, me, false);
    }

    /** Takes the user and their guests out of the group; true when it was the last member. */
    private boolean removeMember(Group g, User u) {
        Member m = member(g, u);
        if (m == null) return false;
        g.members.remove(m);
        g.guests.removeIf(p -> p.owner == u.id);
        g.updated = now();
        if (g.members.isEmpty()) {
            groups.remove(g.id);
            return true;
        }
        if (g.owner == u.id) g.owner = g.members.get(0).user;
        return false;
    }

    private JsonElement addGuest(User me, Group g, Map<String, String> q) {
        requireMember(g, me);
        requireSlot(g);
        Guest p = new Guest();
        p.id = ++seq;
        p.owner = me.id;
        p.name = need(q, "name");
        g.guests.add(p);
        g.updated = now();
        return group(g, me, false);
    }

    private JsonElement removeGuest(User me, Group g, long personId) {
        requireMember(g, me);
        for (Guest p : g.guests)
            if (p.id == personId) {
                if (p.owner != me.id && g.owner != me.id)
                    throw new ApiError(403, "FORBIDDEN", "Nicht erlaubt", "Diese Person hast du nicht hinzugefügt.");
                g.guests.remove(p);
                g.updated = now();
                return group(g, me, false);
            }
        throw new ApiError(404, "PERSON_NOT_FOUND", "Person nicht gefunden", "Diese Person ist nicht in der Gruppe.");
    }

    private JsonElement updateGroup(User me, Group g, Map<String, String> q) {
        requireMember(g, me);
        if (q.containsKey("ticketId")) {
            int t = Integer.parseInt(q.get("ticketId"));
            boolean ok = false;
            for (Ticket k : tickets(station(g.origin), station(g.dest), g.dep)) ok |= k.id == t;
            if (!ok)
                throw new ApiError(400, "TICKET_NOT_FOUND", "Ticket nicht verfügbar",
                        "Dieses Ticket gilt nicht für diese Fahrt.");
            g.ticket = t;
        }
        g.hint = opt(q, "meetingHint", g.hint);
        g.updated = now();
        return new JsonObject();
    }

    private JsonElement updateConnection(User me, Group g, Map<String, String> q) {
        requireMember(g, me);
        long dep = Instant.parse(need(q, "originTime")).toEpochMilli();
        long arr = Instant.parse(need(q, "destTime")).toEpochMilli();
        if (arr < dep || dep < now()) throw new IllegalArgumentException("times");
        g.dep = dep;
        g.arr = arr;
        g.flexible = false;
        g.updated = now();
        return group(g, me, true);
    }

    private JsonElement chat(User me, Group g) {
        requireMember(g, me);
        JsonArray a = new JsonArray();
        for (int i = g.chat.size() - 1; i >= 0; i--) a.add(message(g, g.chat.get(i)));
        return a;
    }

    private JsonElement postChat(User me, Group g, Map<String, String> q) {
        requireMember(g, me);
        Msg m = new Msg();
        m.id = ++seq;
        m.user = me.id;
        m.at = now();
        m.text = need(q, "text");
        g.chat.add(m);
        return message(g, m);
    }

    private JsonObject message(Group g, Msg m) {
        User u = users.get(m.user);
        return obj("id", m.id, "group", g.id, "sender", m.user, "senderName", u.firstName + " " + u.lastName,
                "text", m.text, "createdAt", iso(m.at));
    }

    /** GroupModel and the legacy group object; with update, GroupUpdateModel (member user ids, ticket object). */
    private JsonObject group(Group g, User me, boolean update) {
        Station o = station(g.origin), d = station(g.dest);
        Ticket t = null;
        for (Ticket k : g.ticket != null ? TICKETS : tickets(o, d, g.dep))
            if (g.ticket != null ? k.id == g.ticket : t == null || k.base < t.base) t = k;
        int n = g.members.size() + g.guests.size();
        JsonArray reg = new JsonArray(), non = new JsonArray();
        for (Member m : g.members)
            reg.add(obj("id", m.id, "user", update ? (Object) m.user : pub(users.get(m.user), me), "group", g.id,
                    "createdAt", iso(m.at), "updatedAt", iso(m.at)));
        for (Guest p : g.guests) non.add(obj("id", p.id, "ownerId", p.owner, "name", p.name));
        return obj("id", g.id, "owner", g.owner, "connectionId", connectionId(o, d, g.dep),
                "originId", o.id, "originStation", o.name, "originTime", iso(g.dep), "originTrack", track(o, g.dep),
                "destId", d.id, "destStation", d.name, "destTime", iso(g.arr), "destTrack", track(d, g.arr),
                "duration", (g.arr - g.dep) / MIN, "meetingTime", iso(g.dep - 15 * MIN),
                "meetingPoint", "Gleis " + track(o, g.dep), "meetingHint", g.hint, "femaleOnlyGroup", false,
                "flexible", g.flexible, "groupSize", GROUP_SIZE, "freeSlots", GROUP_SIZE - n,
                "priceBase", t.base, "pricePerPerson", t.each, "travelPrice", price(t, n), "nextPrice", price(t, n + 1),
                "ticket", update ? ticket(t) : t.id, "ticketName", t.name, "ticketDescription", t.text,
                "ticketLink", LINK, "isNITicket", t.id == 3, "joined", member(g, me) != null,
                "createdAt", iso(g.created), "updatedAt", iso(g.updated),
                "registeredMembers", reg, "nonRegisteredMembers", non);
    }

    /** Each traveller's share: the base price plus the price per further person, split by n. */
    private static double price(Ticket t, int n) {
        n = Math.max(n, 1);
        return Math.round((t.base + t.each * (n - 1)) * 100.0 / n) / 100.0;
    }

    // ---- stations, connections, tickets, search ----

    private static Station station(String id) {
        Station s = STATIONS.get(id);
        if (s == null)
            throw new ApiError(404, "STATION_NOT_FOUND", "Bahnhof nicht gefunden", "Diesen Bahnhof kennen wir nicht.");
        return s;
    }

    private JsonElement stations() {
        JsonArray a = new JsonArray();
        for (Station s : STATIONS.values()) {
            JsonArray regions = new JsonArray();
            regions.add(s.region);
            a.add(obj("id", s.id, "name", s.name, "active", true, "primaryRegion", s.region,
                    "p", s.name.contains("Hbf") ? 10 : 5, "regions", regions));
        }
        if (extraStation != null) a.add(extraStation);
        return a;
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double p = Math.toRadians(lat2 - lat1), l = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(p / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(l / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    private static double km(Station a, Station b) {
        return km(a.lat, a.lon, b.lat, b.lon);
    }

    /** Regional trains: 1.3 times the straight distance at 80 km/h plus 10 minutes, in 5-minute steps. */
    private static long duration(Station a, Station b) {
        return Math.round((km(a, b) * 1.3 / 80 * 60 + 10) / 5) * 5 * MIN;
    }

    /** Departures of the day: hourly from 06:xx to 20:xx UTC, the minute fixed per station pair. */
    private static List<long[]> timetable(Station o, Station d, LocalDate day) {
        long start = day.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        long minute = (Long.parseLong(o.id) + Long.parseLong(d.id)) % 12 * 5 * MIN;
        List<long[]> l = new ArrayList<>();
        for (int h = 6; h <= 20; h++) {
            long dep = start + h * HOUR + minute;
            l.add(new long[]{dep, dep + duration(o, d)});
        }
        return l;
    }

    private static String connectionId(Station o, Station d, long dep) {
        return o.id + "-" + d.id + "-" + dep / MIN;
    }

    private static int track(Station s, long t) {
        return (int) ((Long.parseLong(s.id) + t / HOUR) % 12) + 1;
    }

    private void requireFuture(LocalDate day) {
        if (day.isBefore(LocalDate.parse(iso(now()).substring(0, 10))))
            throw new ApiError(400, "SEARCH_MUST_BE_IN_THE_FUTURE", "Datum liegt in der Vergangenheit",
                    "Bitte wähle ein Datum in der Zukunft.");
    }

    private static Station[] ends(Map<String, String> q) {
        Station o = station(need(q, "originId")), d = station(need(q, "destId"));
        if (o == d) throw new IllegalArgumentException("same station");
        return new Station[]{o, d};
    }

    private JsonElement connections(Map<String, String> q) {
        Station[] od = ends(q);
        LocalDateTime time = LocalDateTime.parse(need(q, "time"));
        requireFuture(time.toLocalDate());
        long at = time.toInstant(ZoneOffset.UTC).toEpochMilli();
        JsonArray a = new JsonArray();
        for (long[] c : timetable(od[0], od[1], time.toLocalDate())) {
            if (Math.abs(c[0] - at) > 2 * HOUR) continue;
            int changes = (int) (km(od[0], od[1]) / 150);
            JsonArray trains = new JsonArray(), types = new JsonArray();
            for (int i = 0; i <= changes; i++) {
                trains.add("RE " + (1000 + (c[0] / HOUR + 37 * i + Long.parseLong(od[0].id)) % 9000));
                types.add("RE");
            }
            a.add(obj("connectionId", connectionId(od[0], od[1], c[0]), "originId", od[0].id,
                    "originStation", od[0].name, "originTime", iso(c[0]), "destId", od[1].id,
                    "destStation", od[1].name, "destTime", iso(c[1]), "isAllowed", c[0] > now(),
                    "changes", changes, "trains", trains, "types", types, "leglist", new JsonArray()));
        }
        return a;
    }

    /** Tickets valid between the two stations on the day of dep, cheapest first as listed. */
    private static List<Ticket> tickets(Station o, Station d, long dep) {
        DayOfWeek w = Instant.ofEpochMilli(dep).atZone(ZoneOffset.UTC).getDayOfWeek();
        List<Ticket> l = new ArrayList<>();
        for (Ticket t : TICKETS) {
            List<String> regions = Arrays.asList(t.regions.split(","));
            if ((t.regions.isEmpty() || regions.contains(o.region) && regions.contains(d.region))
                    && (!t.weekend || w == DayOfWeek.SATURDAY || w == DayOfWeek.SUNDAY)) l.add(t);
        }
        return l;
    }

    private static JsonObject ticket(Ticket t) {
        JsonObject price = obj("ticketId", t.id, "basePrice", t.base, "pricePerPerson", t.each);
        JsonArray prices = new JsonArray();
        prices.add(price);
        return obj("id", t.id, "name", t.name, "region", t.regions, "isNight", false,
                "type", t.regions.isEmpty() ? "bundesweit" : "land", "ticketSize", GROUP_SIZE, "description", t.text,
                "link", LINK, "enabled", true, "price", price, "prices", prices, "basePrice", t.base);
    }

    private JsonElement tickets(Map<String, String> q) {
        Station[] od = ends(q);
        // Times come as ISO instants, or as "yyyy-MM-ddTHH:mm" for a group with no time yet.
        long dep = LocalDateTime.parse(need(q, "originTime").replace("Z", "")).toInstant(ZoneOffset.UTC).toEpochMilli();
        LocalDateTime.parse(need(q, "destTime").replace("Z", ""));
        JsonArray a = new JsonArray();
        for (Ticket t : tickets(od[0], od[1], dep)) a.add(ticket(t));
        return a;
    }

    private JsonElement travelInterest(User me, Map<String, String> q) {
        Station[] od = ends(q);
        LocalDate day = LocalDate.parse(need(q, "originDate"));
        requireFuture(day);
        long dep = LocalDateTime.of(day, LocalTime.parse(need(q, "originTime")))
                .toInstant(ZoneOffset.UTC).toEpochMilli();
        Group g = null;
        if (!Boolean.parseBoolean(q.get("forceNewGroup")))
            for (Group x : groups.values())
                if (x.origin.equals(od[0].id) && x.dest.equals(od[1].id) && iso(x.dep).startsWith(day.toString())
                        && (member(x, me) != null || x.members.size() + x.guests.size() < GROUP_SIZE)) {
                    g = x;
                    break;
                }
        if (g == null) {
            g = new Group();
            g.id = ++seq;
            g.owner = me.id;
            g.origin = od[0].id;
            g.dest = od[1].id;
            g.dep = dep;
            g.arr = dep + duration(od[0], od[1]);
            g.created = now();
            groups.put(g.id, g);
        }
        if (member(g, me) == null) addMember(g, me);
        return obj("connectionId", connectionId(od[0], od[1], g.dep), "id", g.id, "owner", g.owner);
    }

    /** Same station, or within radius km of it when a radius is given. */
    private static boolean near(String id, Station s, int radius) {
        return id.equals(s.id) || radius > 0 && km(station(id), s) <= radius;
    }

    private JsonElement search(User me, Map<String, String> q) {
        Station[] od = ends(q);
        String day = LocalDate.parse(need(q, "time")).toString();
        int radius = Integer.parseInt(opt(q, "radius", "0"));
        searches.computeIfAbsent(od[0].id + "-" + od[1].id + "-" + day, k -> new LinkedHashSet<>()).add(me.id);
        List<Group> found = new ArrayList<>();
        Map<String, Integer> future = new TreeMap<>();
        for (Group g : groups.values()) {
            if (!near(g.origin, od[0], radius) || !near(g.dest, od[1], radius)) continue;
            String d = iso(g.dep).substring(0, 10);
            if (d.equals(day)) found.add(g);
            else if (d.compareTo(day) > 0) future.merge(d, 1, Integer::sum);
        }
        found.sort(Comparator.comparingLong(g -> g.dep));
        JsonArray result = new JsonArray(), days = new JsonArray();
        for (Group g : found) {
            boolean fav = false;
            for (Member m : g.members) fav |= me.favorites.contains(m.user);
            result.add(put(group(g, me, false), "hasFavorite", fav));
        }
        for (Map.Entry<String, Integer> e : future.entrySet()) days.add(obj("day", e.getKey(), "count", e.getValue()));
        return obj("result", result, "future", days);
    }

    /** The other users who searched this connection on this day. */
    private JsonElement usersOnConnection(User me, Map<String, String> q) {
        Station[] od = ends(q);
        Set<Long> ids = searches.get(od[0].id + "-" + od[1].id + "-" + LocalDate.parse(need(q, "time")));
        JsonArray a = new JsonArray();
        if (ids != null)
            for (long id : ids) {
                User u = users.get(id);
                if (id != me.id && !u.deleted)
                    a.add(obj("id", u.id, "pictureUrl", u.picture, "lastPictureUpdate", u.pictureAt));
            }
        return obj("users", a);
    }

    // ---- community boards ----

    private Board board(long id) {
        Board b = boards.get(id);
        if (b == null)
            throw new ApiError(404, "BOARD_NOT_FOUND", "Beitrag nicht gefunden", "Diesen Beitrag gibt es nicht.");
        return b;
    }

    /** BoardModel (owner object, posts count) or, with ownerObject false, BoardResponse (owner id). */
    private JsonObject board(Board b, User me, boolean ownerObject) {
        String last = b.posts.isEmpty() ? null : iso(b.posts.get(b.posts.size() - 1).at);
        return obj("id", b.id, "owner", ownerObject ? pub(users.get(b.owner), me) : (Object) b.owner,
                "lat", b.lat, "lng", b.lng, "text", b.text, "posts", b.posts.size(), "disabled", false,
                ownerObject ? "lastPost" : "last_post", last, "createdAt", iso(b.created), "updatedAt", iso(b.updated));
    }

    private JsonElement boards(List<Board> l, User me, Map<String, String> q) {
        int limit = Integer.parseInt(opt(q, "limit", "20"));
        int from = (Math.max(1, Integer.parseInt(opt(q, "page", "1"))) - 1) * limit;
        JsonArray a = new JsonArray();
        for (int i = from; i < Math.min(l.size(), from + limit); i++) a.add(board(l.get(i), me, true));
        return a;
    }

    /** Boards within 100 km, nearest first. */
    private JsonElement nearbyBoards(User me, Map<String, String> q) {
        double lat = Double.parseDouble(need(q, "lat")), lng = Double.parseDouble(need(q, "lng"));
        List<Board> l = new ArrayList<>();
        for (Board b : boards.values()) if (km(lat, lng, b.lat, b.lng) <= 100) l.add(b);
        l.sort(Comparator.comparingDouble(b -> km(lat, lng, b.lat, b.lng)));
        return boards(l, me, q);
    }

    /** The user's own boards and those they commented on, latest activity first. */
    private JsonElement relatedBoards(User me, Map<String, String> q) {
        List<Board> l = new ArrayList<>();
        for (Board b : boards.values()) {
            boolean mine = b.owner == me.id;
            for (Msg p : b.posts) mine |= p.user == me.id;
            if (mine) l.add(b);
        }
        l.sort(Comparator.comparingLong((Board b) -> b.updated).reversed());
        return boards(l, me, q);
    }

    private JsonElement boardDetails(User me, Board b) {
        JsonArray posts = new JsonArray();
        for (Msg p : b.posts)
            posts.add(obj("id", p.id, "owner", pub(users.get(p.user), me), "boardId", b.id, "text", p.text,
                    "createdAt", iso(p.at), "updatedAt", iso(p.at)));
        return obj("board", board(b, me, true), "posts", posts);
    }

    private JsonElement createBoard(User me, Map<String, String> q) {
        Board b = new Board();
        b.lat = Double.parseDouble(need(q, "lat"));
        b.lng = Double.parseDouble(need(q, "lng"));
        b.text = need(q, "text");
        b.id = ++seq;
        b.owner = me.id;
        b.created = b.updated = now();
        boards.put(b.id, b);
        return board(b, me, false);
    }

    /** Adds a post (board given: its activity time moves) or a report to the list. */
    private JsonElement addMsg(List<Msg> list, User me, String text, Board touched) {
        Msg m = new Msg();
        m.id = ++seq;
        m.user = me.id;
        m.at = now();
        m.text = text;
        list.add(m);
        if (touched != null) touched.updated = m.at;
        return new JsonObject();
    }

    // ---- helpers ----

    private long now() {
        return System.currentTimeMillis() + shift;
    }

    private static String iso(long t) {
        return ISO.format(Instant.ofEpochMilli(t));
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String need(Map<String, String> q, String k) {
        String v = q.get(k);
        if (blank(v))
            throw new ApiError(400, "MISSING_PARAMETER", "Angaben fehlen", "Bitte fülle alle Pflichtfelder aus (" + k + ").");
        return v;
    }

    private static String opt(Map<String, String> q, String k, String fallback) {
        String v = q.get(k);
        return blank(v) ? fallback : v;
    }

    private static JsonObject obj(Object... kv) {
        return put(new JsonObject(), kv);
    }

    private static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v == null) o.add(k, JsonNull.INSTANCE);
            else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v.toString());
        }
        return o;
    }
}
