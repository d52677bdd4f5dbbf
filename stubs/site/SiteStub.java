package site;

/*
 * SiteStub: a stand-in for the app's site (https://dalsania.ir) for local runs and tests, NOT the real server.
 * A small HTTPS server (JDK 17 only, com.sun.net.httpserver) that keeps everything in memory for one run and
 * works out every answer from what the app sends: users keyed by phone, one-time codes, sessions (cookie
 * dalsania_session), profile, notes, notifications, routine, customer requests and commissions, AI chat threads,
 * uploads, lands and ads, FCM tokens, and the update manifest of an APK it is given. Nothing leaves the machine.
 *
 * Run from the repository root (port 0 or none = a free port; listens on 127.0.0.1 only):
 *   java -Dfile.encoding=UTF-8 stubs/site/SiteStub.java [port] [--trust-out FILE]
 *        [--apk FILE --version-code N --version-name X [--min-code N]] [--auto-approve]
 * The first stdout line is the origin, e.g. https://localhost:40123 (https://127.0.0.1:40123 works too).
 * One-time codes are printed as "[otp] 09121234567 12345"; FCM calls as "[fcm] ...".
 * Certificate: made at start by the JDK's keytool into a temp keystore (deleted after loading), SAN dns:localhost,
 * ip:127.0.0.1. --trust-out FILE writes it for the JVM that runs the app: *.pem|*.crt|*.cer = PEM, *.p12|*.pfx =
 * PKCS12, anything else (e.g. site.jks) = JKS; password "changeit". Use -Djavax.net.ssl.trustStore=FILE
 * -Djavax.net.ssl.trustStorePassword=changeit (and -Djavax.net.ssl.trustStoreType=JKS for a JKS file).
 * Tests: SiteStub s = SiteStub.start(0, trustFile); s.origin(); s.port(); s.lastOtp(phone); s.fcmTokens();
 *   s.setApk(file, code, name[, minCode]); s.approve(phone); s.setSpecial(phone, b); s.setAutoApprove(b);
 *   s.notify(phone, title, body, url); s.requests(); s.certificate(); s.stop().
 * Login-only paths answer 401 {"ok":false,"error":"unauthorized","need_login":true,"is_logged_in":false}
 * without a valid cookie. /api/fcm/unregister needs only the token.
 *
 * Paths chosen here (the app's code shows them only as a prefix, or not at all):
 *   POST /express/partner/api/notes/{id}/delete           -> {ok, deleted}
 *   POST /express/partner/api/notifications/{id}/read     -> {ok, unread}
 *   POST /express/partner/routine/steps/toggle            {"step":1..3, "date"?:"yyyy-MM-dd" (today), "done"?:bool}
 *   POST /express/partner/api/my-property/upload          multipart kind=photo|video|doc1|doc2, file -> {ok,url,kind,name,mime,size}
 *   POST /express/partner/api/my-property/submit          {title, category, city, location, lat, lng, price, size,
 *        description, specs{beds,baths,built_year}, photos[url], video, doc1, doc2} -> {ok, message, code, land}
 * Bodies and replies inferred here, which the app's screens send and read: login-request and otp/resend {"phone"}; verify
 *   {"phone","code"} -> Set-Cookie + {ok, is_logged_in, me_phone, me_name, is_new}; notes {"content"} ->
 *   {items[{id,content,created_at,date}]}; notifications -> {items[{id,title,body,url,icon,is_read,date}], unread};
 *   unread-count -> {count}; routine/data?month=yyyy-MM; routine/steps/detail?step=N; profile/edit/data ->
 *   {name,bio,bio_max,city,cities[],avatar_url}; profile/update {"name"?,"bio"?,"city"?,"remove_avatar"?};
 *   profile/avatar multipart kind=avatar, file; my-property/data's property also carries what submit took (title,
 *   category, price, description, lat, lng, photos[url], video, doc1, doc2) for the owner's form to edit.
 */

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.security.cert.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.*;
import java.util.zip.*;
import javax.net.ssl.*;

public final class SiteStub {
    static final String COOKIE = "dalsania_session";
    static final ZoneId TZ = ZoneId.of("Asia/Tehran");
    static final List<String> CITIES = List.of("تهران", "دماوند", "رودهن", "نوشهر", "لواسان", "کرج");

    private final HttpsServer server;
    private final ExecutorService pool;
    private final String origin;
    private final X509Certificate cert;
    private final SecureRandom rnd = new SecureRandom();
    private final AtomicLong seq = new AtomicLong(100);
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();  // sid -> phone
    private final Map<String, Otp> otps = new HashMap<>();                    // phone -> pending code
    private final Map<String, String> lastOtp = new ConcurrentHashMap<>();    // phone -> last code issued
    private final Map<String, String> fcm = new ConcurrentHashMap<>();        // token -> phone
    private final Map<String, Land> lands = new LinkedHashMap<>();
    private final List<Ad> ads = new ArrayList<>();
    private final List<Lead> leads = new ArrayList<>();
    private final Deque<String> news = new ArrayDeque<>();
    private final Map<String, Blob> blobs = new ConcurrentHashMap<>();        // served path -> bytes
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private volatile Apk apk;
    private volatile boolean autoApprove;

    // ------------------------------------------------------------------ model
    static final class User {
        String phone, name = "", bio = "", city = "", avatar = "", app = "none", first = "", last = "", nid = "", invite;
        boolean approved, special;
        final List<Map<String, Object>> notes = new ArrayList<>(), notifs = new ArrayList<>(), propertyLog = new ArrayList<>();
        final Map<LocalDate, Set<Integer>> routine = new TreeMap<>();
        final List<ChatThread> threads = new ArrayList<>();
        Map<String, Object> property; final List<Map<String, Object>> valuations = new ArrayList<>();
    }
    static final class Otp { String code; Instant expires; int wrong; }
    static final class Land { String code, title, city, location, category, description, owner = "", cover = ""; long price, commission; int size, images = 3; }
    static final class Ad { String token, title, price, location; int images; }
    static final class Lead { long id; String phone, first, last, cphone, notes, land = "", status = "new"; Instant changed = Instant.now(); }
    static final class ChatThread { String id; boolean active; final List<Map<String, Object>> messages = new ArrayList<>(); }
    static final class Blob { final String mime; final byte[] data; Blob(String m, byte[] d) { mime = m; data = d; } }
    record Apk(Path file, long code, String name, long min, String sha256, long size) {}
    record Part(String name, String filename, String type, byte[] data) { String text() { return new String(data, StandardCharsets.UTF_8).trim(); } }
    static final class Http extends RuntimeException {
        final int status; final Map<String, Object> body;
        Http(int status, String error) { this(status, o("ok", false, "success", false, "error", error)); }
        Http(int status, Map<String, Object> body) { super(String.valueOf(body.get("error"))); this.status = status; this.body = body; }
    }
    static final class Resp {
        int status = 200; String type = "application/json; charset=utf-8"; byte[] body = new byte[0]; final Map<String, String> headers = new LinkedHashMap<>();
    }
    final class In {
        final HttpExchange x; final String method, path; final Map<String, String> query = new LinkedHashMap<>(); final byte[] body; final String base;
        String sid; User user; List<Part> parts;
        In(HttpExchange x) throws IOException {
            this.x = x; method = x.getRequestMethod().toUpperCase(Locale.ROOT);
            URI u = x.getRequestURI(); path = u.getPath() == null ? "/" : u.getPath();
            if (u.getRawQuery() != null) for (String kv : u.getRawQuery().split("&")) {
                int i = kv.indexOf('='); String k = i < 0 ? kv : kv.substring(0, i);
                query.put(URLDecoder.decode(k, StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
            try (InputStream in = x.getRequestBody()) { body = in.readNBytes(64 << 20); }
            String host = String.valueOf(x.getRequestHeaders().getFirst("Host"));
            base = host.matches("(localhost|127\\.0\\.0\\.1):" + port()) ? "https://" + host : origin;
            String ck = x.getRequestHeaders().getFirst("Cookie");
            if (ck != null) for (String c : ck.split(";")) {
                String[] kv = c.trim().split("=", 2);
                String phone = kv.length == 2 && kv[0].equals(COOKIE) ? sessions.get(kv[1]) : null;
                if (phone != null) { sid = kv[1]; user = users.get(phone); }
            }
        }
        String header(String n) { return x.getRequestHeaders().getFirst(n); }
        Map<String, Object> json() {
            String s = new String(body, StandardCharsets.UTF_8).trim();
            if (s.isEmpty()) return new LinkedHashMap<>();
            try { Object v = new JsonParser(s).parse(); if (v instanceof Map) return cast(v); } catch (RuntimeException ignored) { }
            throw new Http(400, "بدنهٔ درخواست JSON معتبر نیست.");
        }
        User me() {
            if (user == null) throw new Http(401, o("ok", false, "success", false, "error", "unauthorized", "need_login", true,
                    "is_logged_in", false, "message", "برای ادامه وارد شوید."));
            return user;
        }
        String abs(String p) { return p.startsWith("http") || p.isEmpty() ? p : base + p; }
    }

    // ------------------------------------------------------------------ start / stop / test access
    private SiteStub(int port, Path trustOut) throws Exception {
        if ("س".length() != 1) throw new IllegalStateException("source read with the wrong charset: run java with -Dfile.encoding=UTF-8");
        // the tests' JVMs trust a key that the build made before they started (build/site-key.sh, -Dsite.keystore)
        String made = System.getProperty("site.keystore");
        char[] pass = (made != null ? "changeit" : Long.toHexString(rnd.nextLong())).toCharArray();
        KeyStore ks = made != null ? KeyStore.getInstance("PKCS12") : makeKeyStore(pass);
        if (made != null) try (InputStream in = Files.newInputStream(Path.of(made))) { ks.load(in, pass); }
        cert = (X509Certificate) ks.getCertificate("site");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()); kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS"); ssl.init(kmf.getKeyManagers(), null, null);
        if (trustOut != null) writeTrust(trustOut);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 64);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "site-stub"); t.setDaemon(true); return t; });
        server.setExecutor(pool); server.createContext("/", this::handle);
        origin = "https://localhost:" + server.getAddress().getPort();
        seed();
        server.start();
    }

    /** Starts on 127.0.0.1 (port 0 = free port); writes the certificate to trustOut when it is not null. */
    public static SiteStub start(int port, Path trustOut) throws Exception { return new SiteStub(port, trustOut); }
    public String origin() { return origin; }
    public int port() { return server.getAddress().getPort(); }
    public X509Certificate certificate() { return cert; }
    public void stop() { server.stop(0); pool.shutdownNow(); }
    /** The last one-time code issued for the phone (09xxxxxxxxx), or null. */
    public String lastOtp(String phone) { return lastOtp.get(normPhone(phone)); }
    /** Registered FCM tokens: token -> phone. */
    public Map<String, String> fcmTokens() { return new TreeMap<>(fcm); }
    /** "METHOD /path?query STATUS" for every request so far. */
    public List<String> requests() { synchronized (log) { return new ArrayList<>(log); } }
    public void setAutoApprove(boolean on) { autoApprove = on; }
    public synchronized void approve(String phone) { User u = user(normPhone(phone)); u.approved = true; u.app = "approved";
        note(u, "همکاری تأیید شد", "حساب همکاری شما فعال شد.", "/express/partner/levels", "check"); }
    public synchronized void setSpecial(String phone, boolean special) { user(normPhone(phone)).special = special; }
    public synchronized void notify(String phone, String title, String body, String url) { note(user(normPhone(phone)), title, body, url, "bell"); }
    public void setApk(Path file, long versionCode, String versionName) throws IOException { setApk(file, versionCode, versionName, 0); }
    /** Serves file as the update (manifest + /uploads/apk/dalsania-NAME.apk); null clears it. */
    public void setApk(Path file, long versionCode, String versionName, long minSupportedCode) throws IOException {
        if (file == null) { apk = null; return; }
        MessageDigest md = sha256();
        try (InputStream in = new DigestInputStream(Files.newInputStream(file), md)) { in.transferTo(OutputStream.nullOutputStream()); }
        apk = new Apk(file.toAbsolutePath(), versionCode, versionName.trim(), minSupportedCode, HexFormat.of().formatHex(md.digest()), Files.size(file));
    }

    static MessageDigest sha256() { try { return MessageDigest.getInstance("SHA-256"); } catch (NoSuchAlgorithmException e) { throw new IllegalStateException(e); } }

    public static void main(String[] args) throws Exception {
        Map<String, String> opt = new HashMap<>(Map.of("port", "0", "--version-code", "0", "--version-name", "0", "--min-code", "0"));
        for (int i = 0; i < args.length; i++)
            if (args[i].equals("--auto-approve")) opt.put(args[i], "true");
            else if (args[i].startsWith("--") && i + 1 < args.length) opt.put(args[i], args[++i]);
            else opt.put("port", args[i]);
        Path trust = opt.containsKey("--trust-out") ? Path.of(opt.get("--trust-out")) : null;
        SiteStub s = start(Integer.parseInt(opt.get("port")), trust);
        System.out.println(s.origin());
        s.setAutoApprove(opt.containsKey("--auto-approve"));
        if (opt.containsKey("--apk")) { s.setApk(Path.of(opt.get("--apk")), Long.parseLong(opt.get("--version-code")), opt.get("--version-name"), Long.parseLong(opt.get("--min-code")));
            System.out.println("[apk] " + s.apk.name() + " code " + s.apk.code() + " sha256 " + s.apk.sha256() + " at " + apkPath(s.apk)); }
        if (trust != null) System.out.println("[trust] " + trust.toAbsolutePath() + " (" + storeType(trust) + (storeType(trust).equals("PEM") ? ")" : ", password changeit)"));
        System.out.flush();
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ certificate
    private static KeyStore makeKeyStore(char[] pass) throws Exception {
        Path dir = Files.createTempDirectory("site-stub"), file = dir.resolve("server.p12");
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                "-alias", "site", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=localhost",
                "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-keystore", file.toString(), "-storetype", "PKCS12",
                "-storepass", new String(pass), "-keypass", new String(pass)).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        try { if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(file)) { ks.load(in, pass); }
            return ks;
        } finally { Files.deleteIfExists(file); Files.deleteIfExists(dir); }
    }

    static String storeType(Path f) { String n = f.getFileName().toString().toLowerCase(Locale.ROOT);
        return n.matches(".*\\.(pem|crt|cer)") ? "PEM" : n.matches(".*\\.(p12|pfx)") ? "PKCS12" : "JKS"; }

    private void writeTrust(Path f) throws Exception {
        if (f.toAbsolutePath().getParent() != null) Files.createDirectories(f.toAbsolutePath().getParent());
        if (storeType(f).equals("PEM")) { Files.writeString(f, "-----BEGIN CERTIFICATE-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(cert.getEncoded()) + "\n-----END CERTIFICATE-----\n"); return; }
        KeyStore ts = KeyStore.getInstance(storeType(f));
        ts.load(null, null); ts.setCertificateEntry("dalsania-site-stub", cert);
        try (OutputStream out = Files.newOutputStream(f)) { ts.store(out, "changeit".toCharArray()); }
    }

    // ------------------------------------------------------------------ dispatch
    private void handle(HttpExchange x) {
        Resp r; String line = x.getRequestMethod() + " " + x.getRequestURI();
        try {
            In q = new In(x);
            r = files(q);
            if (r == null) synchronized (this) { r = route(q); }
        } catch (Http e) {
            r = json(e.status, e.body);
        } catch (Exception e) {
            e.printStackTrace();
            r = json(500, o("ok", false, "success", false, "error", "server error: " + e));
        }
        try {
            if (r.body == null) { log.add(line + " " + r.status); return; }   // already streamed
            r.headers.forEach((k, v) -> x.getResponseHeaders().add(k, v));
            if (r.type != null) x.getResponseHeaders().set("Content-Type", r.type);
            x.getResponseHeaders().putIfAbsent("Cache-Control", List.of("no-store"));
            x.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
            x.getResponseBody().write(r.body);
            log.add(line + " " + r.status);
        } catch (IOException ignored) {
        } finally { x.close(); }
    }

    /** Binary GETs served without the state lock: the APK (with Range), uploads, generated images. */
    private Resp files(In q) throws IOException {
        if (!q.method.equals("GET")) return null;
        String p = q.path;
        Apk a = apk;
        if (a != null && (p.equals("/d") || p.equals("/d/"))) { Resp r = new Resp(); r.status = 302; r.type = null; r.headers.put("Location", q.abs(apkPath(a))); return r; }
        if (p.startsWith("/uploads/apk/")) { if (a == null || !p.equals(apkPath(a))) throw new Http(404, "فایل پیدا نشد."); return sendApk(q, a); }
        Blob b = blobs.get(p);
        Matcher m = Pattern.compile("/uploads/(?:lands/([^/]+)/(\\d+)|ads/([^/]+))\\.png").matcher(p);
        if (b == null && m.matches()) {
            synchronized (this) { if (m.group(1) != null ? !lands.containsKey(m.group(1)) : ads.stream().noneMatch(d -> d.token.equals(m.group(3)))) return null; }
            b = new Blob("image/png", png(p, 96, 64));
        }
        if (b == null) return null;
        Resp r = new Resp(); r.type = b.mime; r.body = b.data; r.headers.put("Cache-Control", "public, max-age=3600"); return r;
    }

    static String apkPath(Apk a) { return "/uploads/apk/dalsania-" + a.name().replaceAll("[^A-Za-z0-9._-]", "_") + ".apk"; }

    /** One RFC 7233 byte range: {first, last}; null = no usable Range header (send 200); first >= len = 416. */
    static long[] byteRange(String range, long len) {
        Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range == null ? "" : range.trim());
        if (!m.matches() || m.group(1).isEmpty() && m.group(2).isEmpty()) return null;
        try {
            if (m.group(1).isEmpty()) { long suffix = Long.parseLong(m.group(2)); return new long[]{suffix == 0 ? len : Math.max(0, len - suffix), len - 1}; }
            long from = Long.parseLong(m.group(1)), to = m.group(2).isEmpty() ? len - 1 : Long.parseLong(m.group(2));
            return to < from && !m.group(2).isEmpty() ? null : new long[]{from, Math.min(Math.max(to, from), len - 1)};
        } catch (NumberFormatException e) { return null; }
    }

    private Resp sendApk(In q, Apk a) throws IOException {
        Headers h = q.x.getResponseHeaders();
        long len = a.size(); long[] r = byteRange(q.header("Range"), len);
        Resp out = new Resp(); out.body = null;
        h.set("Accept-Ranges", "bytes");
        if (r != null && r[0] >= len) { h.set("Content-Range", "bytes */" + len); q.x.sendResponseHeaders(out.status = 416, -1); return out; }
        long start = r == null ? 0 : r[0], n = (r == null ? len - 1 : r[1]) - start + 1;
        h.set("Content-Type", "application/vnd.android.package-archive");
        h.set("Content-Disposition", "attachment; filename=\"" + apkPath(a).substring(13) + "\"");
        if (r != null) h.set("Content-Range", "bytes " + start + "-" + r[1] + "/" + len);
        q.x.sendResponseHeaders(out.status = r == null ? 200 : 206, n == 0 ? -1 : n);
        try (RandomAccessFile f = new RandomAccessFile(a.file().toFile(), "r"); OutputStream o = q.x.getResponseBody()) {
            f.seek(start); byte[] buf = new byte[64 * 1024];
            for (int k; n > 0 && (k = f.read(buf, 0, (int) Math.min(buf.length, n))) > 0; n -= k) o.write(buf, 0, k);
        } catch (IOException ignored) { /* the client went away, e.g. a paused download */ }
        return out;
    }

    private Resp route(In q) {
        String p = q.path, m = q.method;
        boolean get = m.equals("GET"), post = m.equals("POST");
        Matcher mm;
        if (get) switch (p) {
            case "/api/fcm/mobile-config": return json(200, o("ok", true, "mobile", o("application_id", "1:104729410364:android:5d3c0ffee0dd51a1",
                    "api_key", "AIzaSyStandInKeyForLocalRunsOnly000000", "project_id", "dalsania-local", "gcm_sender_id", "104729410364")));
            case "/api/express/app-version", "/api/app/version": return appVersion(q);
            case "/express/partner/home/data": return json(200, homeData(q));
            case "/express/partner/home": return html(200, homeHtml(q));
            case "/express/partner/ai/history": return json(200, history(q.me()));
            case "/express/partner/profile/data": return json(200, profile(q, q.me()));
            case "/express/partner/profile/edit/data": { User u = q.me();
                return json(200, o("ok", true, "name", u.name, "phone", u.phone, "bio", u.bio, "bio_max", 300, "city", u.city, "cities", CITIES, "avatar_url", q.abs(u.avatar))); }
            case "/express/partner/api/notes": return json(200, o("ok", true, "items", rev(q.me().notes), "count", q.user.notes.size()));
            case "/express/partner/api/notifications": { User u = q.me(); return json(200, o("ok", true, "items", rev(u.notifs), "unread", unread(u))); }
            case "/express/partner/api/notifications/unread-count": { User u = q.me(); return json(200, o("ok", true, "count", unread(u), "unread", unread(u))); }
            case "/express/partner/routine/data": return json(200, routine(q, q.me()));
            case "/express/partner/routine/steps/detail": return json(200, stepDetail(q, q.me()));
            case "/express/partner/commissions/data": return json(200, commissions(q.me()));
            case "/express/partner/api/training/data": return json(200, training());
            case "/express/partner/api/levels/data": return json(200, levels(q));
            case "/express/partner/api/legal/data": return json(200, legal(q.query.getOrDefault("doc", "")));
            case "/express/partner/api/requests/data": return json(200, requestsData(q.me()));
            case "/express/partner/api/invite/data": return json(200, invite(q, q.me()));
            case "/express/partner/api/apply/data": { User u = q.me(); return json(200, o("ok", true, "status", u.app, "message", applyMessage(u),
                    "first_name", u.first, "last_name", u.last, "national_id", u.nid, "is_approved", u.approved)); }
            case "/express/partner/api/listings/data": { User u = q.me(); List<Object> items = new ArrayList<>();
                for (Land l : lands.values()) if (l.owner.equals(u.phone)) items.add(landJson(q, l, u));
                return json(200, o("ok", true, "items", items)); }
            case "/express/partner/api/my-property/data": { User u = q.me();
                return json(200, u.property == null ? o("ok", true, "has_property", false) : o("ok", true, "has_property", true, "property", propertyJson(q, u))); }
            default:
        }
        if (get && (mm = Pattern.compile("/api/express/([^/]+)").matcher(p)).matches()) {
            Land l = lands.get(URLDecoder.decode(mm.group(1), StandardCharsets.UTF_8));
            if (l == null) throw new Http(404, "فایل پیدا نشد.");
            return json(200, o("ok", true, "success", true, "land", landJson(q, l, q.user)));
        }
        if (post) switch (p) {
            case "/express/partner/api/login-request", "/express/partner/otp/resend": return json(200, loginRequest(q.json()));
            case "/express/partner/api/verify": return verify(q);
            case "/express/partner/api/logout": { if (q.sid != null) sessions.remove(q.sid);
                Resp r = json(200, o("ok", true, "is_logged_in", false, "message", "از حساب خارج شدید."));
                r.headers.put("Set-Cookie", COOKIE + "=; Path=/; Max-Age=0; Expires=Thu, 01 Jan 1970 00:00:00 GMT; HttpOnly; Secure; SameSite=Lax"); return r; }
            case "/express/partner/api/profile/update": return json(200, profileUpdate(q, q.me()));
            case "/express/partner/api/profile/avatar": { User u = q.me(); Part f = upload(q, 5, "image/");
                u.avatar = keep("/uploads/avatars/" + seq.incrementAndGet() + ext(f), f);
                return json(200, o("ok", true, "url", q.abs(u.avatar), "avatar_url", q.abs(u.avatar), "message", "تصویر پروفایل ذخیره شد.")); }
            case "/express/partner/api/notes": { User u = q.me(); Map<String, Object> b = q.json();
                String c = first(b, "content", "text", "body");
                if (c.isEmpty()) throw new Http(400, "متن یادداشت خالی است.");
                if (c.length() > 2000) throw new Http(400, "یادداشت بیش از ۲۰۰۰ نویسه است.");
                Map<String, Object> n = o("id", seq.incrementAndGet(), "content", c, "created_at", Instant.now().toString(), "date", date(Instant.now()));
                u.notes.add(n); return json(201, o("ok", true, "note", n, "message", "یادداشت ذخیره شد.")); }
            case "/express/partner/api/notifications/read-all": { User u = q.me(); u.notifs.forEach(n -> n.put("is_read", true));
                return json(200, o("ok", true, "unread", 0, "count", 0)); }
            case "/express/partner/routine/steps/toggle": return json(200, toggleStep(q, q.me()));
            case "/express/partner/ai/chat": return json(200, chat(q, q.me()));
            case "/express/partner/ai/upload": { q.me(); Part f = upload(q, 25, null);
                String kind = partText(q, "kind"); if (!List.of("image", "video", "file").contains(kind)) kind = f.type().startsWith("image/") ? "image" : f.type().startsWith("video/") ? "video" : "file";
                String url = keep("/uploads/ai/" + seq.incrementAndGet() + "/" + safeName(f), f);
                return json(200, o("ok", true, "url", q.abs(url), "kind", kind, "name", name(f), "mime", f.type(), "size", f.data().length)); }
            case "/express/partner/home/register-customer": return json(200, registerCustomer(q, q.me()));
            case "/express/partner/api/apply/submit": return json(200, applySubmit(q.me(), q.json()));
            case "/express/partner/api/favorites/cards": { User u = q.me(); List<Object> items = new ArrayList<>();
                for (Object c : list(q.json().get("codes"))) { Land l = lands.get(String.valueOf(c)); if (l != null) items.add(landJson(q, l, u)); }
                return json(200, o("ok", true, "items", items)); }
            case "/express/partner/api/my-property/upload": { q.me(); Part f = upload(q, 50, null);
                String kind = partText(q, "kind").replaceAll("[^a-z0-9]", ""); if (kind.isEmpty()) kind = "photo";
                String url = keep("/uploads/my-property/" + seq.incrementAndGet() + "/" + safeName(f), f);
                return json(200, o("ok", true, "url", q.abs(url), "kind", kind, "name", name(f), "mime", f.type(), "size", f.data().length)); }
            case "/express/partner/api/my-property/submit": return json(200, propertySubmit(q, q.me()));
            case "/api/fcm/register": { User u = q.me(); String t = str(q.json(), "token");
                if (t.isEmpty()) throw new Http(400, "token is required");
                fcm.put(t, u.phone); System.out.println("[fcm] register " + u.phone + " " + t);
                return json(200, o("ok", true, "registered", true)); }
            case "/api/fcm/unregister": { String t = str(q.json(), "token");
                boolean had = fcm.remove(t) != null; System.out.println("[fcm] unregister " + t);
                return json(200, o("ok", true, "removed", had)); }
            default:
        }
        if (post && (mm = Pattern.compile("/express/partner/api/notes/(\\d+)/delete").matcher(p)).matches()) {
            User u = q.me(); long id = Long.parseLong(mm.group(1));
            if (!u.notes.removeIf(n -> ((Number) n.get("id")).longValue() == id)) throw new Http(404, "یادداشت پیدا نشد.");
            return json(200, o("ok", true, "deleted", id));
        }
        if (post && (mm = Pattern.compile("/express/partner/api/notifications/(\\d+)/read").matcher(p)).matches()) {
            User u = q.me(); long id = Long.parseLong(mm.group(1));
            Map<String, Object> n = u.notifs.stream().filter(x -> ((Number) x.get("id")).longValue() == id).findFirst().orElseThrow(() -> new Http(404, "اعلان پیدا نشد."));
            n.put("is_read", true); return json(200, o("ok", true, "unread", unread(u)));
        }
        if (post && (mm = Pattern.compile("/express/partner/requests/(\\d+)/([a-z-]+)").matcher(p)).matches())
            return json(200, leadAction(q, q.me(), Long.parseLong(mm.group(1)), mm.group(2)));
        if (!get || p.contains("/api/") || p.endsWith("/data")) throw new Http(404, "not found: " + m + " " + p);
        if (p.endsWith(".js") || p.endsWith(".css")) { Resp r = new Resp(); r.type = p.endsWith(".js") ? "application/javascript" : "text/css";
            r.body = ("/* site stand-in: " + p + " */\n").getBytes(StandardCharsets.UTF_8); return r; }
        if (p.startsWith("/static/") || p.startsWith("/uploads/") || p.startsWith("/media/") || p.startsWith("/fonts/") || p.equals("/favicon.ico"))
            throw new Http(404, "not found: " + p);
        return html(200, page(q));
    }

    // ------------------------------------------------------------------ login
    private Map<String, Object> loginRequest(Map<String, Object> b) {
        String phone = normPhone(first(b, "phone", "mobile"));
        if (!phone.matches("09\\d{9}")) throw new Http(400, "شمارهٔ موبایل معتبر نیست.");
        Otp otp = new Otp();
        otp.code = String.valueOf(10000 + rnd.nextInt(90000)); otp.expires = Instant.now().plusSeconds(300);
        otps.put(phone, otp); lastOtp.put(phone, otp.code);
        System.out.println("[otp] " + phone + " " + otp.code); System.out.flush();
        return o("ok", true, "phone", phone, "code_length", 5, "expires_in", 300, "resend_in", 60, "message", "کد تأیید به " + phone + " پیامک شد.");
    }

    private Resp verify(In q) {
        Map<String, Object> b = q.json();
        String phone = normPhone(first(b, "phone", "mobile")), code = digits(first(b, "code", "otp"));
        Otp otp = otps.get(phone);
        if (otp == null || otp.expires.isBefore(Instant.now())) { otps.remove(phone);
            throw new Http(400, o("ok", false, "error", "کد منقضی شده است؛ دوباره درخواست کنید.", "expired", true)); }
        if (!otp.code.equals(code)) {
            if (++otp.wrong >= 5) { otps.remove(phone); throw new Http(429, o("ok", false, "error", "تلاش بیش از حد؛ کد تازه بگیرید.", "expired", true)); }
            throw new Http(400, o("ok", false, "error", "کد واردشده درست نیست.", "attempts_left", 5 - otp.wrong));
        }
        otps.remove(phone);
        boolean isNew = !users.containsKey(phone);
        User u = user(phone);
        if (isNew) note(u, "خوش آمدید", "حساب شما ساخته شد. برای شروع همکاری درخواست دهید.", "/express/partner/apply", "star");
        if (q.sid != null) sessions.remove(q.sid);
        byte[] t = new byte[24]; rnd.nextBytes(t);
        String sid = Base64.getUrlEncoder().withoutPadding().encodeToString(t);
        sessions.put(sid, phone);
        Map<String, Object> body = o("ok", true, "success", true, "is_new", isNew, "is_approved", u.approved, "is_special", u.special,
                "has_pending_app", u.app.equals("pending"), "redirect", "/express/partner/home", "message", "ورود انجام شد.");
        body.putAll(authFields(u));
        Resp r = json(200, body);
        r.headers.put("Set-Cookie", COOKIE + "=" + sid + "; Path=/; Max-Age=2592000; HttpOnly; Secure; SameSite=Lax");
        return r;
    }

    private User user(String phone) {
        return users.computeIfAbsent(phone, k -> { User u = new User(); u.phone = k; u.invite = "P" + Long.toString(seq.incrementAndGet(), 36).toUpperCase(); return u; });
    }

    static Map<String, Object> withAuth(Map<String, Object> m, User u) { m.putAll(authFields(u)); return m; }

    static Map<String, Object> authFields(User u) {
        return o("is_logged_in", u != null, "me_phone", u == null ? "" : u.phone, "me_name", u == null ? "" : u.name);
    }

    // ------------------------------------------------------------------ profile, notifications
    private Map<String, Object> profile(In q, User u) {
        return withAuth(o("ok", true, "name", u.name, "phone", u.phone, "avatar_url", q.abs(u.avatar), "initials", initials(u),
                "bio", u.bio, "city", u.city, "is_approved", u.approved, "is_special", u.special, "has_pending_app", u.app.equals("pending"),
                "status_label", u.approved ? (u.special ? "همکار ویژه" : "همکار فعال") : u.app.equals("pending") ? "در انتظار تأیید" : "کاربر",
                "unread_notifications", unread(u), "links", List.of(
                        o("title", "پورسانت‌ها", "subtitle", fa(commissionSum(u, null)) + " تومان", "href", "/express/partner/commissions", "icon", "wallet"),
                        o("title", "دعوت از دوستان", "subtitle", "کد دعوت " + u.invite, "href", "/express/partner/invite", "icon", "users"),
                        o("title", "سطوح همکاری", "subtitle", levelTitle(u), "href", "/express/partner/levels", "icon", "star"),
                        o("title", "آموزش", "subtitle", "جذب مشتری تا بستن معامله", "href", "/express/partner/training", "icon", "book"))), u);
    }

    private Map<String, Object> profileUpdate(In q, User u) {
        Map<String, Object> b = q.json();
        if (b.containsKey("name")) { String n = str(b, "name"); if (n.isEmpty() || n.length() > 60) throw new Http(400, o("ok", false, "error", "نام باید ۱ تا ۶۰ نویسه باشد.", "field", "name")); u.name = n; }
        if (b.containsKey("bio")) { String s = str(b, "bio"); if (s.length() > 300) throw new Http(400, o("ok", false, "error", "درباره من حداکثر ۳۰۰ نویسه است.", "field", "bio")); u.bio = s; }
        if (b.containsKey("city")) { String c = str(b, "city"); if (!c.isEmpty() && !CITIES.contains(c)) throw new Http(400, o("ok", false, "error", "شهر در فهرست نیست.", "field", "city")); u.city = c; }
        if (Boolean.TRUE.equals(b.get("remove_avatar"))) u.avatar = "";
        return withAuth(o("ok", true, "message", "پروفایل ذخیره شد.", "profile", o("name", u.name, "bio", u.bio, "city", u.city, "avatar_url", q.abs(u.avatar))), u);
    }

    private void note(User u, String title, String body, String url, String icon) {
        Instant now = Instant.now();
        u.notifs.add(o("id", seq.incrementAndGet(), "title", title, "body", body, "url", url, "icon", icon, "is_read", false,
                "created_at", now.toString(), "date", date(now)));
    }

    static long unread(User u) { return u.notifs.stream().filter(n -> !Boolean.TRUE.equals(n.get("is_read"))).count(); }

    // ------------------------------------------------------------------ routine
    static final String[][] STEPS = {
            {"تماس با سه مشتری", "amber", "هر روز با سه مشتری تازه یا قدیمی تماس بگیرید و نیازشان را یادداشت کنید."},
            {"معرفی دو فایل", "blue", "دو فایل مناسب را برای مشتری‌ها بفرستید و بازخورد بگیرید."},
            {"هماهنگی یک بازدید", "emerald", "یک بازدید حضوری هماهنگ کنید و نتیجه را در پیگیری ثبت کنید."}};

    private Map<String, Object> routine(In q, User u) {
        LocalDate today = LocalDate.now(TZ);
        YearMonth month = YearMonth.from(today);
        try { if (q.query.containsKey("month")) month = YearMonth.parse(q.query.get("month")); } catch (DateTimeException e) { throw new Http(400, "month must be yyyy-MM"); }
        Set<Integer> done = u.routine.getOrDefault(today, Set.of());
        List<Object> steps = new ArrayList<>(), days = new ArrayList<>();
        for (int i = 1; i <= 3; i++) steps.add(o("id", i, "num", i, "title", STEPS[i - 1][0], "label", STEPS[i - 1][0], "color", STEPS[i - 1][1], "done", done.contains(i)));
        for (int d = 1; d <= month.lengthOfMonth(); d++) { LocalDate day = month.atDay(d);
            days.add(o("date", day.toString(), "done_count", u.routine.getOrDefault(day, Set.of()).size(), "is_today", day.equals(today))); }
        return o("ok", true, "today", today.toString(), "month", month.toString(), "steps", steps, "days", days, "done_count", done.size(), "total", 3,
                "progress_pct", done.size() * 100 / 3,
                "status", done.size() == 3 ? "روتین امروز کامل شد." : fa(3 - done.size()) + " قدم تا پایان روتین امروز");
    }

    private Map<String, Object> stepDetail(In q, User u) {
        int i = parseInt(q.query.getOrDefault("step", q.query.getOrDefault("id", "")));
        if (i < 1 || i > 3) throw new Http(404, "قدم پیدا نشد: step=1|2|3");
        return o("ok", true, "step", o("id", i, "title", STEPS[i - 1][0], "description", STEPS[i - 1][2], "color", STEPS[i - 1][1],
                "done", u.routine.getOrDefault(LocalDate.now(TZ), Set.of()).contains(i)));
    }

    private Map<String, Object> toggleStep(In q, User u) {
        Map<String, Object> b = q.json();
        int step = parseInt(first(b, "step", "id"));
        if (step < 1 || step > 3) throw new Http(400, "step must be 1, 2 or 3");
        LocalDate today = LocalDate.now(TZ), day;
        try { day = str(b, "date").isEmpty() ? today : LocalDate.parse(str(b, "date")); } catch (DateTimeException e) { throw new Http(400, "date must be yyyy-MM-dd"); }
        if (day.isAfter(today)) throw new Http(400, "روزهای آینده را نمی‌شود علامت زد.");
        Set<Integer> set = u.routine.computeIfAbsent(day, k -> new TreeSet<>());
        boolean on = b.get("done") instanceof Boolean v ? v : !set.contains(step);
        if (on) set.add(step); else set.remove(step);
        return o("ok", true, "step", step, "date", day.toString(), "done", on, "done_count", set.size(), "progress_pct", set.size() * 100 / 3);
    }

    // ------------------------------------------------------------------ requests pipeline, commissions
    static final Map<String, String[]> STATUS = Map.of(   // status -> tab, label, allowed actions
            "new", new String[]{"requests", "در انتظار بازدید", "remove complete no-show"},
            "no_show", new String[]{"requests", "مشتری نیامد", "remove revisit"},
            "visited", new String[]{"visits", "بازدید انجام شد", "visit-result"},
            "follow_up", new String[]{"visits", "در حال پیگیری", "visit-result"},
            "interested", new String[]{"deals", "مشتری علاقه‌مند است", "deal-confirm deal-reject"},
            "deal_confirmed", new String[]{"deals", "معامله تأیید شد", "deal-close"},
            "deal_closed", new String[]{"closed", "معامله بسته شد", ""},
            "lost", new String[]{"closed", "بسته شد، بدون معامله", ""});

    private Map<String, Object> registerCustomer(In q, User u) {
        if (!u.approved) throw new Http(403, "ثبت مشتری برای همکاران تأییدشده است.");
        Map<String, Object> b = q.json();
        Lead l = new Lead();
        l.first = str(b, "customer_first_name"); l.last = str(b, "customer_last_name"); l.cphone = normPhone(str(b, "customer_phone")); l.notes = str(b, "notes");
        if (l.first.isEmpty() && l.last.isEmpty()) throw new Http(400, o("ok", false, "error", "نام مشتری را بنویسید.", "field", "customer_first_name"));
        if (!l.cphone.matches("09\\d{9}")) throw new Http(400, o("ok", false, "error", "شمارهٔ موبایل مشتری معتبر نیست.", "field", "customer_phone"));
        List<String> codes = codesIn(str(b, "land_code") + " " + l.notes);
        l.id = seq.incrementAndGet(); l.phone = u.phone; l.land = codes.isEmpty() ? "" : codes.get(0);
        leads.add(l);
        note(u, "درخواست بازدید ثبت شد", "مشتری " + (l.first + " " + l.last).trim() + (l.land.isEmpty() ? "" : " برای فایل " + l.land), "/express/partner/requests", "calendar");
        return o("ok", true, "message", "درخواست بازدید برای " + (l.first + " " + l.last).trim() + " ثبت شد.", "request_id", l.id);
    }

    private Map<String, Object> requestsData(User u) {
        List<Object> items = new ArrayList<>();
        for (int i = leads.size() - 1; i >= 0; i--) { Lead l = leads.get(i); if (!l.phone.equals(u.phone)) continue;
            String[] st = STATUS.get(l.status); Land land = lands.get(l.land); List<String> acts = List.of(st[2].split(" "));
            items.add(o("id", l.id, "title", land == null ? "مشتری " + (l.first + " " + l.last).trim() : land.title, "land_title", land == null ? "" : land.title,
                    "status", l.status, "status_label", st[1], "customer_name", (l.first + " " + l.last).trim(), "customer_phone", l.cphone,
                    "visit_when", date(l.changed), "pipeline_tab", st[0], "land_code", l.land, "notes", l.notes,
                    "can_remove", acts.contains("remove"), "can_revisit", acts.contains("revisit"), "can_complete", acts.contains("complete"),
                    "can_no_show", acts.contains("no-show"), "can_register_result", acts.contains("visit-result"),
                    "can_confirm_deal", acts.contains("deal-confirm"), "can_reject_deal", acts.contains("deal-reject"), "can_close_deal", acts.contains("deal-close"))); }
        return o("ok", true, "active_tab", "requests", "items", items, "tabs", List.of(o("id", "requests", "title", "درخواست‌ها"),
                o("id", "visits", "title", "بازدیدها"), o("id", "deals", "title", "معامله‌ها"), o("id", "closed", "title", "بسته‌شده")));
    }

    private Map<String, Object> leadAction(In q, User u, long id, String action) {
        Lead l = leads.stream().filter(x -> x.id == id && x.phone.equals(u.phone)).findFirst().orElseThrow(() -> new Http(404, "درخواست پیدا نشد."));
        if (!List.of("remove", "revisit", "complete", "no-show", "visit-result", "deal-confirm", "deal-reject", "deal-close").contains(action)) throw new Http(404, "اقدام ناشناخته است.");
        if (!List.of(STATUS.get(l.status)[2].split(" ")).contains(action)) throw new Http(409, "این اقدام در وضعیت «" + STATUS.get(l.status)[1] + "» مجاز نیست.");
        String outcome = action.equals("visit-result") ? str(q.json(), "outcome") : "";
        switch (action) {
            case "remove" -> { leads.remove(l); return o("ok", true, "message", "درخواست حذف شد."); }
            case "revisit" -> l.status = "new";
            case "complete" -> l.status = "visited";
            case "no-show" -> l.status = "no_show";
            case "visit-result" -> l.status = switch (outcome) { case "interested" -> "interested"; case "follow_up" -> "follow_up"; case "not_interested" -> "lost";
                default -> throw new Http(400, "outcome must be interested, follow_up or not_interested"); };
            case "deal-confirm" -> l.status = "deal_confirmed";
            case "deal-reject" -> l.status = "lost";
            case "deal-close" -> l.status = "deal_closed";
            default -> { }
        }
        l.changed = Instant.now();
        Land land = lands.get(l.land);
        if (l.status.equals("deal_confirmed")) note(u, "پورسانت در انتظار پرداخت", fa(land == null ? 0 : land.commission) + " تومان", "/express/partner/commissions", "wallet");
        if (l.status.equals("deal_closed")) { note(u, "پورسانت پرداخت شد", fa(land == null ? 0 : land.commission) + " تومان", "/express/partner/commissions", "wallet");
            news.addFirst((land == null ? "یک معامله" : land.title) + " فروش رفت و پورسانت رسید"); }
        return o("ok", true, "status", l.status, "status_label", STATUS.get(l.status)[1], "message", STATUS.get(l.status)[1]);
    }

    private Map<String, Object> commissions(User u) {
        List<Object> items = new ArrayList<>();
        for (Lead l : leads) { if (!l.phone.equals(u.phone) || !l.status.startsWith("deal_")) continue;
            Land land = lands.get(l.land); long amount = land == null ? 0 : land.commission, sale = land == null ? 0 : land.price;
            boolean paid = l.status.equals("deal_closed");
            items.add(o("id", l.id, "request_id", l.id, "amount", amount, "sale_amount", sale, "pct", sale == 0 ? 0 : Math.round(amount * 1000.0 / sale) / 10.0,
                    "status", paid ? "paid" : "pending", "status_label", paid ? "پرداخت شد" : "در انتظار پرداخت", "date", date(l.changed),
                    "land_code", l.land, "land_title", land == null ? "" : land.title)); }
        return o("ok", true, "total", commissionSum(u, null), "paid", commissionSum(u, "deal_closed"), "pending", commissionSum(u, "deal_confirmed"),
                "sold_count", leads.stream().filter(l -> l.phone.equals(u.phone) && l.status.equals("deal_closed")).count(), "items", items);
    }

    private long commissionSum(User u, String status) {
        long s = 0;
        for (Lead l : leads) if (l.phone.equals(u.phone) && l.status.startsWith("deal_") && (status == null || l.status.equals(status))) { Land x = lands.get(l.land); s += x == null ? 0 : x.commission; }
        return s;
    }

    // ------------------------------------------------------------------ partner pages
    private Map<String, Object> applySubmit(User u, Map<String, Object> b) {
        if (u.approved) return o("ok", true, "status", "approved", "message", applyMessage(u));
        String f = str(b, "first_name"), l = str(b, "last_name"), n = digits(str(b, "national_id"));
        if (f.isEmpty() || l.isEmpty()) throw new Http(400, o("ok", false, "error", "نام و نام خانوادگی را بنویسید.", "status", u.app));
        if (!n.matches("\\d{10}")) throw new Http(400, o("ok", false, "error", "کد ملی باید ۱۰ رقم باشد.", "status", u.app));
        u.first = f; u.last = l; u.nid = n; u.app = "pending"; if (u.name.isEmpty()) u.name = f + " " + l;
        note(u, "درخواست همکاری ثبت شد", "درخواست شما در صف بررسی است.", "/express/partner/apply", "clipboard");
        if (autoApprove) approve(u.phone);
        return o("ok", true, "status", u.app, "message", applyMessage(u), "first_name", f, "last_name", l, "national_id", n, "is_approved", u.approved);
    }

    static String applyMessage(User u) {
        return switch (u.app) { case "approved" -> "حساب همکاری فعال است."; case "pending" -> "درخواست شما ثبت شده است و بررسی می‌شود."; default -> ""; };
    }

    private Map<String, Object> invite(In q, User u) {
        String url = q.base + "/express/partner/join?ref=" + u.invite;
        return o("ok", true, "is_approved", u.approved, "bonus_per_invite", 500_000, "invite_url", url, "invite_code", u.invite,
                "share_text", "با کد " + u.invite + " همکار فروش ملک شوید و پورسانت بگیرید.", "ref_stats", o("total_invited", 0, "total_earned", 0));   // nothing in the app sends a referral
    }

    private String levelTitle(User u) { long sold = leads.stream().filter(l -> l.phone.equals(u.phone) && l.status.equals("deal_closed")).count();
        return !u.approved ? "" : sold >= 10 ? "طلایی" : sold >= 3 ? "نقره‌ای" : "برنزی"; }

    private Map<String, Object> levels(In q) {
        User u = q.user; String t = u == null ? "" : levelTitle(u);
        return withAuth(o("ok", true, "lead", "با هر معاملهٔ بسته‌شده به سطح بالاتر و پورسانت بیشتر می‌رسید.",
                "current_level", t.equals("طلایی") ? "gold" : t.equals("نقره‌ای") ? "silver" : t.isEmpty() ? "" : "bronze",
                "is_approved", u != null && u.approved, "is_special", u != null && u.special, "logged_in", u != null, "levels", List.of(
                        o("id", "bronze", "title", "برنزی", "kicker", "۲٪ پورسانت", "copy", "از اولین معامله.", "points", List.of("دسترسی به فایل‌ها", "ثبت مشتری")),
                        o("id", "silver", "title", "نقره‌ای", "kicker", "۲٫۵٪ پورسانت", "copy", "از سومین معاملهٔ بسته‌شده.", "points", List.of("اولویت بازدید", "پشتیبانی ویژه")),
                        o("id", "gold", "title", "طلایی", "kicker", "۳٪ پورسانت", "copy", "از دهمین معاملهٔ بسته‌شده.", "points", List.of("فایل‌های اختصاصی", "تسویهٔ سریع")))), u);
    }

    static Map<String, Object> training() {
        return o("ok", true, "hero_title", "چطور می‌تونم کمکت کنم؟", "hero_sub", "آموزش ۳ مرحله‌ای جذب مشتری، بازدید و بستن معامله.", "steps", List.of(
                o("id", "market", "num", "1", "title", "جذب مشتری", "sub", "پیدا کردن خریدار"), o("id", "visit", "num", "2", "title", "بازدید", "sub", "هماهنگی و همراهی"),
                o("id", "deal", "num", "3", "title", "معامله", "sub", "قرارداد و پورسانت")), "faqs", List.of(
                o("tab", "market", "q", "مشتری را از کجا پیدا کنم؟", "a", "از آشنایان و شبکه‌های اجتماعی شروع کنید و فایل‌ها را با لینک دعوت بفرستید."),
                o("tab", "market", "q", "چند فایل را معرفی کنم؟", "a", "دو تا سه فایل نزدیک به بودجهٔ مشتری کافی است."),
                o("tab", "visit", "q", "بازدید را چطور ثبت کنم؟", "a", "در خانه «مشتری دارم» را بزنید؛ درخواست در پیگیری دیده می‌شود."),
                o("tab", "deal", "q", "پورسانت کی پرداخت می‌شود؟", "a", "پس از بسته شدن معامله، در بخش پورسانت‌ها پرداخت‌شده نشان داده می‌شود.")));
    }

    static Map<String, Object> legal(String doc) {
        return switch (doc) {
            case "terms" -> o("ok", true, "title", "شرایط همکاری", "sections", List.of(
                    o("heading", "همکاری", "body", "همکار فروش، مشتری را معرفی و بازدید را هماهنگ می‌کند."),
                    o("heading", "پورسانت", "body", "پورسانت پس از بسته شدن معامله و طبق سطح همکار پرداخت می‌شود.")));
            case "privacy" -> o("ok", true, "title", "حریم خصوصی", "sections", List.of(
                    o("heading", "داده‌ها", "body", "شمارهٔ موبایل فقط برای ورود و هماهنگی بازدید به کار می‌رود."),
                    o("heading", "ملک شما", "body", "ارزش برآوردی ملک شما فقط به خودتان نشان داده می‌شود.")));
            default -> throw new Http(404, "سند پیدا نشد: doc=terms|privacy");
        };
    }

    // ------------------------------------------------------------------ home, lands, ads
    private void seed() {
        Object[][] seed = {
                {"DL-1001", "زمین ۵۰۰ متری جابان", "دماوند", "جابان", "زمین", 500, 1_850_000_000L, 37_000_000L, "زمین مسکونی با سند تک‌برگ، دسترسی آسفالت و آب و برق."},
                {"DL-1002", "باغ‌ویلای ۸۰۰ متری آبسرد", "دماوند", "آبسرد", "ویلا", 800, 6_400_000_000L, 96_000_000L, "ویلای دوبلکس با استخر و درختان میوه."},
                {"DL-1003", "آپارتمان ۹۵ متری ونک", "تهران", "ونک", "آپارتمان", 95, 9_500_000_000L, 95_000_000L, "طبقهٔ چهارم، آسانسور، پارکینگ و انباری."},
                {"DL-1004", "زمین کشاورزی ۲۰۰۰ متری بومهن", "رودهن", "بومهن", "زمین", 2000, 1_200_000_000L, 24_000_000L, "زمین کشاورزی با چاه آب، مناسب باغ."},
                {"DL-1005", "ویلای ساحلی خیرودکنار", "نوشهر", "خیرودکنار", "ویلا", 350, 4_200_000_000L, 63_000_000L, "ویلای ساحلی، ۲۰۰ متر تا دریا."},
                {"DL-1006", "مغازهٔ ۴۰ متری تجریش", "تهران", "تجریش", "تجاری", 40, 2_100_000_000L, 42_000_000L, "مغازهٔ بر خیابان با سند تجاری."}};
        for (Object[] s : seed) { Land l = new Land(); l.code = (String) s[0]; l.title = (String) s[1]; l.city = (String) s[2]; l.location = (String) s[3];
            l.category = (String) s[4]; l.size = (Integer) s[5]; l.price = (Long) s[6]; l.commission = (Long) s[7]; l.description = (String) s[8]; lands.put(l.code, l); }
        Object[][] divar = {{"gZ7kQ2mX", "زمین ۳۰۰ متری لواسان", "۳٫۲ میلیارد تومان", "لواسان", 5}, {"hR4tY8pL", "آپارتمان ۱۲۰ متری پونک", "۷ میلیارد تومان", "تهران، پونک", 8}};
        for (Object[] s : divar) { Ad a = new Ad(); a.token = (String) s[0]; a.title = (String) s[1]; a.price = (String) s[2]; a.location = (String) s[3]; a.images = (Integer) s[4]; ads.add(a); }
    }

    private Map<String, Object> landJson(In q, Land l, User viewer) {
        List<Object> imgs = new ArrayList<>();
        if (!l.cover.isEmpty()) imgs.add(q.abs(l.cover));
        for (int i = 1; imgs.size() < l.images; i++) imgs.add(q.abs("/uploads/lands/" + l.code + "/" + i + ".png"));
        return o("code", l.code, "title", l.title, "price_total", l.price, "price", l.price, "city", l.city, "location", l.location,
                "size", fa(l.size) + " متر", "category", l.category, "description", l.description, "image_url", imgs.get(0), "images", imgs,
                "commission_amount", viewer != null && viewer.approved ? l.commission : 0, "source", "dalsania", "url", q.abs("/express/" + l.code));
    }

    private List<Map<String, Object>> homeAds(In q) {
        List<Map<String, Object>> out = new ArrayList<>(); boolean approved = q.user != null && q.user.approved;
        for (Land l : lands.values()) out.add(o("title", l.title, "price", fa(l.price) + " تومان", "location", l.city + "، " + l.location,
                "image_url", landJson(q, l, null).get("image_url"), "image_count", l.images, "token", l.code, "source", "dalsania",
                "url", q.abs("/express/" + l.code), "commission_amount", approved ? l.commission : 0));
        for (Ad a : ads) out.add(o("title", a.title, "price", a.price, "location", a.location, "image_url", q.abs("/uploads/ads/" + a.token + ".png"),
                "image_count", a.images, "token", a.token, "source", "divar", "url", "https://divar.ir/v/" + a.token, "commission_amount", 0));
        return out;
    }

    private List<String> newsItems() {
        List<String> out = new ArrayList<>(news);
        out.add(fa(lands.size()) + " فایل فعال در " + String.join("، ", new TreeSet<>(lands.values().stream().map(l -> l.city).toList())));
        lands.values().stream().min(Comparator.comparingLong(l -> l.price)).ifPresent(l -> out.add("ارزان‌ترین فایل: " + l.title + "، " + fa(l.price) + " تومان"));
        return out.subList(0, Math.min(out.size(), 8));
    }

    private Map<String, Object> homeData(In q) {
        User u = q.user; List<Map<String, Object>> adList = homeAds(q);
        long pipeline = u == null ? 0 : leads.stream().filter(l -> l.phone.equals(u.phone) && !STATUS.get(l.status)[0].equals("closed")).count();
        Map<String, Object> adsTile = o("label", "لیست ملک‌ها", "subtitle", fa(adList.size()) + " فایل فعال", "variant", "tile", "icon", "search", "ui_action", "open_divar_ads_all");
        Map<String, Object> levels = o("label", "سطوح همکاری", "subtitle", "شرایط و پورسانت", "variant", "tile", "icon", "users", "href", "/express/partner/levels");
        List<Object> prompts = u == null ? List.of(o("label", "شروع همکاری", "subtitle", "ورود با شمارهٔ موبایل", "variant", "hero", "icon", "handshake",
                        "href", "/express/partner/home?menu=1&login_next=/express/partner/apply"), adsTile, levels)
                : u.approved ? List.of(o("label", "مشتری دارم", "subtitle", "برای مشتری وقت بازدید بگیرید", "variant", "hero", "icon", "user_plus", "ui_action", "open_customer_modal"),
                        adsTile, o("label", "پیگیری", "subtitle", fa(pipeline) + " درخواست در جریان", "variant", "tile", "icon", "clipboard", "intent", "followup", "href", "/express/partner/requests"))
                : List.of(o("label", u.app.equals("pending") ? "درخواست همکاری در حال بررسی" : "شروع همکاری", "subtitle", "فروش ملک و دریافت پورسانت",
                        "variant", "hero", "icon", "handshake", "href", "/express/partner/apply"), adsTile, levels);
        return withAuth(o("ok", true, "is_approved", u != null && u.approved, "is_special", u != null && u.special,
                "has_pending_app", u != null && u.app.equals("pending"), "home_news_items", newsItems(), "divar_pro_ads", adList,
                "divar_pro_ads_count", adList.size(), "home_requests_pipeline_count", pipeline, "ai_quick_prompts", prompts), u);
    }

    private String homeHtml(In q) {
        StringBuilder b = new StringBuilder(head("خانه")).append("<section class=\"vn-home-divar\">\n");
        for (Map<String, Object> a : homeAds(q)) {
            boolean ours = a.get("source").equals("dalsania");
            b.append("<a class=\"vn-home-divar__card\" href=\"").append(esc(a.get("url"))).append("\" ").append(ours ? "data-land-code" : "data-divar-token")
                    .append("=\"").append(esc(a.get("token"))).append("\" title=\"").append(esc(a.get("title"))).append("\">")
                    .append("<img src=\"").append(esc(a.get("image_url"))).append("\" alt=\"\">")
                    .append("<span class=\"vn-home-divar__name\">").append(esc(a.get("title"))).append("</span>")
                    .append("<span class=\"vn-home-divar__price\">").append(esc(a.get("price"))).append("</span>")
                    .append("<span class=\"vn-home-divar__loc\">").append(esc(a.get("location"))).append("</span>")
                    .append("<span class=\"vn-home-divar__shots\">").append(a.get("image_count")).append("</span>");
            if (((Number) a.get("commission_amount")).longValue() > 0) b.append("<span class=\"vn-home-divar__comm\">").append(a.get("commission_amount")).append("</span>");
            b.append("</a>\n");
        }
        return b.append("</section>\n<script>var ITEMS = ").append(json(newsItems()).replace("<", "\\u003c")).append(";</script>\n</body></html>\n").toString();
    }

    private String page(In q) {
        String p = q.path; StringBuilder b = new StringBuilder(head("دالسانیا")).append("<h1>").append(esc(p)).append("</h1>\n")
                .append("<p>صفحهٔ جایگزین سایت برای اجرای محلی (").append(q.user == null ? "مهمان" : esc(q.user.phone)).append(")</p>\n");
        if (p.startsWith("/express/partner/login"))
            b.append("<form id=\"otpForm\" onsubmit=\"return false\"><input id=\"otpInput\" inputmode=\"numeric\" maxlength=\"5\" autocomplete=\"one-time-code\"></form>\n");
        return b.append("</body></html>\n").toString();
    }

    static String head(String title) {
        return "<!doctype html>\n<html lang=\"fa\" dir=\"rtl\"><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body>\n";
    }

    private Resp appVersion(In q) {
        Apk a = apk;
        if (a == null) throw new Http(404, o("success", false, "ok", false, "error", "no update published"));
        return json(200, o("success", true, "ok", true, "android_apk_version_name", a.name(), "android_apk_version", a.name(),
                "android_apk_version_code", a.code(), "android_apk_url", q.abs(apkPath(a)), "android_apk_source_url", "",
                "android_apk_sha256", a.sha256(), "android_apk_size_bytes", a.size(), "android_apk_min_supported_version_code", a.min()));
    }

    // ------------------------------------------------------------------ my property
    private Map<String, Object> propertySubmit(In q, User u) {
        Map<String, Object> b = q.json(); List<Object> photos = list(b.get("photos"));
        String title = str(b, "title"), city = str(b, "city");
        long price = parseLong(digits(str(b, "price"))), size = parseLong(digits(str(b, "size")));
        if (title.isEmpty()) throw new Http(400, o("ok", false, "error", "عنوان را بنویسید.", "field", "title"));
        if (city.isEmpty()) throw new Http(400, o("ok", false, "error", "شهر را انتخاب کنید.", "field", "city"));
        if (price <= 0) throw new Http(400, o("ok", false, "error", "قیمت را بنویسید.", "field", "price"));
        if (size <= 0) throw new Http(400, o("ok", false, "error", "متراژ را بنویسید.", "field", "size"));
        Map<String, Object> specs = b.get("specs") instanceof Map ? cast(b.get("specs")) : b;
        Land l = u.property == null ? new Land() : lands.getOrDefault(String.valueOf(u.property.get("code")), new Land());
        if (l.code == null) { l.code = "DL-" + seq.incrementAndGet(); l.owner = u.phone; }
        l.title = title; l.city = city; l.location = str(b, "location"); l.category = str(b, "category").isEmpty() ? "ملک" : str(b, "category");
        l.description = str(b, "description"); l.size = (int) size; l.price = price; l.commission = price / 50;
        l.cover = photos.isEmpty() ? "" : String.valueOf(photos.get(0)); l.images = Math.max(1, photos.size());
        lands.put(l.code, l);
        u.property = o("code", l.code, "lat", str(b, "lat"), "lng", str(b, "lng"), "photos", photos, "video", str(b, "video"), "doc1", str(b, "doc1"), "doc2", str(b, "doc2"),
                "beds", parseInt(str(specs, "beds")), "baths", parseInt(str(specs, "baths")), "built_year", parseInt(str(specs, "built_year")));
        u.valuations.add(o("value", price, "neighborhood", neighborhoodPpm(l) * size, "at", Instant.now().toString()));
        u.propertyLog.add(o("text", u.valuations.size() == 1 ? "ملک ثبت شد: " + title : "اطلاعات ملک به‌روز شد", "date", date(Instant.now())));
        news.addFirst("فایل تازه: " + title + " در " + city);
        note(u, "ملک شما ثبت شد", title + " با کد " + l.code, "/express/partner/my-property", "home");
        return o("ok", true, "message", "ملک شما ثبت شد.", "code", l.code, "has_property", true, "land", landJson(q, l, u));
    }

    private long neighborhoodPpm(Land own) {
        List<Land> near = lands.values().stream().filter(l -> l != own && l.city.equals(own.city) && l.size > 0).toList();
        return near.isEmpty() ? own.price / Math.max(1, own.size) : near.stream().mapToLong(l -> l.price / l.size).sum() / near.size();
    }

    private Map<String, Object> propertyJson(In q, User u) {
        Land l = lands.get(String.valueOf(u.property.get("code")));
        List<Map<String, Object>> v = u.valuations; long now = l.price, prev = v.size() > 1 ? ((Number) v.get(v.size() - 2).get("value")).longValue() : now;
        long firstV = ((Number) v.get(0).get("value")).longValue(), ppm = now / Math.max(1, l.size), avg = neighborhoodPpm(l) * l.size;
        double m = prev == 0 ? 0 : Math.round((now - prev) * 1000.0 / prev) / 10.0, y = firstV == 0 ? 0 : Math.round((now - firstV) * 1000.0 / firstV) / 10.0;
        List<Object> hist = new ArrayList<>(); for (Map<String, Object> x : v) hist.add(o("value", x.get("value"), "neighborhood", x.get("neighborhood")));
        List<Object> photos = list(u.property.get("photos"));
        return o("is_demo", false, "code", l.code, "address", l.location, "city", l.city, "state", "", "zip", "", "beds", u.property.get("beds"),
                "baths", u.property.get("baths"), "sqm", l.size, "built_year", u.property.get("built_year"), "gallery_count", photos.size(),
                "badge_label", "ثبت‌شده", "privacy_note", "فقط شما این قیمت را می‌بینید", "cover_image", landJson(q, l, u).get("image_url"),
                "estimated_value", now, "monthly_change_pct", m, "yearly_change_pct", y, "price_per_sqm", ppm, "neighborhood_avg", avg,
                "price_history", hist, "activity", rev(u.propertyLog), "title", l.title, "category", l.category, "price", l.price,
                "description", l.description, "lat", u.property.get("lat"), "lng", u.property.get("lng"), "photos", photos,
                "video", u.property.get("video"), "doc1", u.property.get("doc1"), "doc2", u.property.get("doc2"));
    }

    // ------------------------------------------------------------------ AI chat
    private Map<String, Object> history(User u) {
        ChatThread t = u.threads.stream().filter(x -> x.active).findFirst().orElse(null);
        List<Object> threads = new ArrayList<>();
        for (ChatThread x : u.threads) threads.add(o("id", x.id, "kind", "assistant", "is_active", x.active, "title",
                x.messages.isEmpty() ? "" : cut(String.valueOf(x.messages.get(0).get("content")), 40)));
        return withAuth(o("ok", true, "thread_id", t == null ? "" : t.id, "threads", threads, "messages", t == null ? List.of() : t.messages), u);
    }

    private Map<String, Object> chat(In q, User u) {
        Map<String, Object> b = q.json();
        String text = str(b, "message"), tid = str(b, "thread_id");
        Map<String, Object> att = b.get("attachment") instanceof Map ? cast(b.get("attachment")) : null;
        if (text.isEmpty() && att == null) throw new Http(400, "پیام خالی است.");
        ChatThread t = u.threads.stream().filter(x -> x.id.equals(tid)).findFirst().orElse(null);
        if (t == null) { t = new ChatThread(); t.id = "t" + seq.incrementAndGet(); u.threads.add(t); }
        for (ChatThread x : u.threads) x.active = x == t;
        Map<String, Object> um = o("role", "user", "content", text, "land_codes", List.of(), "created_at", Instant.now().toString());
        if (att != null) um.put("attachment", o("kind", str(att, "kind"), "url", str(att, "url"), "name", str(att, "name")));
        t.messages.add(um);
        List<String> codes = codesIn(text);
        String norm = asciiDigits(text);
        if (codes.isEmpty()) {   // no code named: match city / place / kind words and a budget like "2 میلیارد"
            Matcher bm = Pattern.compile("(\\d+(?:[.٫/]\\d+)?)\\s*(میلیارد|میلیون)").matcher(norm);
            double budget = bm.find() ? Double.parseDouble(bm.group(1).replaceAll("[٫/]", ".")) * (bm.group(2).equals("میلیارد") ? 1e9 : 1e6) : 0;
            Map<Land, Integer> score = new HashMap<>();
            for (Land l : lands.values()) if (budget == 0 || l.price <= budget)
                score.put(l, (norm.contains(l.city) ? 2 : 0) + (!l.location.isEmpty() && norm.contains(l.location) ? 2 : 0) + (norm.contains(l.category) ? 1 : 0));
            int best = score.values().stream().max(Integer::compare).orElse(0);
            codes = score.keySet().stream().filter(l -> score.get(l) == best && (best > 0 || budget > 0 && !hasWords(norm)))
                    .sorted(Comparator.comparingLong(l -> l.price)).limit(3).map(l -> l.code).toList();
        }
        StringBuilder r = new StringBuilder();
        if (att != null) r.append("پیوست «").append(str(att, "name").isEmpty() ? "فایل" : str(att, "name")).append("» دریافت شد.\n");
        if (codes.isEmpty()) r.append(text.isEmpty() ? "برای جستجو شهر، نوع ملک یا بودجه را بنویسید." : "برای «" + cut(text, 60) + "» فایلی پیدا نشد. شهر، نوع ملک یا بودجه را بنویسید.");
        else { r.append("فایل‌های مرتبط:"); for (String c : codes) { Land l = lands.get(c);
            r.append("\n• ").append(c).append(" — ").append(l.title).append("، ").append(l.city).append("، ").append(fa(l.price)).append(" تومان"); } }
        String reply = r.toString().trim();
        t.messages.add(o("role", "assistant", "content", reply, "land_codes", codes, "created_at", Instant.now().toString()));
        return o("ok", true, "thread_id", t.id, "reply", reply, "reply_text", reply, "land_codes", codes);
    }

    private boolean hasWords(String s) { return Pattern.compile("[\\p{L}]{3,}").matcher(s.replaceAll("میلیارد|میلیون|تومان|تا|زیر|حداکثر|بودجه", "")).find(); }

    private List<String> codesIn(String text) {
        List<String> out = new ArrayList<>(); Matcher m = Pattern.compile("(?i)\\bDL-?(\\d{3,6})\\b").matcher(asciiDigits(text));
        while (m.find()) { String c = "DL-" + m.group(1); if (lands.containsKey(c) && !out.contains(c)) out.add(c); }
        return out;
    }

    // ------------------------------------------------------------------ uploads, multipart
    private Part upload(In q, int maxMb, String mimePrefix) {
        Part f = multipart(q).stream().filter(p -> p.filename() != null && p.name().equals("file")).findFirst().orElseThrow(() -> new Http(400, "فایلی فرستاده نشد."));
        if (f.data().length == 0) throw new Http(400, "فایل خالی است.");
        if (f.data().length > maxMb << 20) throw new Http(413, "حجم فایل بیش از " + fa(maxMb) + " مگابایت است.");
        if (mimePrefix != null && !f.type().startsWith(mimePrefix)) throw new Http(400, "نوع فایل پذیرفته نیست.");
        return f;
    }

    private String keep(String path, Part f) { blobs.put(path, new Blob(f.type(), f.data())); return path; }
    private String partText(In q, String name) { return multipart(q).stream().filter(p -> p.filename() == null && p.name().equals(name)).map(Part::text).findFirst().orElse(""); }
    static String name(Part f) { return f.filename().isBlank() ? "file" : f.filename(); }
    static String safeName(Part f) { String n = name(f).replaceAll("[^A-Za-z0-9._-]", "_"); return n.replaceAll("^[._]+", "").isEmpty() ? "file" + ext(f) : n; }
    static String ext(Part f) { Matcher m = Pattern.compile("\\.[A-Za-z0-9]{1,5}$").matcher(name(f)); return m.find() ? m.group().toLowerCase(Locale.ROOT) : ".bin"; }

    static List<Part> multipart(In q) {
        if (q.parts != null) return q.parts;
        String ct = String.valueOf(q.header("Content-Type"));
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
        if (!ct.startsWith("multipart/form-data") || !bm.find()) throw new Http(400, "multipart/form-data expected");
        byte[] d = q.body, delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int pos = indexOf(d, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < d.length && d[start] == '-' && d[start + 1] == '-') break;
            start += 2;                                                          // CRLF after the delimiter
            int headEnd = indexOf(d, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start), next = indexOf(d, delim, start);
            if (headEnd < 0 || next < 0) break;
            String heads = new String(d, start, headEnd - start, StandardCharsets.UTF_8), name = null, file = null, type = "application/octet-stream";
            for (String h : heads.split("\r\n")) {
                String lh = h.toLowerCase(Locale.ROOT);
                if (lh.startsWith("content-disposition:")) {
                    Matcher n = Pattern.compile("(?i)\\bname=\"([^\"]*)\"").matcher(h); if (n.find()) name = n.group(1);
                    Matcher fn = Pattern.compile("(?i)\\bfilename=\"([^\"]*)\"").matcher(h); if (fn.find()) file = fn.group(1);
                } else if (lh.startsWith("content-type:")) type = h.substring(13).trim();
            }
            int end = next - 2;                                                   // CRLF before the next delimiter
            parts.add(new Part(name == null ? "" : name, file, type, Arrays.copyOfRange(d, headEnd + 4, Math.max(headEnd + 4, end))));
            pos = next;
        }
        return q.parts = parts;
    }

    static int indexOf(byte[] d, byte[] n, int from) {
        outer: for (int i = from; i <= d.length - n.length; i++) { for (int j = 0; j < n.length; j++) if (d[i + j] != n[j]) continue outer; return i; } return -1; }

    static byte[] png(String seed, int w, int h) {
        int c = seed.hashCode(), r = 60 + (c & 0x7f), g = 60 + ((c >> 8) & 0x7f), bl = 60 + ((c >> 16) & 0x7f);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) { raw.write(0); for (int x = 0; x < w; x++) { int k = (x + y) % 16 < 2 ? 40 : 0; raw.write(Math.min(255, r + k + y)); raw.write(Math.min(255, g + k)); raw.write(Math.min(255, bl + k + x / 2)); } }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream dz = new DeflaterOutputStream(z)) { dz.write(raw.toByteArray()); } catch (IOException e) { throw new UncheckedIOException(e); }
        chunk(out, "IDAT", z.toByteArray()); chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32(); byte[] t = type.getBytes(StandardCharsets.ISO_8859_1); crc.update(t); crc.update(data);
        out.writeBytes(java.nio.ByteBuffer.allocate(4).putInt(data.length).array()); out.writeBytes(t); out.writeBytes(data);
        out.writeBytes(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ------------------------------------------------------------------ small helpers
    static Resp json(int status, Object body) { Resp r = new Resp(); r.status = status; r.body = json(body).getBytes(StandardCharsets.UTF_8); return r; }
    static Resp html(int status, String body) { Resp r = new Resp(); r.status = status; r.type = "text/html; charset=utf-8"; r.body = body.getBytes(StandardCharsets.UTF_8); return r; }
    static Map<String, Object> o(Object... kv) { Map<String, Object> m = new LinkedHashMap<>(); for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]); return m; }
    @SuppressWarnings("unchecked") static Map<String, Object> cast(Object v) { return (Map<String, Object>) v; }
    @SuppressWarnings("unchecked") static List<Object> list(Object v) { return v instanceof List ? (List<Object>) v : List.of(); }
    static <T> List<T> rev(List<T> l) { List<T> r = new ArrayList<>(l); Collections.reverse(r); return r; }
    static String str(Map<String, Object> m, String k) { Object v = m.get(k); return v == null ? "" : v instanceof Double d && d == Math.rint(d) ? String.valueOf(d.longValue()) : String.valueOf(v).trim(); }
    static String first(Map<String, Object> m, String... keys) { for (String k : keys) if (!str(m, k).isEmpty()) return str(m, k); return ""; }
    static int parseInt(String s) { try { return Integer.parseInt(digits(s)); } catch (NumberFormatException e) { return 0; } }
    static long parseLong(String s) { try { return Long.parseLong(s); } catch (NumberFormatException e) { return 0; } }
    static String cut(String s, int n) { return s.length() <= n ? s : s.substring(0, n) + "…"; }
    static String initials(User u) { return u.name.isBlank() ? "" : Arrays.stream(u.name.trim().split("\\s+")).limit(2).map(w -> w.substring(0, 1)).reduce("", String::concat); }
    static String date(Instant t) { return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").format(t.atZone(TZ)); }
    static String esc(Object s) { return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;"); }

    /** Persian and Arabic-Indic digits to ASCII, other characters kept. */
    static String asciiDigits(String s) { StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) b.append(c >= '\u06F0' && c <= '\u06F9' ? (char) ('0' + c - '\u06F0') : c >= '\u0660' && c <= '\u0669' ? (char) ('0' + c - '\u0660') : c);
        return b.toString(); }
    static String digits(String s) { return asciiDigits(s).replaceAll("[^0-9]", ""); }

    /** Iranian mobile to 09xxxxxxxxx, as PartnerApi.normalizePhone does; anything else is returned as its digits. */
    static String normPhone(String in) {
        String p = digits(in == null ? "" : in);
        if (p.startsWith("0098") && p.length() >= 14) p = p.substring(4);
        else if (p.startsWith("98") && p.length() >= 12) p = p.substring(2);
        if (p.length() == 10 && p.startsWith("9")) return "0" + p;
        return p;
    }

    /** 1234567 -> "۱٬۲۳۴٬۵۶۷" (Persian digits, grouped). */
    static String fa(long n) { StringBuilder b = new StringBuilder();
        for (char c : String.format(Locale.ROOT, "%,d", n).toCharArray()) b.append(c >= '0' && c <= '9' ? (char) ('\u06F0' + c - '0') : c == ',' ? '\u066C' : c);
        return b.toString(); }

    static String json(Object v) { StringBuilder b = new StringBuilder(); write(b, v); return b.toString(); }
    static void write(StringBuilder b, Object v) {
        if (v == null) b.append("null");
        else if (v instanceof String s) {
            b.append('"');
            for (char c : s.toCharArray()) switch (c) { case '"' -> b.append("\\\""); case '\\' -> b.append("\\\\"); case '\n' -> b.append("\\n"); case '\r' -> b.append("\\r");
                case '\t' -> b.append("\\t"); default -> { if (c < 0x20 || c == 0x2028 || c == 0x2029) b.append(String.format("\\u%04x", (int) c)); else b.append(c); } }
            b.append('"');
        } else if (v instanceof Double d && (d.isNaN() || d.isInfinite())) b.append("null");
        else if (v instanceof Number || v instanceof Boolean) b.append(v);
        else if (v instanceof Map<?, ?> m) { b.append('{'); boolean f = true; for (Map.Entry<?, ?> e : m.entrySet()) { if (!f) b.append(','); f = false; write(b, String.valueOf(e.getKey())); b.append(':'); write(b, e.getValue()); } b.append('}'); }
        else if (v instanceof Collection<?> c) { b.append('['); boolean f = true; for (Object e : c) { if (!f) b.append(','); f = false; write(b, e); } b.append(']'); }
        else write(b, String.valueOf(v));
    }

    /** Minimal JSON parser: objects to LinkedHashMap, arrays to ArrayList, numbers to Long or Double. */
    static final class JsonParser {
        final String s; int i;
        JsonParser(String s) { this.s = s; }
        Object parse() { Object v = value(); ws(); if (i != s.length()) throw new IllegalArgumentException("trailing data"); return v; }
        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
        boolean eat(char c) { ws(); if (i < s.length() && s.charAt(i) == c) { i++; return true; } return false; }
        void need(char c) { if (!eat(c)) throw new IllegalArgumentException("expected " + c + " at " + i); }
        Object value() {
            ws(); if (i >= s.length()) throw new IllegalArgumentException("end of input");
            char c = s.charAt(i);
            if (c == '{') { i++; Map<String, Object> m = new LinkedHashMap<>(); if (eat('}')) return m;
                do { ws(); String k = string(); need(':'); m.put(k, value()); } while (eat(',')); need('}'); return m; }
            if (c == '[') { i++; List<Object> l = new ArrayList<>(); if (eat(']')) return l; do l.add(value()); while (eat(',')); need(']'); return l; }
            if (c == '"') return string();
            for (String w : new String[]{"true", "false", "null"}) if (s.startsWith(w, i)) { i += w.length(); return w.equals("null") ? null : Boolean.valueOf(w); }
            int st = i; while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(st, i);
            return n.matches("-?\\d{1,18}") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
        }
        String string() {
            if (s.charAt(i++) != '"') throw new IllegalArgumentException("expected string at " + i);
            StringBuilder b = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c != '\\') { b.append(c); continue; }
                switch (s.charAt(i++)) { case 'n' -> b.append('\n'); case 't' -> b.append('\t'); case 'r' -> b.append('\r'); case 'b' -> b.append('\b'); case 'f' -> b.append('\f');
                    case 'u' -> { b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; } default -> b.append(s.charAt(i - 1)); }
            }
            return b.toString();
        }
    }
}
