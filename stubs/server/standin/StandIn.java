/*
 * Stand-in for the microblog API (the /2/... JSON calls) and its OAuth 2 sign-in pages, used by the
 * tests and the start example. It is not the real service: a small HTTP server on 127.0.0.1 whose
 * state lives in memory, loaded from a seed JSON, and whose every answer is computed from that state
 * and the request. JDK com.sun.net.httpserver and Gson only.
 *
 * Seed: {"users":[{"id":"1001","screen_name":..., other user fields}],
 *        "statuses":[{"id":"3010","user":"1001","text":...,"pics":[thumbnail urls],"retweeted":"id"}],
 *        "comments":[{"id":"3011","status":"3010","user":"1002","text":...}]}
 * Ids are numeric strings; users, statuses and comments are referenced by id. Other fields
 * (favorited, source, created_at, counts, location...) are copied as given; missing ones get
 * defaults: created_at = start time less 6 minutes per id below the highest seed id, counts = the
 * number of seed comments / reposts. "{origin}" in any string is replaced by origin() when served,
 * so picture URLs can point at GET /pic/{thumbnail|bmiddle|large}/NAME.jpg (a generated solid
 * JPEG; NAME tall* is very tall, missing* answers 404). The first seed user is the one signed in.
 * status(), comments(), reposts() return copies in the served form (origin substituted).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * Answers HTTP requests on the loopback interface from users, statuses and comments that are
 * loaded out of a seed and kept in memory. Each exchange goes through handle, which logs it and
 * merges query and form parameters; a form-body value replaces a query value of the same name, and
 * within one string the first occurrence wins. It then serves a generated picture, redirects an
 * authorize request, or runs api under the instance lock and writes its JSON with "{origin}"
 * replaced. A /2/ call needs a token, and a token comes only from trading a code issued by the
 * authorize route, so callers must call authorize, then access_token, then the API. The render
 * methods build fresh copies, so counters and favorited flags change only in the stored maps.
 */
public final class StandIn {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String SOURCE = "<a href=\"http://example.com/client\">Android client</a>";
    private static final List<String> ROUTES = Arrays.asList("GET /statuses/friends_timeline.json",
            "GET /statuses/user_timeline.json", "GET /statuses/show.json", "GET /comments/show.json",
            "GET /statuses/repost_timeline.json", "GET /users/show.json", "GET /search/topics.json",
            "POST /comments/create.json", "POST /statuses/repost.json", "POST /favorites/create.json",
            "POST /favorites/destroy.json");

    private final HttpServer server;
    private final ExecutorService pool;
    private final String origin;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final TreeMap<Long, JsonObject> statuses = new TreeMap<>();
    private final TreeMap<Long, JsonObject> comments = new TreeMap<>();
    private final Map<String, String> codes = new HashMap<>(), tokens = new HashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long lastId;

    /** An answer other than 200: status code, API error code and message. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int http, code;
        Fail(int http, int code, String message) { super(message); this.http = http; this.code = code; }
    }

    private StandIn(String seedJson, int port) throws IOException {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        JsonObject seed = new JsonParser().parse(seedJson).getAsJsonObject();
        for (JsonElement e : list(seed, "users")) users.put(id(e.getAsJsonObject()), e.getAsJsonObject().deepCopy());
        for (JsonElement e : list(seed, "statuses")) statuses.put(Long.parseLong(id(e.getAsJsonObject())), e.getAsJsonObject().deepCopy());
        for (JsonElement e : list(seed, "comments")) comments.put(Long.parseLong(id(e.getAsJsonObject())), e.getAsJsonObject().deepCopy());
        if (users.isEmpty()) throw new IllegalArgumentException("the seed has no users");
        long start = System.currentTimeMillis();
        List<JsonObject> all = new ArrayList<>(statuses.values());
        all.addAll(comments.values());
        for (JsonObject o : all) {
            if (!users.containsKey(str(o, "user"))) throw new IllegalArgumentException("unknown user in " + o);
            if (!o.has("created_at")) o.addProperty("created_at", date(start - (lastId - Long.parseLong(str(o, "id"))) * 360000L));
        }
        for (Map.Entry<Long, JsonObject> e : statuses.entrySet()) {
            JsonObject s = e.getValue();
            String rt = str(s, "retweeted");
            if (rt != null && !statuses.containsKey(Long.parseLong(rt))) throw new IllegalArgumentException("unknown retweeted in " + s);
            if (!s.has("comments_count")) s.addProperty("comments_count", commentIds(e.getKey()).size());
            if (!s.has("reposts_count")) s.addProperty("reposts_count", repostIds(e.getKey()).size());
            if (!s.has("favorited")) s.addProperty("favorited", false);
        }
        for (JsonObject c : comments.values())
            if (!statuses.containsKey(Long.parseLong(str(c, "status")))) throw new IllegalArgumentException("unknown status in " + c);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stand-in"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
        origin = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Starts on a free loopback port. */
    public static StandIn start(String seedJson) throws IOException { return new StandIn(seedJson, 0); }

    public static StandIn start(File seedFile) throws IOException { return start(readFile(seedFile)); }

    /** args: port seedFile. Serves until the process is killed. */
    public static void main(String[] args) throws IOException {
        StandIn s = new StandIn(readFile(new File(args[1])), Integer.parseInt(args[0]));
        System.out.println("stand-in serving at " + s.origin());
    }

    public String origin() { return origin; }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    /** The status as served (a copy), or null. */
    public synchronized JsonObject status(String id) {
        Long key = key(id);
        return key == null || !statuses.containsKey(key) ? null : copy(renderStatus(key));
    }

    /** The status's comments as served (copies), newest first. */
    public synchronized List<JsonObject> comments(String statusId) {
        List<JsonObject> out = new ArrayList<>();
        Long key = key(statusId);
        if (key != null) for (Long id : commentIds(key)) out.add(copy(renderComment(id)));
        return out;
    }

    /** The statuses whose retweeted_status is statusId, as served (copies), newest first. */
    public synchronized List<JsonObject> reposts(String statusId) {
        List<JsonObject> out = new ArrayList<>();
        Long key = key(statusId);
        if (key != null) for (Long id : repostIds(key)) out.add(copy(renderStatus(id)));
        return out;
    }

    /** Every handled request as "METHOD /path?query" (+ " " + form body for POST), in order. */
    public List<String> requests() { synchronized (log) { return new ArrayList<>(log); } }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getRawPath(), query = ex.getRequestURI().getRawQuery();
            String body = "POST".equals(method) ? new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8) : null;
            log.add(method + " " + path + (query == null ? "" : "?" + query) + (body == null ? "" : " " + body));
            Map<String, String> p = form(query);
            p.putAll(form(body));
            int http = 200;
            JsonObject answer;
            try {
                if (path.startsWith("/pic/") && "GET".equals(method)) { picture(ex, path); return; }
                // This route issues a code for the first seed user at once, with no sign-in or
                // consent page, and it ignores client_id and response_type. An OAuth 2
                // authorization server following RFC 6749 requires both of those parameters and
                // has the resource owner authenticate and approve before it redirects.
                if (path.equals("/oauth2/authorize") && "GET".equals(method)) {
                    String redirect = p.get("redirect_uri");
                    if (empty(redirect)) throw new Fail(400, 21323, "redirect_uri is missing");
                    String code = secret();
                    synchronized (this) { codes.put(code, users.keySet().iterator().next()); }
                    ex.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code);
                    ex.sendResponseHeaders(302, -1);
                    return;
                }
                synchronized (this) { answer = api(method, path, p); }
            } catch (Fail f) {
                http = f.http;
                answer = new JsonObject();
                answer.addProperty("error", f.getMessage());
                answer.addProperty("error_code", f.code);
                answer.addProperty("request", path);
            }
            send(ex, http, "application/json; charset=UTF-8", GSON.toJson(answer).replace("{origin}", origin).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject api(String method, String path, Map<String, String> p) {
        // Only the code is checked here; grant_type, client_id, client_secret and redirect_uri are
        // ignored. RFC 6749 instead requires the token endpoint to authenticate confidential
        // clients and to reject a redirect_uri that differs from the one sent at authorization.
        // The remove call makes each code work once.
        if (path.equals("/oauth2/access_token") && "POST".equals(method)) {
            String uid = codes.remove(String.valueOf(p.get("code")));
            if (uid == null) throw new Fail(400, 21325, "invalid_grant: unknown or used authorization code");
            String token = secret();
            tokens.put(token, uid);
            JsonObject o = new JsonObject();
            o.addProperty("access_token", token);
            o.addProperty("remind_in", "157679999");
            o.addProperty("expires_in", 157679999L);
            o.addProperty("uid", uid);
            return o;
        }
        String route = path.startsWith("/2/") ? path.substring(2) : "";
        if (!ROUTES.contains(method + " " + route)) {
            if (ROUTES.contains(("GET".equals(method) ? "POST " : "GET ") + route)) throw new Fail(405, 10021, "HTTP method is not supported for this request");
            throw new Fail(404, 10014, "no such API");
        }
        // Tokens issued here never expire and are never revoked, although the token answer reports
        // an expires_in.
        String me = tokens.get(String.valueOf(p.get("access_token")));
        if (me == null) throw new Fail(403, 21332, "invalid_access_token");
        JsonObject o;
        long target;
        switch (route) {
            case "/statuses/friends_timeline.json":
                return page(new ArrayList<>(statuses.descendingKeySet()), "statuses", p, false);
            case "/statuses/user_timeline.json": {
                String uid = p.containsKey("screen_name") || p.containsKey("uid") ? user(p) : me;
                List<Long> ids = new ArrayList<>();
                for (Long id : statuses.descendingKeySet()) if (uid.equals(str(statuses.get(id), "user"))) ids.add(id);
                return page(ids, "statuses", p, false);
            }
            case "/statuses/show.json":
                return renderStatus(target(p));
            case "/comments/show.json":
                return page(commentIds(target(p)), "comments", p, true);
            case "/statuses/repost_timeline.json":
                return page(repostIds(target(p)), "reposts", p, false);
            case "/users/show.json": {
                String uid = user(p);
                o = renderUser(uid);
                for (Long id : statuses.descendingKeySet())
                    if (uid.equals(str(statuses.get(id), "user"))) { o.add("status", renderStatus(id)); break; }
                return o;
            }
            case "/search/topics.json": {
                String q = p.get("q");
                if (empty(q)) throw new Fail(400, 10016, "q is missing");
                List<Long> ids = new ArrayList<>();
                for (Long id : statuses.descendingKeySet()) if (String.valueOf(str(statuses.get(id), "text")).contains(q)) ids.add(id);
                int count = num(p, "count", 20), from = (Math.max(1, num(p, "page", 1)) - 1) * count;
                JsonArray a = new JsonArray();
                for (int i = from; i < ids.size() && i < from + count; i++) a.add(renderStatus(ids.get(i)));
                o = new JsonObject();
                o.add("statuses", a);
                o.addProperty("total_number", ids.size());
                return o;
            }
            case "/comments/create.json": {
                target = target(p);
                String text = p.get("comment");
                if (empty(text)) throw new Fail(400, 20008, "comment is empty");
                return renderComment(addComment(target, me, text));
            }
            case "/statuses/repost.json": {
                target = target(p);
                JsonObject s = newItem(me, p.get("status") == null ? "" : p.get("status"));
                s.addProperty("retweeted", String.valueOf(target));
                s.add("pics", new JsonArray());
                s.addProperty("favorited", false);
                s.addProperty("comments_count", 0);
                s.addProperty("reposts_count", 0);
                raise(statuses.get(target), "reposts_count");
                long id = lastId;
                statuses.put(id, s);
                String c = p.get("is_comment");
                if ("1".equals(c) || "2".equals(c)) addComment(target, me, str(s, "text"));
                return renderStatus(id);
            }
            default: // favorites/create.json, favorites/destroy.json
                target = target(p);
                statuses.get(target).addProperty("favorited", route.endsWith("create.json"));
                o = new JsonObject();
                o.add("status", renderStatus(target));
                return o;
        }
    }

    private JsonObject page(List<Long> ids, String key, Map<String, String> p, boolean ofComments) {
        int count = num(p, "count", 20);
        Long max = key(p.get("max_id"));
        JsonArray a = new JsonArray();
        String next = "0";
        for (Long id : ids) {
            if (max != null && id > max) continue;
            if (a.size() == count) { next = String.valueOf(id); break; }
            a.add(ofComments ? renderComment(id) : renderStatus(id));
        }
        JsonObject o = new JsonObject();
        o.add(key, a);
        o.addProperty("previous_cursor", "0");
        o.addProperty("next_cursor", next);
        o.addProperty("total_number", ids.size());
        return o;
    }

    /**
     * Every picture is one flat colour, with the hue taken from the name's hash and the size set
     * only by the variant and the tall prefix, rather than a real photo. Each result is cached by
     * variant and name.
     */
    private void picture(HttpExchange ex, String path) throws IOException {
        String[] seg = path.split("/");
        String name = seg.length == 4 ? seg[3] : "missing";
        boolean tall = name.startsWith("tall");
        int[] size = "thumbnail".equals(seg[2]) ? (tall ? new int[]{60, 900} : new int[]{120, 120})
                : "bmiddle".equals(seg[2]) ? (tall ? new int[]{200, 3000} : new int[]{440, 440})
                : "large".equals(seg[2]) ? (tall ? new int[]{400, 6000} : new int[]{1000, 1000}) : null;
        if (size == null || name.startsWith("missing")) throw new Fail(404, 10014, "no such picture");
        byte[] jpeg = pictures.get(seg[2] + "/" + name);
        if (jpeg == null) {
            BufferedImage img = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f));
            g.fillRect(0, 0, size[0], size[1]);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "jpg", out);
            jpeg = out.toByteArray();
            pictures.put(seg[2] + "/" + name, jpeg);
        }
        send(ex, 200, "image/jpeg", jpeg);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    // ---- state ----

    private long addComment(long status, String uid, String text) {
        raise(statuses.get(status), "comments_count");
        JsonObject c = newItem(uid, text);
        c.addProperty("status", String.valueOf(status));
        comments.put(lastId, c);
        return lastId;
    }

    private JsonObject newItem(String uid, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(++lastId));
        o.addProperty("created_at", date(System.currentTimeMillis()));
        o.addProperty("text", text);
        o.addProperty("user", uid);
        return o;
    }

    private List<Long> commentIds(long status) {
        List<Long> ids = new ArrayList<>();
        for (Long id : comments.descendingKeySet()) if (String.valueOf(status).equals(str(comments.get(id), "status"))) ids.add(id);
        return ids;
    }

    private List<Long> repostIds(long status) {
        List<Long> ids = new ArrayList<>();
        for (Long id : statuses.descendingKeySet()) if (String.valueOf(status).equals(str(statuses.get(id), "retweeted"))) ids.add(id);
        return ids;
    }

    private long target(Map<String, String> p) {
        Long id = key(p.get("id"));
        if (id == null || !statuses.containsKey(id)) throw new Fail(400, 20101, "target status does not exist");
        return id;
    }

    private String user(Map<String, String> p) {
        String uid = p.get("uid"), name = p.get("screen_name");
        if (uid != null && users.containsKey(uid)) return uid;
        for (Map.Entry<String, JsonObject> e : users.entrySet()) if (name != null && name.equals(str(e.getValue(), "screen_name"))) return e.getKey();
        throw new Fail(400, 20003, "user does not exist");
    }

    private JsonObject renderUser(String uid) {
        JsonObject u = users.get(uid).deepCopy();
        u.addProperty("id", Long.parseLong(uid));
        u.addProperty("idstr", uid);
        if (!u.has("name")) u.add("name", u.get("screen_name"));
        for (String k : new String[]{"location", "description", "avatar_large"}) if (!u.has(k)) u.addProperty(k, "");
        for (String k : new String[]{"followers_count", "friends_count", "bi_followers_count"}) if (!u.has(k)) u.addProperty(k, 0);
        int n = 0;
        for (JsonObject s : statuses.values()) if (uid.equals(str(s, "user"))) n++;
        u.addProperty("statuses_count", n);
        return u;
    }

    private JsonObject renderStatus(long id) {
        JsonObject s = statuses.get(id), o = item(s, id);
        o.remove("retweeted");
        o.remove("pics");
        JsonArray urls = new JsonArray();
        for (JsonElement e : list(s, "pics")) {
            JsonObject u = new JsonObject();
            u.add("thumbnail_pic", e);
            urls.add(u);
        }
        if (urls.size() > 0) {
            String first = list(s, "pics").get(0).getAsString();
            o.addProperty("thumbnail_pic", first);
            o.addProperty("bmiddle_pic", first.replace("/thumbnail/", "/bmiddle/"));
            o.addProperty("original_pic", first.replace("/thumbnail/", "/large/"));
        }
        o.add("pic_urls", urls);
        if (s.has("retweeted")) o.add("retweeted_status", renderStatus(Long.parseLong(str(s, "retweeted"))));
        return o;
    }

    private JsonObject renderComment(long id) {
        JsonObject c = comments.get(id), o = item(c, id);
        o.add("status", renderStatus(Long.parseLong(str(c, "status"))));
        return o;
    }

    private JsonObject item(JsonObject stored, long id) {
        JsonObject o = stored.deepCopy();
        o.addProperty("id", id);
        o.addProperty("idstr", String.valueOf(id));
        o.addProperty("mid", String.valueOf(id));
        if (!o.has("text")) o.addProperty("text", "");
        if (!o.has("source")) o.addProperty("source", SOURCE);
        o.add("user", renderUser(str(stored, "user")));
        return o;
    }

    // ---- helpers ----

    private String id(JsonObject o) {
        String id = str(o, "id");
        lastId = Math.max(lastId, Long.parseLong(id));
        return id;
    }

    private static void raise(JsonObject o, String counter) { o.addProperty(counter, o.get(counter).getAsInt() + 1); }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonArray list(JsonObject o, String k) { return o.has(k) ? o.getAsJsonArray(k) : new JsonArray(); }

    private JsonObject copy(JsonObject o) { return new JsonParser().parse(GSON.toJson(o).replace("{origin}", origin)).getAsJsonObject(); }

    private static Long key(String s) {
        try { return s == null ? null : Long.valueOf(s.trim()); } catch (NumberFormatException e) { return null; }
    }

    private static int num(Map<String, String> p, String k, int def) {
        Long v = key(p.get(k));
        return v == null || v < 1 ? def : (int) Math.min(v, 1000);
    }

    private static boolean empty(String s) { return s == null || s.isEmpty(); }

    private static String date(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(millis));
    }

    private String secret() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        if (raw != null) for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            if (!p.containsKey(k)) p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return p;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String readFile(File f) throws IOException { return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8); }
}
