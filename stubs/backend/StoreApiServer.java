// Stand-in for the store's backend API (the real one can't be had): a small HTTPS server on localhost that
// answers the app's Retrofit interfaces (HbxNewApi, AuthenticationApi) from a catalogue file and in-memory state.
//
// The TLS key is stubs/backend/store-api.p12 (password "changeit", alias store-api), made with:
//   keytool -genkeypair -alias store-api -keyalg RSA -keysize 2048 -validity 36500 \
//     -ext san=dns:localhost,ip:127.0.0.1 -storetype PKCS12 -keystore store-api.p12 \
//     -storepass changeit -keypass changeit -dname "CN=localhost"
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves the registered routes over HTTPS and plain HTTP on the loopback address, both from one
 * cached daemon thread pool. dispatch trims slashes from the path and picks the first route with
 * the same method and segment count, where braced segments become path parameters. An outage set
 * for the path is answered first, then 405 when only another method matches, else 404. A matching
 * handler runs while holding the Store's lock, so no two handlers ever run at once, and any
 * exception becomes a 500. reset rebuilds the Store from catalog.json and registers every handler
 * into a fresh route list. start calls trustSelf before binding.
 */
public class StoreApiServer {
    public static final String KEYSTORE_FILE = "store-api.p12";
    public static final String KEYSTORE_PASSWORD = "changeit";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** What a route answers with. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** One incoming call: method, path (no leading slash), path parameters, query, headers and body. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, List<String>> query;
        final HttpExchange exchange;
        final byte[] body;

        Request(HttpExchange exchange, String path, byte[] body) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            this.path = path;
            this.query = parseQuery(exchange.getRequestURI().getRawQuery());
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        /** First value of a query parameter, or null. */
        public String q(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        public List<String> qAll(String name) {
            List<String> v = query.get(name);
            return v == null ? new ArrayList<>() : v;
        }

        public int qInt(String name, int fallback) {
            try {
                String v = q(name);
                return v == null || v.isEmpty() ? fallback : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The bearer token of the Authorization header, or null. */
        public String bearer() {
            String h = header("Authorization");
            if (h == null || !h.startsWith("Bearer ")) return null;
            String t = h.substring(7).trim();
            return t.isEmpty() ? null : t;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as a JSON object; an empty or non-object body gives an empty object. */
        public JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(bodyText());
                return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }
    }

    /** A status and a body (JSON unless a content type is given). */
    public static class Reply {
        final int status;
        final byte[] body;
        final String contentType;

        Reply(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        public static Reply json(int status, JsonElement body) {
            return new Reply(status, GSON.toJson(body == null ? JsonNull.INSTANCE : body).getBytes(StandardCharsets.UTF_8),
                    "application/json; charset=utf-8");
        }

        public static Reply ok(JsonElement body) {
            return json(200, body);
        }

        public static Reply raw(int status, byte[] body, String contentType) {
            return new Reply(status, body, contentType);
        }

        public static Reply noContent() {
            return new Reply(204, new byte[0], null);
        }

        /** An API Platform style error: {type, title, detail, message, violations[]}. */
        public static Reply error(int status, String detail) {
            JsonObject o = new JsonObject();
            o.addProperty("type", "https://tools.ietf.org/html/rfc2616#section-10");
            o.addProperty("title", status == 401 ? "Unauthorized" : status == 404 ? "Not Found" : "An error occurred");
            o.addProperty("detail", detail);
            o.addProperty("message", detail);
            o.addProperty("code", status);
            return json(status, o);
        }

        /** A validation error with one violation on the given property. */
        public static Reply violation(String propertyPath, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("type", "https://tools.ietf.org/html/rfc2616#section-10");
            o.addProperty("title", "An error occurred");
            o.addProperty("detail", propertyPath + ": " + message);
            com.google.gson.JsonArray v = new com.google.gson.JsonArray();
            JsonObject one = new JsonObject();
            one.addProperty("propertyPath", propertyPath);
            one.addProperty("message", message);
            v.add(one);
            o.add("violations", v);
            return json(422, o);
        }
    }

    private static class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = split(pattern);
            this.handler = handler;
        }

        boolean matches(String m, String[] segs, Map<String, String> out) {
            if (!method.equals(m) || segs.length != parts.length) return false;
            Map<String, String> found = new LinkedHashMap<>();
            for (int i = 0; i < parts.length; i++) {
                String p = parts[i];
                if (p.startsWith("{") && p.endsWith("}")) {
                    found.put(p.substring(1, p.length() - 1), segs[i]);
                } else if (!p.equals(segs[i])) {
                    return false;
                }
            }
            out.putAll(found);
            return true;
        }
    }

    private volatile List<Route> routes = new ArrayList<>();
    /** Paths that answer with the given error status instead of their handler (an outage a test sets up). */
    public final Map<String, Integer> outages = new java.util.concurrent.ConcurrentHashMap<>();
    private HttpsServer server;
    /** The same routes over plain HTTP, for SDKs that trust only their own providers' certificates (Braintree). */
    private com.sun.net.httpserver.HttpServer plain;
    private ExecutorService executor;
    private String baseUrl;
    private Store store;

    /** Registers a route; pattern segments in braces are path parameters ("api/v1/carts/{token}"). */
    public void on(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    /** Starts on localhost; port 0 takes a free port. Returns this server. */
    public synchronized StoreApiServer start(int port) throws Exception {
        if (server != null) return this;
        trustSelf();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverSslContext()));
        baseUrl = "https://localhost:" + server.getAddress().getPort() + "/";
        reset();
        server.createContext("/", this::dispatch);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "store-api");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        plain = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        plain.createContext("/", this::dispatch);
        plain.setExecutor(executor);
        plain.start();
        return this;
    }

    /** Begins again from the catalogue: no carts, orders, sessions or outages of before. */
    public synchronized void reset() throws Exception {
        store = new Store(this, Catalog.load(dataDir().resolve("catalog.json")));
        outages.clear();
        routes = new java.util.concurrent.CopyOnWriteArrayList<>(); // a request still running keeps the old list
        new ConfigHandler(store).register(this);
        new UserHandler(store).register(this);
        new AddressHandler(store).register(this);
        new ProductHandler(store).register(this);
        new CartHandler(store).register(this);
        new CheckoutHandler(store).register(this);
        new WishlistHandler(store).register(this);
        new OrderHandler(store).register(this);
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (plain != null) {
            plain.stop(0);
            plain = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** The URL of a path on the plain-HTTP listener. */
    public String plainUrl(String path) {
        return "http://localhost:" + plain.getAddress().getPort() + "/" + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** "https://localhost:PORT/" once started. */
    public String baseUrl() {
        return baseUrl;
    }

    /** The server's in-memory state (for tests that want to look at carts, orders ...). */
    public Store store() {
        return store;
    }

    /** An absolute URL on this server for a path without leading slash. */
    public String url(String path) {
        return baseUrl + (path.startsWith("/") ? path.substring(1) : path);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            while (path.startsWith("/")) path = path.substring(1);
            while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
            byte[] body = readAll(ex.getRequestBody());
            Request req = new Request(ex, path, body);
            String[] segs = split(path);
            Route hit = null;
            boolean pathKnown = false;
            for (Route r : routes) {
                Map<String, String> params = new LinkedHashMap<>();
                if (r.matches(req.method, segs, params)) {
                    req.params.putAll(params);
                    hit = r;
                    break;
                }
                if (r.matches(r.method, segs, new LinkedHashMap<>())) pathKnown = true;
            }
            Integer outage = outages.get(path);
            if (outage != null) {
                reply = Reply.error(outage, "Service unavailable");
            } else if (hit == null) {
                reply = pathKnown ? Reply.error(405, "Method " + req.method + " not allowed for /" + path)
                        : Reply.error(404, "No route for " + req.method + " /" + path);
            } else {
                synchronized (store) {
                    reply = hit.handler.handle(req);
                }
            }
        } catch (Exception e) {
            reply = Reply.error(500, String.valueOf(e));
        }
        if (reply.contentType != null) ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        if (reply.status == 204 || reply.body.length == 0) {
            ex.sendResponseHeaders(reply.status, -1);
        } else {
            ex.sendResponseHeaders(reply.status, reply.body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(reply.body);
            }
        }
        ex.close();
    }

    // ---- TLS ----

    /**
     * Makes this JVM trust the stand-in's certificate: javax.net.ssl.trustStore points at store-api.p12. Call it
     * before the app builds its OkHttp client. OkHttp 4.12 takes its trust manager from
     * TrustManagerFactory.getInstance(default algorithm).init(null) on every platform it picks here: under
     * Robolectric the JVM is no Dalvik VM, so it is Jdk9Platform, or ConscryptPlatform once Robolectric has put
     * Conscrypt first among the security providers; both read these properties when a client is built.
     * HttpsURLConnection (Glide's and media3's HTTP) takes the default SSLContext, whose Conscrypt trust manager
     * reads no such properties: the default becomes one that trusts the JDK's CAs and the stand-in's certificate,
     * as a device's system trusts the store's.
     */
    public static void trustSelf() throws Exception {
        Path p = dataDir().resolve(KEYSTORE_FILE).toAbsolutePath();
        System.setProperty("javax.net.ssl.trustStore", p.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", KEYSTORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyStore trusted = KeyStore.getInstance(Paths.get(System.getProperty("java.home"), "lib", "security", "cacerts").toFile(), (char[]) null);
        trusted.setCertificateEntry("store-api", KeyStore.getInstance(p.toFile(), KEYSTORE_PASSWORD.toCharArray()).getCertificate("store-api"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tmf.init(trusted);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(ctx);
        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
    }

    /**
     * The server's TLS context. With Conscrypt inserted as first provider (Robolectric does that), the JDK's own
     * TLS engine fails in its EC set-up, so Conscrypt's engine serves when Conscrypt is on the class path.
     */
    private static SSLContext serverSslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dataDir().resolve(KEYSTORE_FILE))) {
            ks.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
        SSLContext ctx;
        Provider conscrypt = conscryptProvider();
        ctx = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static Provider conscryptProvider() {
        Provider installed = java.security.Security.getProvider("Conscrypt");
        if (installed != null) return installed;
        try {
            return (Provider) Class.forName("org.conscrypt.OpenSSLProvider").getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            return null;
        }
    }

    /** stubs/backend, found from the working directory upwards (or the system property store.api.dir). */
    public static Path dataDir() {
        String prop = System.getProperty("store.api.dir");
        if (prop != null && !prop.isEmpty()) return Paths.get(prop);
        Path dir = Paths.get(System.getProperty("user.dir")).toAbsolutePath();
        for (Path d = dir; d != null; d = d.getParent()) {
            Path c = d.resolve("stubs").resolve("backend");
            if (Files.exists(c.resolve("catalog.json"))) return c;
            if (d.getFileName() != null && d.getFileName().toString().equals("backend") && Files.exists(d.resolve("catalog.json"))) return d;
        }
        return dir.resolve("stubs").resolve("backend");
    }

    // ---- helpers ----

    static String[] split(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) out.add(decode(s));
        }
        return out.toArray(new String[0]);
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            try {
                k = URLDecoder.decode(k, "UTF-8");
                v = URLDecoder.decode(v, "UTF-8");
            } catch (Exception ignored) {
                // keep the raw text
            }
            out.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }
}
