/*
 * Stand-in for the distribution server, which can't be had. A small HTTP server (JDK HttpServer, loopback only) that
 * serves a publication kept as plain files (see CONTRACT.md for the folder layout), computing every answer from the
 * files at each request. Used by the tests (in-process, port 0) and by hand through main().
 */
package com.allalin.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DistributionServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final String JSON = "application/json; charset=utf-8";
    private static final long ZIP_TIME = 1577836800000L; // fixed entry time, so zips are byte-identical between requests
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final File root;
    private final int requestedPort;
    private final List<String> registeredTokens = Collections.synchronizedList(new ArrayList<>());
    private final List<String> purchases = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> entitlementTokens = Collections.synchronizedMap(new HashMap<>());
    private HttpServer server;
    private ExecutorService executor;

    public DistributionServer(File publicationRoot, int port) {
        this.root = publicationRoot;
        this.requestedPort = port;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "distribution-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Push tokens received by "register", in order. */
    public List<String> registeredTokens() {
        return new ArrayList<>(registeredTokens);
    }

    /** The "purchases" form values received by "purchase", in order (JSON arrays as sent). */
    public List<String> purchases() {
        return new ArrayList<>(purchases);
    }

    /** Entitlement tokens issued by the sign-in, token → username. */
    public Map<String, String> entitlementTokens() {
        return new HashMap<>(entitlementTokens);
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "stubs/server/publication");
        DistributionServer s = new DistributionServer(folder, args.length > 1 ? Integer.parseInt(args[1]) : 8765);
        s.start();
        System.out.println("Distribution server stand-in serving " + folder.getAbsolutePath() + " at " + s.url());
    }

    // ---- routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String[] parts = ex.getRequestURI().getPath().split("/", 4); // "", "api", projectId, call
            if (parts.length < 4 || !parts[1].equals("api")) {
                sendJson(ex, 404, error("Not found"));
                return;
            }
            File dir = new File(root, parts[2]);
            if (!new File(dir, "project.json").isFile()) {
                sendJson(ex, 404, error("Invalid app key"));
                return;
            }
            String projectId = parts[2];
            String call = parts[3];
            Map<String, String> params = params(ex);
            if (call.startsWith("content/")) {
                content(ex, dir, call.substring("content/".length()));
                return;
            }
            if (call.startsWith("images/")) { // the image_library and push attachment pictures, from <project>/images/
                File image = new File(dir, call);
                send(ex, image.isFile() ? 200 : 404, URLConnection.guessContentTypeFromName(call), image.isFile() ? Files.readAllBytes(image.toPath()) : new byte[0]);
                return;
            }
            switch (call) {
                case "application":
                    sendTagged(ex, JSON, GSON.toJson(application(dir, projectId)).getBytes(StandardCharsets.UTF_8));
                    break;
                case "resources":
                    sendTagged(ex, "application/zip", zip(new File(dir, "resources")));
                    break;
                case "download":
                    if (item(dir, params.get("content_item_id")) == null) {
                        sendJson(ex, 404, error("Content item not found"));
                    } else {
                        JsonObject o = new JsonObject();
                        o.addProperty("url", url() + "api/" + projectId + "/content/" + params.get("content_item_id"));
                        sendJson(ex, 200, o);
                    }
                    break;
                case "search":
                    sendJson(ex, 200, search(dir, params.getOrDefault("q", "")));
                    break;
                case "search_database":
                    send(ex, 200, "application/x-sqlite3", searchDatabase(dir));
                    break;
                case "purchase":
                    purchases.add(params.get("purchases"));
                    sendJson(ex, 200, new JsonObject());
                    break;
                case "register":
                    registeredTokens.add(params.get("token"));
                    sendJson(ex, 200, new JsonObject());
                    break;
                case "entitlements":
                    signIn(ex, dir, params);
                    break;
                default:
                    sendJson(ex, 404, error("Not found"));
            }
        } catch (Exception e) {
            sendJson(ex, 500, error(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    // ---- calls

    private JsonObject application(File dir, String projectId) throws IOException {
        JsonObject project = read(new File(dir, "project.json")).getAsJsonObject();
        JsonElement eu = project.get("entitlements_url");
        if (eu == null || eu.isJsonNull() || eu.getAsString().isEmpty()) {
            project.addProperty("entitlements_url", url() + "api/" + projectId + "/entitlements");
        }
        JsonArray items = array(dir, "items.json");
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            if (!item.has("content_size") || item.get("content_size").isJsonNull()) {
                byte[] content = contentBytes(dir, item);
                if (content != null) {
                    item.addProperty("content_size", content.length);
                }
            }
        }
        JsonObject entitlements = new JsonObject();
        entitlements.add("token", null);
        JsonObject o = new JsonObject();
        o.add("project", project);
        o.add("entitlements", entitlements);
        o.add("durations", array(dir, "durations.json"));
        o.add("fonts", array(dir, "fonts.json"));
        o.add("collection_styles", array(dir, "collection_styles.json"));
        o.add("collections", array(dir, "collections.json"));
        o.add("item_styles", array(dir, "item_styles.json"));
        o.add("items", items);
        return o;
    }

    private void content(HttpExchange ex, File dir, String itemId) throws IOException {
        JsonObject item = item(dir, itemId);
        byte[] body = item == null ? null : contentBytes(dir, item);
        if (body == null) {
            sendJson(ex, 404, error("Content not found"));
            return;
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m == null || !m.matches()) {
            send(ex, 200, "application/octet-stream", body);
            return;
        }
        long start = Long.parseLong(m.group(1));
        long end = m.group(2).isEmpty() ? body.length - 1 : Math.min(Long.parseLong(m.group(2)), body.length - 1);
        if (start >= body.length || start > end) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
            send(ex, 416, null, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
        byte[] part = new byte[(int) (end - start + 1)];
        System.arraycopy(body, (int) start, part, 0, part.length);
        send(ex, 206, "application/octet-stream", part);
    }

    private JsonObject search(File dir, String q) throws IOException {
        String needle = q.toLowerCase(Locale.ROOT);
        JsonArray ids = new JsonArray();
        for (JsonElement e : array(dir, "items.json")) {
            JsonObject item = e.getAsJsonObject();
            if (!needle.isEmpty() && (string(item, "title") + "\n" + text(item)).toLowerCase(Locale.ROOT).contains(needle)) {
                ids.add(string(item, "id"));
            }
        }
        JsonObject o = new JsonObject();
        o.add("items", ids);
        return o;
    }

    private byte[] searchDatabase(File dir) throws Exception {
        File db = File.createTempFile("search", ".sqlite");
        try {
            try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db.getAbsolutePath())) {
                c.createStatement().execute("CREATE VIRTUAL TABLE search_index USING fts4(ContentItemUUID, title, text)");
                PreparedStatement insert = c.prepareStatement("INSERT INTO search_index (ContentItemUUID, title, text) VALUES (?, ?, ?)");
                for (JsonElement e : array(dir, "items.json")) {
                    JsonObject item = e.getAsJsonObject();
                    insert.setString(1, string(item, "id"));
                    insert.setString(2, string(item, "title"));
                    insert.setString(3, text(item));
                    insert.executeUpdate();
                }
            }
            return Files.readAllBytes(db.toPath());
        } finally {
            db.delete();
        }
    }

    private void signIn(HttpExchange ex, File dir, Map<String, String> params) throws IOException {
        File readers = new File(dir, "readers.json");
        String password = params.get("password");
        JsonElement expected = readers.isFile() ? read(readers).getAsJsonObject().get(String.valueOf(params.get("username"))) : null;
        if (!"signin".equals(params.get("do")) || password == null || expected == null || !password.equals(expected.getAsString())) {
            sendJson(ex, 401, error("Invalid username or password"));
            return;
        }
        String token = UUID.randomUUID().toString();
        entitlementTokens.put(token, params.get("username"));
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        sendJson(ex, 200, o);
    }

    // ---- publication files

    private static JsonElement read(File f) throws IOException {
        return GSON.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), JsonElement.class);
    }

    private static JsonArray array(File dir, String name) throws IOException {
        File f = new File(dir, name);
        return f.isFile() ? read(f).getAsJsonArray() : new JsonArray();
    }

    private static JsonObject item(File dir, String id) throws IOException {
        for (JsonElement e : array(dir, "items.json")) {
            if (string(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The values of the item's text_library, one per line. */
    private static String text(JsonObject item) {
        JsonElement lib = item.get("text_library");
        if (lib == null || !lib.isJsonObject()) {
            return "";
        }
        return lib.getAsJsonObject().entrySet().stream()
                .filter(en -> !en.getValue().isJsonNull())
                .map(en -> en.getValue().getAsString()).collect(Collectors.joining("\n"));
    }

    /** What content/&lt;itemId&gt; serves: article folders zipped, other types the folder's single file; null when absent. */
    private static byte[] contentBytes(File dir, JsonObject item) throws IOException {
        File c = new File(dir, "content/" + string(item, "id"));
        if (c.isFile()) {
            return Files.readAllBytes(c.toPath());
        }
        if (!c.isDirectory()) {
            return null;
        }
        String type = string(item, "content_type");
        if (type.equals("article") || type.equals("indesign-article") || type.equals("embedded-webviewer")) {
            return zip(c);
        }
        try (Stream<Path> files = Files.list(c.toPath())) {
            Path first = files.filter(Files::isRegularFile).sorted().findFirst().orElse(null);
            return first == null ? null : Files.readAllBytes(first);
        }
    }

    /** Zips a folder's tree (the folder itself is the zip root), in sorted order with fixed times; empty when absent. */
    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            if (folder.isDirectory()) {
                Path base = folder.toPath();
                List<Path> paths;
                try (Stream<Path> walk = Files.walk(base)) {
                    paths = walk.filter(p -> !p.equals(base)).sorted().collect(Collectors.toList());
                }
                for (Path p : paths) {
                    String name = base.relativize(p).toString().replace(File.separatorChar, '/');
                    boolean isDir = Files.isDirectory(p);
                    ZipEntry entry = new ZipEntry(isDir ? name + "/" : name);
                    entry.setTime(ZIP_TIME);
                    zip.putNextEntry(entry);
                    if (!isDir) {
                        zip.write(Files.readAllBytes(p));
                    }
                    zip.closeEntry();
                }
            }
        }
        return bytes.toByteArray();
    }

    // ---- HTTP helpers

    /** Query string values, then form body values (a body value wins). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), map);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), map);
        return map;
    }

    private static void parse(String s, Map<String, String> map) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private static void sendJson(HttpExchange ex, int code, JsonObject body) throws IOException {
        send(ex, code, JSON, GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** 200 with an ETag (hash of the body) and no-cache, or 304 when If-None-Match names that ETag. */
    private static void sendTagged(HttpExchange ex, String type, byte[] body) throws Exception {
        String etag = "\"" + HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(body)) + "\"";
        ex.getResponseHeaders().set("ETag", etag);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        String ifNoneMatch = ex.getRequestHeaders().getFirst("If-None-Match");
        if (ifNoneMatch != null && ifNoneMatch.contains(etag)) {
            ex.sendResponseHeaders(304, -1);
            return;
        }
        send(ex, 200, type, body);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
