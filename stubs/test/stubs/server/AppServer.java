// Stand-in for the app's HTTP server (the version file and every endpoint its "api" map names),
// used by the tests and by the start command. Binds 127.0.0.1 only; state lives in memory, seeded
// from the data files in /stubdata/ on the classpath; every answer is computed from that state and
// the request. Plain JDK (com.sun.net.httpserver), so it also runs inside the Robolectric JVM.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppServer {
    private static final Pattern VERSION = Pattern.compile(".*/version/android/(\\d+)_(\\d+)\\.json");
    private static final Pattern TAIL_ID = Pattern.compile("/api/(message|ban)/(\\d+)");

    /** server.json: "minimum" and "latest" versions, "closed" and the "close" notice; tests may change it. */
    public final Map<String, Object> config;
    /** One line per answered request, "METHOD /path CODE", for tests and the start command. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String base;
    private final Map<String, Object> path, features, tables, history;
    private final Map<Integer, Device> devices = new LinkedHashMap<>();
    private final List<Msg> messages = new ArrayList<>();
    private final List<Map<String, Object>> canned = new ArrayList<>();
    private int nextDevice = 1, nextMessage = 1;

    private static final class Device {
        int id; String token, name = ""; Map<String, Object> role;
        byte[] avatar; String avatarType; int avatarVer;
        Double lat, lng; long locAt; boolean banned; String lastText; long lastAt;
        final Deque<Long> posts = new ArrayDeque<>(); final Set<Integer> reports = new HashSet<>();
    }

    private static final class Msg {
        int id; Device from; String text; boolean hidden; long at; Double dist;
        final Set<Integer> reports = new HashSet<>();
    }

    private static final class Part { byte[] data; String type; }

    private static final class Res {
        final int code; final String type; final byte[] body;
        Res(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
    }

    private AppServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        config = map(load("server.json"));
        path = map(load("path.json"));
        features = map(load("features.json"));
        tables = map(load("tables.json"));
        history = map(load("history.json"));
        long now = now();
        for (Object o : list(config.remove("devices"))) {
            Map<String, Object> d = map(o);
            Device dev = newDevice(str(d.get("token")));
            dev.name = str(d.get("name"));
            dev.role = d.get("role") == null ? null : map(d.get("role"));
            if (d.get("a") != null) { dev.lat = num(d.get("a")); dev.lng = num(d.get("n")); dev.locAt = now; }
        }
        for (Object o : list(config.remove("messages"))) {
            Map<String, Object> m = map(o);
            Msg msg = addMessage(devices.get((int) num(m.get("device"))), str(m.get("text")));
            msg.at = now - (long) num(m.get("ago"));
        }
        for (Object o : list(load("canned.json"))) addCanned(str(map(o).get("name")), str(map(o).get("text")));
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    public static AppServer start(int port) {
        try {
            AppServer s = new AppServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("AppServer: cannot bind 127.0.0.1:" + port, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return base; }
    /** The folder the app's version file lives in (append "<major>_<minor>.json"). */
    public String versionBaseUrl() { return base + "j/23/version/android/"; }
    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) throws InterruptedException {
        AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("AppServer on " + s.baseUrl() + ", version file " + s.versionBaseUrl() + "<major>_<minor>.json");
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing -------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), p = ex.getRequestURI().getPath();
        Res res;
        try {
            Map<String, String> params = new HashMap<>();
            Map<String, Part> files = new HashMap<>();
            readParams(ex, ex.getRequestBody().readAllBytes(), params, files);
            synchronized (this) { res = route(method, p, ex, params, files); }
        } catch (IllegalArgumentException e) {
            res = error(400, String.valueOf(e));
        } catch (RuntimeException e) {
            res = error(500, String.valueOf(e));
        }
        requests.add(method + " " + p + " " + res.code);
        ex.getResponseHeaders().set("Content-Type", res.type);
        ex.sendResponseHeaders(res.code, res.body.length == 0 ? -1 : res.body.length);
        if (res.body.length > 0) ex.getResponseBody().write(res.body);
        ex.close();
    }

    private Res route(String m, String p, HttpExchange ex, Map<String, String> q, Map<String, Part> files) {
        Matcher v = VERSION.matcher(p);
        if (m.equals("GET") && v.matches()) return version(v.group(1) + "." + v.group(2));
        Matcher t = TAIL_ID.matcher(p);
        if (t.matches()) { q.put("id", t.group(2)); p = "/api/" + t.group(1); }
        String key = m + " " + p;
        if (key.equals("POST /api/device")) return ok(deviceJson(createDevice(q, ex)));
        if (key.equals("GET /api/message")) return ok(withMd5(messagesJson()));
        if (key.equals("GET /api/canned")) return ok(canned);
        if (key.equals("GET /api/heatmap")) return ok(withMd5(heatmap()));
        if (key.equals("GET /api/path")) return ok(withMd5(pathJson()));
        if (key.equals("GET /api/feature")) return ok(withMd5(features));
        if (m.equals("GET") && p.startsWith("/table/")) return file(tables, p.substring(7), true);
        if (m.equals("GET") && p.startsWith("/history/")) return file(history, p.substring(9), false);
        if (m.equals("GET") && p.startsWith("/avatar/")) return avatar(p.substring(8));
        if (key.equals("GET /admin")) return admin();
        Device me = auth(ex);
        boolean known = key.matches("PUT /api/device|POST /api/(message|canned|location)|DELETE /api/(message|ban)");
        if (!known) return error(404, "no such endpoint: " + key);
        if (me == null) return error(401, "unknown or missing Bearer token");
        boolean moved = locate(me, ex, q);
        switch (key) {
            case "PUT /api/device": return updateDevice(me, q, files);
            case "POST /api/message": return createMessage(me, q);
            case "DELETE /api/message": return deleteMessage(me, q);
            case "DELETE /api/ban": return banDevice(me, q);
            case "POST /api/canned": return createCanned(me, q);
            default: return moved ? location(me) : error(400, "需要 lat 與 lng");
        }
    }

    private static void readParams(HttpExchange ex, byte[] body, Map<String, String> q, Map<String, Part> files) {
        form(ex.getRequestURI().getRawQuery(), q);
        String type = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("");
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.startsWith("multipart/form-data")) {
            multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), q, files);
        } else if (type.contains("json") && text.trim().startsWith("{")) {
            map(Json.parse(text)).forEach((k, o) -> q.put(k, o instanceof Map || o instanceof List ? Json.write(o) : str(o)));
        } else if (!text.isEmpty()) {
            form(text, q);
        }
    }

    private static void form(String s, Map<String, String> q) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            String k = e < 0 ? kv : kv.substring(0, e), v = e < 0 ? "" : kv.substring(e + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] b, String boundary, Map<String, String> q, Map<String, Part> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        for (int at = indexOf(b, delim, 0); at >= 0; ) {
            int start = at + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            int next = indexOf(b, delim, start + 2), head = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || head < 0 || head > next) break;
            String headers = new String(b, start + 2, head - start - 2, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(b, head + 4, next - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (headers.contains("filename=")) {
                    Part part = new Part();
                    part.data = data;
                    Matcher ct = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(headers);
                    part.type = ct.find() ? ct.group(1) : "application/octet-stream";
                    files.put(name.group(1), part);
                } else {
                    q.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] b, byte[] n, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - n.length; i++) {
            for (int j = 0; j < n.length; j++) if (b[i + j] != n[j]) continue outer;
            return i;
        }
        return -1;
    }

    private Device auth(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h == null || !h.startsWith("Bearer ")) return null;
        String token = h.substring(7).trim();
        return devices.values().stream().filter(d -> d.token.equals(token)).findFirst().orElse(null);
    }

    /** lat/lng (or a/n) fields, else the Device-Lat/Device-Lng headers, move the device. */
    private static boolean locate(Device d, HttpExchange ex, Map<String, String> q) {
        String lat = q.getOrDefault("lat", q.getOrDefault("a", ex.getRequestHeaders().getFirst("Device-Lat")));
        String lng = q.getOrDefault("lng", q.getOrDefault("n", ex.getRequestHeaders().getFirst("Device-Lng")));
        try {
            double a = Double.parseDouble(lat), n = Double.parseDouble(lng);
            if (Math.abs(a) > 90 || Math.abs(n) > 180) return false;
            d.lat = a; d.lng = n; d.locAt = now();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    // ---- endpoints ---------------------------------------------------------------------------------

    private Res version(String v) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("upgrade", cmp(v, str(config.get("minimum"))) < 0 ? "must" : cmp(v, str(config.get("latest"))) < 0 ? "maybe" : "none");
        out.put("latest", config.get("latest"));
        if (Boolean.TRUE.equals(config.get("closed"))) out.put("close", config.get("close"));
        Map<String, Object> api = new LinkedHashMap<>();
        for (String k : new String[] {"createDevice", "updateDevice"}) api.put(k, base + "api/device");
        for (String k : new String[] {"getMessage", "createMessage", "deleteMessage"}) api.put(k, base + "api/message");
        api.put("deleteDeviceMessage", base + "api/ban");
        for (String k : new String[] {"getCanned", "createCanned"}) api.put(k, base + "api/canned");
        api.put("createLocation", base + "api/location");
        api.put("getHeatmap", base + "api/heatmap");
        api.put("getPath", base + "api/path");
        api.put("getFeature", base + "api/feature");
        api.put("getInfo", base + "table/info");
        api.put("messageAvatarBaseURL", base + "avatar/");
        out.put("api", api);
        return ok(out);
    }

    private Device createDevice(Map<String, String> q, HttpExchange ex) {
        Device d = newDevice(UUID.randomUUID().toString());
        String name = q.getOrDefault("name", "").trim();
        if (nameError(d, name) == null) d.name = name;
        locate(d, ex, q);
        return d;
    }

    private Res updateDevice(Device me, Map<String, String> q, Map<String, Part> files) {
        String name = q.getOrDefault("name", me.name).trim(), err = nameError(me, name);
        if (err != null) return error(400, err);
        Part a = files.get("avatar");
        if (a != null) {
            boolean jpeg = a.data.length > 3 && (a.data[0] & 0xff) == 0xff && (a.data[1] & 0xff) == 0xd8;
            boolean png = a.data.length > 8 && a.data[1] == 'P' && a.data[2] == 'N' && a.data[3] == 'G';
            if (!jpeg && !png) return error(400, "頭像必須是 JPEG 或 PNG 圖片");
            me.avatar = a.data; me.avatarType = jpeg ? "image/jpeg" : "image/png"; me.avatarVer++;
        }
        me.name = name;
        return ok(deviceJson(me));
    }

    private String nameError(Device me, String name) {
        if (name.isEmpty()) return "暱稱不可空白";
        if (name.codePointCount(0, name.length()) > 20) return "暱稱不可超過 20 字";
        for (Device d : devices.values()) if (d != me && d.name.equalsIgnoreCase(name)) return "暱稱「" + name + "」已被使用";
        return null;
    }

    private Res createMessage(Device me, Map<String, String> q) {
        String text = q.getOrDefault("text", "").trim();
        long now = now();
        while (!me.posts.isEmpty() && me.posts.peekFirst() < now - 60) me.posts.removeFirst();
        String rule = me.banned ? "您已被禁言" : me.name.isEmpty() ? "請先設定暱稱" : text.isEmpty() ? "訊息不可空白"
                : text.codePointCount(0, text.length()) > 200 ? "訊息不可超過 200 字"
                : text.equals(me.lastText) && now - me.lastAt < 60 ? "請勿重複發言"
                : me.posts.size() >= 5 ? "發言太快，請稍後再試" : null;
        if (rule != null) return error(405, rule);
        me.posts.addLast(now); me.lastText = text; me.lastAt = now;
        Msg msg = addMessage(me, text);
        // A link from a device without a role waits for review: accepted (201) but hidden.
        if (me.role == null && text.matches("(?s).*(https?://|www\\.).*")) {
            msg.hidden = true;
            return json(201, Map.of("i", msg.id, "messages", List.of("訊息含連結，待審核後顯示")));
        }
        return ok(msgJson(msg));
    }

    /** Owner or role: hidden at once; anyone else reports it, and three reporters hide it. */
    private Res deleteMessage(Device me, Map<String, String> q) {
        if (q.getOrDefault("reason", "").isBlank()) return error(400, "請填寫原因");
        Msg msg = messages.stream().filter(x -> String.valueOf(x.id).equals(q.get("id"))).findFirst().orElse(null);
        if (msg == null) return error(404, "訊息不存在");
        msg.reports.add(me.id);
        if (msg.from == me || me.role != null || msg.reports.size() >= 3) msg.hidden = true;
        return ok(Map.of("i", msg.id, "h", msg.hidden, "reports", msg.reports.size()));
    }

    /** Role: banned at once; anyone else reports the device, and three reporters ban it. */
    private Res banDevice(Device me, Map<String, String> q) {
        if (q.getOrDefault("reason", "").isBlank()) return error(400, "請填寫原因");
        Device d = devices.get(parseInt(q.get("id")));
        if (d == null) return error(404, "裝置不存在");
        if (d == me || d.role != null) return error(403, "無法封鎖這個使用者");
        d.reports.add(me.id);
        if (me.role != null || d.reports.size() >= 3) d.banned = true;
        if (d.banned) for (Msg msg : messages) if (msg.from == d) msg.hidden = true;
        return ok(Map.of("u", d.id, "banned", d.banned, "reports", d.reports.size()));
    }

    private Res createCanned(Device me, Map<String, String> q) {
        String text = q.getOrDefault("text", "").trim();
        if (text.isEmpty()) return error(400, "罐頭訊息不可空白");
        for (Map<String, Object> c : canned) if (c.get("text").equals(text)) return ok(c);
        String name = q.getOrDefault("name", "").trim();
        return ok(addCanned(name.isEmpty() ? text.codePoints().limit(8).collect(StringBuilder::new,
                StringBuilder::appendCodePoint, StringBuilder::append).toString() : name, text));
    }

    private Res location(Device me) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("a", me.lat); out.put("n", me.lng);
        Double d = distance(me);
        if (d != null) out.put("d", d);
        return ok(out);
    }

    private Map<String, Object> messagesJson() {
        List<Object> list = new ArrayList<>();
        for (Msg m : messages.subList(Math.max(0, messages.size() - 100), messages.size())) list.add(msgJson(m));
        String top = "";
        for (Msg m : messages) if (!m.hidden && m.from.role != null) top = m.text;
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("messages", list);
        out.put("top", top);
        return out;
    }

    private Map<String, Object> msgJson(Msg m) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("i", m.id); o.put("u", m.from.id); o.put("n", m.from.name); o.put("t", m.text);
        o.put("h", m.hidden); o.put("c", m.at);
        if (m.dist != null) o.put("d", m.dist);
        if (m.from.avatar != null) o.put("a", m.from.id + ".jpg?v=" + m.from.avatarVer);
        if (m.from.role != null) o.put("r", m.from.role);
        return o;
    }

    private Map<String, Object> heatmap() {
        List<Object> points = new ArrayList<>();
        for (Device d : devices.values()) {
            if (d.lat != null && !d.banned && d.locAt >= now() - 3600)
                points.add(Map.of("a", Math.round(d.lat * 1e4) / 1e4, "n", Math.round(d.lng * 1e4) / 1e4));
        }
        return Map.of("points", points);
    }

    /** The route file, with "length" (km along every line) and "center" computed when absent. */
    private Map<String, Object> pathJson() {
        Map<String, Object> out = new LinkedHashMap<>(path);
        double km = 0, minA = 90, maxA = -90, minN = 180, maxN = -180;
        for (Object line : list(path.get("lines"))) {
            double[] prev = null;
            for (Object pt : list(map(line).get("points"))) {
                double[] cur = {num(map(pt).get("a")), num(map(pt).get("n"))};
                if (prev != null) km += haversine(prev[0], prev[1], cur[0], cur[1]);
                minA = Math.min(minA, cur[0]); maxA = Math.max(maxA, cur[0]);
                minN = Math.min(minN, cur[1]); maxN = Math.max(maxN, cur[1]);
                prev = cur;
            }
        }
        out.putIfAbsent("length", Math.round(km * 100) / 100.0);
        if (minA <= maxA) out.putIfAbsent("center", Map.of("lat", Math.round((minA + maxA) * 5e5) / 1e6, "lng", Math.round((minN + maxN) * 5e5) / 1e6));
        return out;
    }

    private Res file(Map<String, Object> all, String name, boolean md5) {
        Object o = all.get(name);
        if (o == null) return error(404, "no such page: " + name);
        return ok(md5 ? withMd5(map(o)) : o);
    }

    private Res avatar(String name) {
        Device d = devices.get(parseInt(name.replaceAll("\\..*", "")));
        if (d == null || d.avatar == null) return error(404, "no avatar: " + name);
        return new Res(200, d.avatarType, d.avatar);
    }

    private Res admin() {
        long hidden = messages.stream().filter(m -> m.hidden).count();
        long banned = devices.values().stream().filter(d -> d.banned).count();
        String html = "<!doctype html><meta charset=utf-8><title>admin</title><p>devices " + devices.size()
                + ", banned " + banned + ", messages " + messages.size() + ", hidden " + hidden + "</p>";
        return new Res(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- state helpers ------------------------------------------------------------------------------

    private Device newDevice(String token) {
        Device d = new Device();
        d.id = nextDevice++;
        d.token = token;
        devices.put(d.id, d);
        return d;
    }

    private Msg addMessage(Device from, String text) {
        Msg m = new Msg();
        m.id = nextMessage++; m.from = from; m.text = text; m.at = now(); m.dist = distance(from);
        messages.add(m);
        return m;
    }

    private Map<String, Object> addCanned(String name, String text) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", canned.size() + 1); c.put("name", name); c.put("text", text); c.put("at", now());
        canned.add(c);
        return c;
    }

    private Map<String, Object> deviceJson(Device d) {
        String avatar = d.avatar == null ? "" : base + "avatar/" + d.id + ".jpg?v=" + d.avatarVer;
        Map<String, Object> auth = new LinkedHashMap<>();
        auth.put("id", d.id); auth.put("name", d.name); auth.put("token", d.token); auth.put("avatar", avatar);
        auth.put("role", d.role == null ? "" : d.role.get("i"));
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("token", d.token); o.put("id", d.id); o.put("name", d.name); o.put("avatar", avatar);
        o.put("auth", auth); o.put("adminURL", d.role == null ? "" : base + "admin");
        return o;
    }

    /** Kilometres from the device's last location to the procession (the route's lat/lng), 0.1 km. */
    private Double distance(Device d) {
        if (d == null || d.lat == null || path.get("lat") == null) return null;
        return Math.round(haversine(d.lat, d.lng, num(path.get("lat")), num(path.get("lng"))) * 10) / 10.0;
    }

    private static double haversine(double a1, double n1, double a2, double n2) {
        double da = Math.toRadians(a2 - a1), dn = Math.toRadians(n2 - n1);
        double h = Math.pow(Math.sin(da / 2), 2) + Math.cos(Math.toRadians(a1)) * Math.cos(Math.toRadians(a2)) * Math.pow(Math.sin(dn / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    private static Map<String, Object> withMd5(Map<String, Object> content) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("md5", md5(Json.write(content)));
        out.putAll(content);
        return out;
    }

    private static String md5(String s) {
        try {
            byte[] h = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : h) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Object load(String name) {
        try (InputStream in = AppServer.class.getResourceAsStream("/stubdata/" + name)) {
            if (in == null) throw new IllegalStateException("missing /stubdata/" + name + " on the classpath");
            return Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Res ok(Object body) { return json(200, body); }

    private static Res json(int code, Object body) {
        return new Res(code, "application/json", Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Res error(int code, String message) { return json(code, Map.of("messages", List.of(message))); }

    private static int cmp(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? parseInt(x[i]) : 0, i < y.length ? parseInt(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private static int parseInt(String s) {
        try { return Integer.parseInt(s == null ? "" : s.trim()); } catch (NumberFormatException e) { return -1; }
    }

    // Instant, not System.currentTimeMillis: Robolectric rewrites the latter to its paused clock.
    private static long now() { return java.time.Instant.now().getEpochSecond(); }
    @SuppressWarnings("unchecked") private static Map<String, Object> map(Object o) { return (Map<String, Object>) o; }
    @SuppressWarnings("unchecked") private static List<Object> list(Object o) { return o == null ? List.of() : (List<Object>) o; }
    private static String str(Object o) { return o == null ? "" : String.valueOf(o); }
    private static double num(Object o) { return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(str(o)); }
}
