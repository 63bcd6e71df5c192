// Stand-in of the app's backend: a small HTTP/HTTPS server that answers the app's calls (the
// .aspx pages by their Op, and the picture files) from the made-up data in stubs/backend/data.json.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import org.json.JSONArray;
import org.json.JSONObject;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Core of the stand-in: server start-up, routing, the state (one JSON object loaded from the data
 * file, changed by the app's writes) and the helpers the handlers share. Every request is
 * answered while holding the class lock, so handlers see a consistent state.
 */
public final class Backend {
    static final String GUEST = "1000001";
    static final String KEYSTORE = "target/stubs/keystore.jks";
    static final char[] PASSWORD = "changeit".toCharArray();

    private static boolean started;
    private static String host = "127.0.0.1";
    private static JSONObject state;
    private static int nextIx;
    private static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<>());
    /** The request URIs of those that came over plain http (port 80). */
    private static final List<String> PLAIN = Collections.synchronizedList(new ArrayList<>());
    /** Tokens survive reset(): the app keeps its token in static fields across tests. */
    static final Map<String, Tok> TOKENS = new HashMap<>();
    /** Uploaded files by name (UploadToServer.php, SendPhoto); cleared by reset(). */
    static final Map<String, byte[]> UPLOADS = new HashMap<>();
    /** Ops (lower case) answered with an empty 500, as a failing server would; cleared by reset(). */
    private static final java.util.Set<String> FAILING = new java.util.HashSet<>();

    private Backend() {
    }

    // ------------------------------------------------------------------ public API

    /**
     * Starts the servers once per JVM: http on port 80 (HttpFront relaying to an HttpServer) and
     * https on port 443 (HttpsServer), at the address of the hosts file's first line.
     */
    public static synchronized void start() {
        if (started) return;
        HttpServer http = null;
        HttpsServer https = null;
        java.net.ServerSocket front = null;
        try {
            System.setProperty("java.awt.headless", "true");
            List<String> hosts = readHosts();
            load();
            InetAddress addr = InetAddress.getByName(host);
            ExecutorService pool = Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "backend-stub");
                t.setDaemon(true);
                return t;
            });
            // Plain http is served behind HttpFront (port 80), which mends raw text in URLs.
            http = HttpServer.create(new InetSocketAddress(addr, 0), 50);
            https = HttpsServer.create(new InetSocketAddress(addr, 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext(hosts)));
            front = HttpFront.start(addr, 80, http.getAddress());
            for (HttpServer s : new HttpServer[]{http, https}) {
                s.createContext("/", Backend::exchange);
                s.setExecutor(pool);
            }
            // Servers started from a daemon thread get daemon dispatcher threads, so a test JVM
            // can end while they run; main() keeps its own thread alive.
            HttpServer h = http, hs = https;
            Thread starter = new Thread(() -> {
                h.start();
                hs.start();
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            started = true;
        } catch (Exception e) {
            if (http != null) http.stop(0);
            if (https != null) https.stop(0);
            try {
                if (front != null) front.close();
            } catch (Exception ignored) {
            }
            throw new IllegalStateException("backend stand-in could not start on " + host + ": " + e, e);
        }
    }

    /** Reloads the state from the data file and forgets recorded requests and uploads. */
    public static synchronized void reset() {
        load();
        REQUESTS.clear();
        PLAIN.clear();
        UPLOADS.clear();
        FAILING.clear();
    }

    /** Makes every call of that Op (any path) fail with an empty 500 until reset(). */
    public static synchronized void failOp(String op) {
        FAILING.add(op.toLowerCase(Locale.ROOT));
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("backend stand-in listening on " + host + ":80 and :443");
        Thread.currentThread().join();
    }

    /** The request URIs received since start or the last reset, in order. */
    public static List<String> requests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }

    /** The request URIs that came over plain http since start or the last reset, in order. */
    public static List<String> plainRequests() {
        synchronized (PLAIN) {
            return new ArrayList<>(PLAIN);
        }
    }

    /**
     * The live state: the data file's content plus everything the app wrote, e.g. arrays
     * "comments", "bookings", "messages", "rentals", "photos", "surveyAnswers", "complaints",
     * "pageVisits", "welcomes", "devices", "tokenStatus". Lock on Backend.class to change it.
     */
    public static synchronized JSONObject state() {
        return state;
    }

    /** What the server knows of a token (TokenId, Kind, CustomerId, Voucher, Active), or null. */
    public static synchronized JSONObject token(String tokenId) {
        Tok t = TOKENS.get(tokenId);
        return t == null ? null : t.json();
    }

    /** Bytes stored by an upload under that file name, or null. */
    public static synchronized byte[] upload(String name) {
        return UPLOADS.get(name);
    }

    /** The IPv4 address the servers bind to. */
    public static String host() {
        return host;
    }

    // ------------------------------------------------------------------ set-up

    private static void load() {
        try {
            String file = System.getProperty("backend.data", "stubs/backend/data.json");
            String text = Files.readString(Path.of(file), StandardCharsets.UTF_8);
            // "TODAY", "TODAY+3", "TODAY-1" stand for dates relative to the day of loading.
            Matcher m = Pattern.compile("TODAY([+-]\\d+)?").matcher(text);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                int days = m.group(1) == null ? 0 : Integer.parseInt(m.group(1).replace("+", ""));
                m.appendReplacement(sb, LocalDate.now().plusDays(days).toString());
            }
            m.appendTail(sb);
            state = new JSONObject(sb.toString());
            nextIx = 10000;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in could not load its data: " + e, e);
        }
    }

    /** Reads the hosts file: the first line's address is ours; returns every host name. */
    private static List<String> readHosts() throws Exception {
        List<String> names = new ArrayList<>();
        Path p = Path.of(System.getProperty("jdk.net.hosts.file", "stubs/hosts"));
        if (!Files.exists(p)) return names;
        boolean first = true;
        for (String line : Files.readAllLines(p)) {
            line = line.replaceAll("#.*", "").trim();
            if (line.isEmpty()) continue;
            String[] parts = line.split("\\s+");
            if (first) host = parts[0];
            first = false;
            for (int i = 1; i < parts.length; i++) if (!names.contains(parts[i])) names.add(parts[i]);
        }
        return names;
    }

    private static SSLContext sslContext(List<String> hosts) throws Exception {
        File ks = new File(KEYSTORE);
        if (!ks.exists()) {
            ks.getAbsoluteFile().getParentFile().mkdirs();
            StringBuilder san = new StringBuilder("san=");
            for (String h : hosts) san.append(san.length() > 4 ? "," : "").append("dns:").append(h);
            if (hosts.isEmpty()) san.append("dns:localhost");
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=backend.example", "-ext", san.toString(),
                    "-keystore", KEYSTORE, "-storetype", "JKS", "-storepass", "changeit", "-keypass", "changeit",
                    "-noprompt").redirectErrorStream(true).start();
            String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + log);
        }
        KeyStore store = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(ks)) {
            store.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASSWORD);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ------------------------------------------------------------------ routing

    record Reply(int status, String type, byte[] body) {
        static Reply json(int status, JSONObject o) {
            return new Reply(status, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void exchange(HttpExchange ex) {
        try {
            REQUESTS.add(ex.getRequestURI().toString());
            if (!(ex instanceof com.sun.net.httpserver.HttpsExchange)) PLAIN.add(ex.getRequestURI().toString());
            Req r = new Req(ex);
            Reply reply;
            synchronized (Backend.class) {
                reply = route(r);
            }
            ex.getResponseHeaders().set("Content-Type", reply.type());
            if ("close".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Connection"))) {
                ex.getResponseHeaders().set("Connection", "close");
            }
            boolean head = "HEAD".equalsIgnoreCase(r.method);
            ex.sendResponseHeaders(reply.status(), head ? -1 : reply.body().length == 0 ? -1 : reply.body().length);
            if (!head && reply.body().length > 0) ex.getResponseBody().write(reply.body());
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static Reply route(Req r) throws Exception {
        String path = r.path.toLowerCase(Locale.ROOT);
        String op = r.get("Op") == null ? "" : r.get("Op").toLowerCase(Locale.ROOT);
        if (FAILING.contains(op)) return new Reply(500, "text/plain", new byte[0]);
        JSONObject out;
        switch (path) {
            case "/app/login.aspx": out = LoginHandler.handle(op, r); break;
            case "/app/static.aspx": out = StaticHandler.handle(op, r); break;
            case "/app/comment.aspx": out = CommentHandler.handle(op, r); break;
            case "/app/share.aspx": out = ShareHandler.handle(op, r); break;
            case "/app/message.aspx": out = MessageHandler.handle(op, r); break;
            case "/app/reservation.aspx": out = ReservationHandler.handle(op, r); break;
            case "/app/rentacar.aspx": out = RentaCarHandler.handle(op, r); break;
            case "/app/survey.aspx": out = SurveyHandler.handle(op, r); break;
            case "/app/pagevisit.aspx": out = PageVisitHandler.handle(r); break;
            default: return FileHandler.handle(path, r);
        }
        if (out == null) return Reply.json(404, row("Error", "unknown Op '" + r.get("Op") + "' for " + r.path));
        return Reply.json(200, out);
    }

    // ------------------------------------------------------------------ JSON helpers

    /** {"Table":[rows...]} */
    static JSONObject table(List<JSONObject> rows) {
        JSONArray a = new JSONArray();
        for (JSONObject o : rows) a.put(o);
        return put(new JSONObject(), "Table", a);
    }

    static JSONObject table(JSONObject... rows) {
        return table(List.of(rows));
    }

    /** A row from key/value pairs; Java null becomes JSON null. */
    static JSONObject row(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value == null ? JSONObject.NULL : value);
            return o;
        } catch (Exception e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    /** Copies the named keys (JSON null where the source lacks one). */
    static JSONObject pick(JSONObject src, String... keys) {
        JSONObject o = new JSONObject();
        for (String k : keys) put(o, k, src.opt(k));
        return o;
    }

    /** {"Table":[{"Result": text}]} */
    static JSONObject result(String text) {
        return table(row("Result", text));
    }

    /** The answer for an unknown or logged-out token on a call that needs a customer. */
    static JSONObject noToken() {
        return table(row("TokenId", null, "Result", "Invalid token", "message", "Invalid token"));
    }

    /** The value as text ("" when missing, "null" for JSON null). */
    static String s(JSONObject o, String key) {
        Object v = o == null ? null : o.opt(key);
        return v == null ? "" : String.valueOf(v);
    }

    static boolean truthy(Object v) {
        return Boolean.TRUE.equals(v) || "true".equalsIgnoreCase(String.valueOf(v));
    }

    // ------------------------------------------------------------------ state helpers

    static JSONArray arr(String name) {
        JSONArray a = state.optJSONArray(name);
        if (a == null) put(state, name, a = new JSONArray());
        return a;
    }

    static List<JSONObject> list(String name) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = arr(name);
        for (int i = 0; i < a.length(); i++) out.add(a.optJSONObject(i));
        return out;
    }

    static List<JSONObject> where(String name, String key, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : list(name)) if (value != null && value.equals(s(o, key))) out.add(o);
        return out;
    }

    static JSONObject find(String name, String key, String value) {
        List<JSONObject> l = where(name, key, value);
        return l.isEmpty() ? null : l.get(0);
    }

    static JSONObject add(String name, JSONObject o) {
        arr(name).put(o);
        return o;
    }

    static boolean remove(String name, JSONObject o) {
        JSONArray a = arr(name);
        for (int i = 0; i < a.length(); i++) {
            if (a.opt(i) == o) {
                a.remove(i);
                return true;
            }
        }
        return false;
    }

    static int newIx() {
        return nextIx++;
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }

    /** A member merged with its family's fields (LastName, Voucher, Turop ...), or null. */
    static JSONObject member(String musNo) {
        for (JSONObject fam : list("families")) {
            for (JSONObject m : members(fam)) if (s(m, "MusNo").equals(musNo)) return m;
        }
        return null;
    }

    /** The merged members of a family, in Sira order as given in the data. */
    static List<JSONObject> members(JSONObject family) {
        List<JSONObject> out = new ArrayList<>();
        if (family == null) return out;
        JSONArray ms = family.optJSONArray("members");
        for (int i = 0; ms != null && i < ms.length(); i++) {
            JSONObject m = new JSONObject();
            for (String k : keys(family)) if (!k.equals("members") && !k.equals("program")) put(m, k, family.opt(k));
            JSONObject own = ms.optJSONObject(i);
            for (String k : keys(own)) put(m, k, own.opt(k));
            out.add(m);
        }
        return out;
    }

    static JSONObject familyByVoucher(String voucher) {
        for (JSONObject fam : list("families")) if (s(fam, "Voucher").equalsIgnoreCase(voucher)) return fam;
        return null;
    }

    static List<String> keys(JSONObject o) {
        List<String> out = new ArrayList<>();
        for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) out.add(it.next());
        return out;
    }

    static String fullName(JSONObject member) {
        return (s(member, "Adi") + " " + s(member, "LastName")).trim();
    }

    // ------------------------------------------------------------------ tokens

    /** A token the server issued: a guest, one customer, or a family (Op=Login). */
    static final class Tok {
        final String id = UUID.randomUUID().toString().replace("-", "");
        final String kind;
        String customer; // MusNo; for a family token the member picked in SaveDeviceId
        final String voucher; // the family the token may act for (null: none)
        boolean active = true;

        Tok(String kind, String customer, String voucher) {
            this.kind = kind;
            this.customer = customer;
            this.voucher = voucher;
        }

        JSONObject json() {
            return row("TokenId", id, "Kind", kind, "CustomerId", customer, "Voucher", voucher, "Active", active);
        }
    }

    static Tok newToken(String kind, String customer, String voucher) {
        Tok t = new Tok(kind, customer, voucher);
        TOKENS.put(t.id, t);
        return t;
    }

    /** The request's token if the server issued it and it is still active. */
    static Tok tok(Req r) {
        Tok t = TOKENS.get(r.get("TokenId"));
        return t != null && t.active ? t : null;
    }

    /** The customer the token acts for (null for guests, unknown or logged-out tokens). */
    static String customer(Req r) {
        Tok t = tok(r);
        return t == null ? null : t.customer;
    }

    /** May the token act for this customer? (its own customer or one of its family) */
    static boolean allowed(Tok t, String musNo) {
        if (t == null || musNo == null) return false;
        if (musNo.equals(t.customer)) return true;
        JSONObject m = member(musNo);
        return m != null && t.voucher != null && t.voucher.equalsIgnoreCase(s(m, "Voucher"));
    }

    /** The CustomerId parameter if the token may act for it; without one, the token's customer. */
    static String customerParam(Req r) {
        String id = r.get("CustomerId");
        if (id == null || id.isEmpty() || id.equals("null")) return customer(r);
        return allowed(tok(r), id) ? id : null;
    }
}
