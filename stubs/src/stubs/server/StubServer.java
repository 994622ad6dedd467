// Stand-in for the app's API server and its stats server, which can't be had. Listens on
// 127.0.0.1, speaks the app's envelope (see Envelope), answers every API call the app's jobs make
// (core.app.logic.api.ApiService, app.main.events.request.AdRequester) from the data file
// (default stubs/server/data.json), takes the stats POSTs to /messure/ and the heartbeat GETs to
// /live, and logs and keeps everything it received.
//
// Run: java -cp target/classes stubs.server.StubServer [port] [data file]
// Point the app at it: -Dapi.base.url=http://127.0.0.1:<port>/ (HttpConfig.BASE_URL) and
// -Dstats.base.url=http://127.0.0.1:<port> (NetworkEventReporter).
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

/**
 * Each request goes through handle, which reads the whole body, records the request in the
 * synchronized received list and picks a branch by path. API calls go on to handleApi, which
 * refuses a body unless the salt header is longer than six characters, decodes the body with
 * Envelope and passes the JSON to route. route first compares the client's version header with the
 * data's min_version, so every matched endpoint answers 20004 to an older client; otherwise it
 * builds a Reply from the shared data object, which is read on each call, so changes made through
 * data() show on the next request. sendEnvelope wraps the reply as code, message and data, puts
 * baseUrl in place of {self}, encodes the result under a new salt returned in the salt header, and
 * gzips it when the request accepts gzip. Unknown paths and unmatched API routes get a plain 404,
 * any exception gets a plain 500, and the exchange is closed in every case.
 */
public final class StubServer {

    /** Default data file, relative to the project root. */
    public static final String DEFAULT_DATA = "stubs/server/data.json";

    // Server codes the app knows (BaseHttpResult.getErrorCode)
    public static final int OK = 0;
    public static final int ERROR_PARAM = 20001;
    public static final int FORCE_UPDATE = 20004;
    public static final int USER_EXPIRES = 20008;
    public static final int NO_SERVER = 20040;
    public static final int SERVER_LIMIT = 20070;

    /** One request as the server got it; {@code body} is the decoded JSON text ("" if none). */
    public static final class Received {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        /** Header names in lower case, first value of each. */
        public final Map<String, String> headers;
        public final String body;
        /** The code of the envelope answered (0 = success), or the HTTP status for non-API paths. */
        public final int code;

        Received(String method, String path, Map<String, String> query, Map<String, String> headers,
                 String body, int code) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
            this.code = code;
        }

        public JsonElement json() {
            return body.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(body);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + query + " code=" + code + " body=" + body;
        }
    }

    private static final class Reply {
        final int code;
        final String message;
        final JsonElement data;

        Reply(int code, String message, JsonElement data) {
            this.code = code;
            this.message = message;
            this.data = data == null ? JsonNull.INSTANCE : data;
        }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonObject data;
    private final List<Received> received = Collections.synchronizedList(new ArrayList<>());

    private StubServer(int port, JsonObject data) throws IOException {
        this.data = data;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        log("listening on " + baseUrl());
    }

    /** Starts on {@code port} (0 = any free port) with the default data file. */
    public static StubServer start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("stubs.server.data", DEFAULT_DATA)));
    }

    public static StubServer start(int port, Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            return new StubServer(port, JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : System.getProperty("stubs.server.data", DEFAULT_DATA));
        StubServer stub = start(port, dataFile);
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** {@code http://127.0.0.1:<port>/}, the value for HttpConfig.BASE_URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The data served; tests may change it while the server runs. */
    public JsonObject data() {
        return data;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        log("stopped");
    }

    public List<Received> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** What was received on paths starting with {@code pathPrefix}, e.g. "/api/v1/groups/". */
    public List<Received> received(String pathPrefix) {
        List<Received> out = new ArrayList<>();
        for (Received r : received()) {
            if (r.path.startsWith(pathPrefix)) {
                out.add(r);
            }
        }
        return out;
    }

    public void clearReceived() {
        received.clear();
    }

    // ---------------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            Map<String, String> headers = firstValues(exchange.getRequestHeaders());
            byte[] body = exchange.getRequestBody().readAllBytes();

            if (path.startsWith("/messure")) {
                String text = new String(body, StandardCharsets.UTF_8);
                record(new Received(method, path, query, headers, text, 200));
                sendPlain(exchange, 200, "{\"success\":true}");
            } else if (path.equals("/live") || path.equals("/live/")) {
                record(new Received(method, path, query, headers, "", 200));
                sendPlain(exchange, 200, "{\"success\":true}");
            } else if (path.startsWith("/api/")) {
                handleApi(exchange, method, path, query, headers, body);
            } else {
                record(new Received(method, path, query, headers, "", 404));
                sendPlain(exchange, 404, "not found");
            }
        } catch (Exception e) {
            log("error: " + e);
            sendPlain(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private void handleApi(HttpExchange exchange, String method, String path, Map<String, String> query,
                           Map<String, String> headers, byte[] body) throws IOException {
        String salt = headers.get("salt");
        String text = "";
        if (body.length > 0) {
            if (salt == null || salt.length() <= 6) {
                record(new Received(method, path, query, headers, "", ERROR_PARAM));
                sendEnvelope(exchange, headers, new Reply(ERROR_PARAM, "missing salt", null));
                return;
            }
            text = Envelope.decodeRequest(body, salt);
        }
        JsonObject req = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();

        Reply reply = route(method, path, query, headers, req);
        if (reply == null) {
            record(new Received(method, path, query, headers, text, 404));
            sendPlain(exchange, 404, "not found");
            return;
        }
        record(new Received(method, path, query, headers, text, reply.code));
        sendEnvelope(exchange, headers, reply);
    }

    private Reply route(String method, String path, Map<String, String> query, Map<String, String> headers,
                        JsonObject req) {
        Reply update = forcedUpdate(headers.get("version"));
        switch (method + " " + path) {
            case "GET /api/v1/groups/":
                return update != null ? update : groups();
            case "GET /api/v1/ads/":
                return update != null ? update : ok(data.get("ad_configs"));
            case "POST /api/v1/servers/connect/":
                return update != null ? update : connect(req);
            case "POST /api/v1/servers/smart/":
                return update != null ? update : smart(req);
            case "GET /api/v1/version/":
                return update != null ? update : ok(versionData());
            case "GET /api/v1/notices/":
                return update != null ? update : ok(data.get("notices"));
            case "GET /api/v1/ops/":
                return update != null ? update : ok(data.get("ops"));
            case "GET /api/v1/country/":
                return update != null ? update : country(query.get("server"));
            default:
                return null;
        }
    }

    /** A client older than the data's min_version gets 20004 with the newest version on every call. */
    private Reply forcedUpdate(String clientVersion) {
        JsonObject version = obj(data, "version");
        if (version == null || clientVersion == null || clientVersion.isBlank() || !version.has("min_version")) {
            return null;
        }
        if (compareVersions(clientVersion, version.get("min_version").getAsString()) < 0) {
            return new Reply(FORCE_UPDATE, "update required", versionData());
        }
        return null;
    }

    private JsonObject versionData() {
        JsonObject version = obj(data, "version");
        JsonObject out = new JsonObject();
        if (version != null) {
            for (String key : new String[]{"version", "link", "log"}) {
                if (version.has(key)) {
                    out.add(key, version.get(key));
                }
            }
        }
        return out;
    }

    /** Groups and their servers, without the connection details. */
    private Reply groups() {
        JsonArray groups = arr(data, "groups");
        if (groups == null || groups.size() == 0) {
            return new Reply(NO_SERVER, "no server", null);
        }
        JsonArray out = new JsonArray();
        for (JsonElement g : groups) {
            JsonObject group = g.getAsJsonObject().deepCopy();
            JsonArray items = new JsonArray();
            JsonArray network = arr(group, "network");
            if (network != null) {
                for (JsonElement n : network) {
                    JsonObject item = n.getAsJsonObject().deepCopy();
                    item.remove("accounts");
                    item.remove("load");
                    item.remove("modes");
                    item.remove("full");
                    if (!item.has("g_id")) {
                        item.add("g_id", group.get("g_id"));
                    }
                    items.add(item);
                }
            }
            group.add("network", items);
            out.add(group);
        }
        return ok(out);
    }

    private Reply connect(JsonObject req) {
        String nodeId = str(req, "n_id");
        if (nodeId == null) {
            return new Reply(ERROR_PARAM, "no n_id", null);
        }
        JsonObject node = null;
        for (JsonObject n : nodes()) {
            if (nodeId.equals(n.get("n_id").getAsString())) {
                node = n;
            }
        }
        if (node == null) {
            return new Reply(NO_SERVER, "no server " + nodeId, null);
        }
        if (bool(node, "full")) {
            return new Reply(SERVER_LIMIT, "server limit", null);
        }
        // No purchase or sign-in here: a VIP node is refused as for an unpaid user, whatever "free" says.
        if (node.has("n_l") && node.get("n_l").getAsInt() != 0) {
            return new Reply(USER_EXPIRES, "not a VIP user", null);
        }
        JsonObject conn = usrConn(node, str(req, "mode"));
        if (conn == null) {
            return new Reply(NO_SERVER, "no account for mode " + str(req, "mode"), null);
        }
        return ok(conn);
    }

    /** The least loaded free servers (n_l 0) that are not full and not blocked. */
    private Reply smart(JsonObject req) {
        String mode = str(req, "mode");
        List<String> blocked = new ArrayList<>();
        String blockIp = str(req, "block_ip");
        if (blockIp != null) {
            for (String ip : blockIp.split(",")) {
                blocked.add(ip.trim());
            }
        }
        List<JsonObject> candidates = new ArrayList<>();
        for (JsonObject n : nodes()) {
            boolean vip = n.has("n_l") && n.get("n_l").getAsInt() != 0;
            if (vip || bool(n, "full") || blocked.contains(firstIp(n))) {
                continue;
            }
            JsonObject conn = usrConn(n, mode);
            if (conn != null) {
                candidates.add(conn);
            }
        }
        if (candidates.isEmpty()) {
            return new Reply(NO_SERVER, "no server", null);
        }
        candidates.sort((a, b) -> Float.compare(a.get("load").getAsFloat(), b.get("load").getAsFloat()));
        int count = data.has("smart_count") ? data.get("smart_count").getAsInt() : 3;
        JsonArray out = new JsonArray();
        for (int i = 0; i < Math.min(count, candidates.size()); i++) {
            out.add(candidates.get(i));
        }
        return ok(out);
    }

    /** The country of a server (IPChecker): its ctn, else the data's country. */
    private Reply country(String server) {
        JsonObject out = new JsonObject();
        out.add("country", data.get("country"));
        if (server != null) {
            for (JsonObject n : nodes()) {
                if (server.equals(firstIp(n)) || hasAccountDomain(n, server)) {
                    out.add("country", n.get("ctn"));
                    break;
                }
            }
        }
        return ok(out);
    }

    /** A server's connection details (UsrConn), with the accounts of that mode ("SA": all). */
    private JsonObject usrConn(JsonObject node, String mode) {
        JsonArray accounts = new JsonArray();
        JsonArray all = arr(node, "accounts");
        if (all != null) {
            for (JsonElement a : all) {
                String accMode = str(a.getAsJsonObject(), "mode");
                if (mode == null || "SA".equals(mode) || mode.equals(accMode)) {
                    accounts.add(a.deepCopy());
                }
            }
        }
        if (accounts.size() == 0) {
            return null;
        }
        JsonObject conn = new JsonObject();
        conn.add("accounts", accounts);
        conn.addProperty("ip", firstIp(node));
        conn.addProperty("load", node.has("load") ? node.get("load").getAsFloat() : 0f);
        conn.add("network_name", node.get("n_n"));
        conn.add("network_id", node.get("n_id"));
        conn.add("network_icon", node.get("n_i"));
        conn.add("ctn", node.get("ctn"));
        conn.add("used_mode", node.has("modes") ? node.get("modes").deepCopy() : new JsonArray());
        return conn;
    }

    private List<JsonObject> nodes() {
        List<JsonObject> out = new ArrayList<>();
        JsonArray groups = arr(data, "groups");
        if (groups != null) {
            for (JsonElement g : groups) {
                JsonArray network = arr(g.getAsJsonObject(), "network");
                if (network != null) {
                    for (JsonElement n : network) {
                        out.add(n.getAsJsonObject());
                    }
                }
            }
        }
        return out;
    }

    private static String firstIp(JsonObject node) {
        JsonArray ips = arr(node, "ip_list");
        return ips == null || ips.size() == 0 ? "127.0.0.1" : ips.get(0).getAsString();
    }

    private static boolean hasAccountDomain(JsonObject node, String domain) {
        JsonArray accounts = arr(node, "accounts");
        if (accounts != null) {
            for (JsonElement a : accounts) {
                if (domain.equals(str(a.getAsJsonObject(), "domain"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Reply ok(JsonElement data) {
        return new Reply(OK, "success", data == null ? null : data.deepCopy());
    }

    // ---------------------------------------------------------------------------------------

    private void sendEnvelope(HttpExchange exchange, Map<String, String> headers, Reply reply) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", reply.code);
        envelope.addProperty("message", reply.message);
        envelope.add("data", withSelf(reply.data));
        String json = gson.toJson(envelope);
        log("reply " + json);

        String salt = Envelope.newSalt();
        byte[] out = Envelope.encodeResponse(json, salt);
        Headers responseHeaders = exchange.getResponseHeaders();
        responseHeaders.set("Content-Type", "application/json; charset=UTF-8");
        responseHeaders.set("salt", salt);
        String acceptEncoding = headers.get("accept-encoding");
        if (acceptEncoding != null && acceptEncoding.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                gz.write(out);
            }
            out = zipped.toByteArray();
            responseHeaders.set("Content-Encoding", "gzip");
        }
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void sendPlain(HttpExchange exchange, int status, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** "{self}" in the data stands for this server's base URL. */
    private JsonElement withSelf(JsonElement element) {
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String s = element.getAsString();
            return s.contains("{self}") ? new JsonPrimitive(s.replace("{self}", baseUrl())) : element;
        }
        if (element.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement e : element.getAsJsonArray()) {
                out.add(withSelf(e));
            }
            return out;
        }
        if (element.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                out.add(e.getKey(), withSelf(e.getValue()));
            }
            return out;
        }
        return element;
    }

    private void record(Received r) {
        received.add(r);
        log("got " + r + " headers=" + r.headers);
    }

    private static void log(String message) {
        System.out.println("[stub-server] " + message);
    }

    // ---------------------------------------------------------------------------------------

    /** Compares dotted version names numerically ("1.0.10" > "1.0.9"). */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("[^0-9]+");
        String[] pb = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length && !pa[i].isEmpty() ? Integer.parseInt(pa[i]) : 0;
            int y = i < pb.length && !pb[i].isEmpty() ? Integer.parseInt(pb[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> out = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return out;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static Map<String, String> firstValues(Headers headers) {
        Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (!e.getValue().isEmpty()) {
                out.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().get(0));
            }
        }
        return out;
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() ? e.getAsString() : null;
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }
}
