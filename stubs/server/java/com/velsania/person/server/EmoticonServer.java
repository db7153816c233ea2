/*
 * Stand-in for the app's server, used by tests and the start command. It is a small working
 * replacement built on the JDK's com.sun.net.httpserver: it answers the app's channel API from the
 * catalogue in the test resource emoticon-server.json, keeps favourites, feedback and counters in
 * memory, and serves the images and pages under images/ and pages/ on the test classpath.
 */
package com.velsania.person.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EmoticonServer {
    /** Non-zero envelope codes: unknown channel, missing or malformed parameter, unknown id. */
    static final int CODE_UNKNOWN_CHANNEL = 1, CODE_BAD_PARAMETER = 2, CODE_UNKNOWN_ID = 3;
    private static final String API = "/api/v1/channels/";
    private static final Pattern PACK_EMOTICONS = Pattern.compile("emoticon-packs/([^/]+)/emoticons");
    private static final Pattern FILE_NAME = Pattern.compile("[A-Za-z0-9_-][A-Za-z0-9._-]*");
    private static final Set<String> KNOWN = Set.of("", "emoticons", "emoticons/favorites", "emoticons/shares",
            "emoticons/downloads", "emoticon-packs", "emoticon-packs/favorites", "feedback", "android-version");

    private final HttpServer http;
    private final ExecutorService pool;
    private final Catalogue data;
    private final Map<Integer, Catalogue.Emoticon> emoticons = new LinkedHashMap<>();
    private final Map<Integer, Catalogue.Pack> packs = new LinkedHashMap<>();
    private final List<Catalogue.Emoticon> byRank;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final ConcurrentLinkedQueue<String> paths = new ConcurrentLinkedQueue<>(); // every request path
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();
    private final List<String[]> feedback = new CopyOnWriteArrayList<>();
    private final Map<Integer, AtomicInteger> shares = new ConcurrentHashMap<>();
    private final Map<Integer, AtomicInteger> downloads = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private volatile String[] androidVersion; // {version, url}; null: the data file's entry

    private EmoticonServer(Catalogue data) throws IOException {
        this.data = data;
        for (Catalogue.Pack p : data.packs) packs.put(p.id, p);
        for (Catalogue.Emoticon e : data.emoticons) {
            if (!packs.containsKey(e.pack)) throw new IllegalStateException("emoticon " + e.id + ": no pack " + e.pack);
            requireFile("images/" + e.file);
            emoticons.put(e.id, e);
        }
        for (int id : data.userEmoticons) {
            if (!emoticons.containsKey(id)) throw new IllegalStateException("user emoticon " + id + " is not in the catalogue");
        }
        for (Catalogue.Pack p : data.packs) requireFile("images/" + p.cover);
        for (Catalogue.Slide s : data.slides) requireFile("images/" + s.image);
        byRank = new ArrayList<>(data.emoticons);
        byRank.sort(Comparator.comparingInt(e -> e.rank));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "emoticon-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Loads the catalogue from the classpath and starts serving on a free port of 127.0.0.1. */
    public static EmoticonServer start() throws IOException {
        try (InputStream in = EmoticonServer.class.getResourceAsStream("/emoticon-server.json")) {
            if (in == null) throw new IOException("emoticon-server.json is not on the classpath");
            EmoticonServer server = new EmoticonServer(
                    new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Catalogue.class));
            server.http.start();
            return server;
        }
    }

    /** Start command: serves until the process is stopped. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- test hooks ----

    public int requestCount(String pathPrefix) {
        int n = 0;
        for (String path : paths) if (path.startsWith(pathPrefix)) n++;
        return n;
    }

    public List<String[]> feedback() {
        return new ArrayList<>(feedback);
    }

    public int shares(int emoticonId) {
        AtomicInteger n = shares.get(emoticonId);
        return n == null ? 0 : n.get();
    }

    public int downloads(int emoticonId) {
        AtomicInteger n = downloads.get(emoticonId);
        return n == null ? 0 : n.get();
    }

    public void setAndroidVersion(String version, String url) {
        androidVersion = new String[]{version, url};
    }

    /** Requests whose path starts with pathPrefix answer httpStatus with an empty body; null clears all. */
    public void failWith(String pathPrefix, int httpStatus) {
        if (pathPrefix == null) failures.clear();
        else if (httpStatus <= 0) failures.remove(pathPrefix);
        else failures.put(pathPrefix, httpStatus);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            paths.add(path);
            Integer failure = failure(path);
            if (failure != null) {
                ex.sendResponseHeaders(failure, -1);
            } else if (path.startsWith("/images/")) {
                serveFile(ex, "images/", path.substring(8));
            } else if (path.startsWith("/pages/")) {
                serveFile(ex, "pages/", path.substring(7));
            } else if (path.startsWith(API)) {
                api(ex, path.substring(API.length()));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Integer failure(String path) {
        String best = null;
        for (String prefix : failures.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) best = prefix;
        }
        return best == null ? null : failures.get(best);
    }

    private void serveFile(HttpExchange ex, String folder, String name) throws IOException {
        byte[] body = FILE_NAME.matcher(name).matches() ? file(folder + name) : null;
        if (body == null || !(ex.getRequestMethod().equals("GET") || ex.getRequestMethod().equals("HEAD"))) {
            send(ex, body == null ? 404 : 405, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        send(ex, 200, type, body);
    }

    private byte[] file(String resource) {
        return files.computeIfAbsent(resource, r -> {
            try (InputStream in = EmoticonServer.class.getResourceAsStream("/" + r)) {
                return in == null ? null : in.readAllBytes();
            } catch (IOException e) {
                return null;
            }
        });
    }

    private void requireFile(String resource) {
        if (EmoticonServer.class.getResource("/" + resource) == null) {
            throw new IllegalStateException("missing resource " + resource);
        }
    }

    private void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) ex.getResponseBody().write(body);
    }

    private void api(HttpExchange ex, String rest) throws IOException {
        int slash = rest.indexOf('/');
        String channel = slash < 0 ? rest : rest.substring(0, slash);
        String sub = slash < 0 ? "" : rest.substring(slash + 1);
        Matcher packMatch = PACK_EMOTICONS.matcher(sub);
        String route = packMatch.matches() ? "emoticon-packs/{id}/emoticons" : sub;
        if (!KNOWN.contains(route) && !packMatch.matches()) {
            send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String method = ex.getRequestMethod();
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        Map<String, String> body = method.equals("POST")
                ? form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)) : Map.of();
        Session session = session(ex);
        JsonObject envelope = new JsonObject();
        try {
            if (!channel.equals(data.channel)) throw new Bad(CODE_UNKNOWN_CHANNEL, "Unknown channel " + channel);
            Reply reply = switch (method + " " + route) {
                case "GET " -> new Reply("ok", home());
                case "GET emoticons" -> new Reply("ok", page(query, byRank, this::emoticonJson));
                case "GET emoticon-packs" -> new Reply("ok", page(query, data.packs, this::packJson));
                case "GET emoticon-packs/{id}/emoticons" -> new Reply("ok",
                        page(query, packEmoticons(pack(packMatch.group(1)).id), this::emoticonJson));
                case "GET emoticons/favorites" -> new Reply("ok",
                        page(query, session.list(session.emoticons, emoticons), this::emoticonJson));
                case "GET emoticon-packs/favorites" -> new Reply("ok",
                        page(query, session.list(session.packs, packs), this::packJson));
                case "POST emoticons/favorites" -> favourite(session.emoticons, emoticon(body.get("id")).id, true);
                case "DELETE emoticons/favorites" -> favourite(session.emoticons, emoticon(query.get("id")).id, false);
                case "POST emoticon-packs/favorites" -> favourite(session.packs, pack(body.get("id")).id, true);
                case "DELETE emoticon-packs/favorites" -> favourite(session.packs, pack(query.get("id")).id, false);
                case "POST emoticons/shares" -> count(shares, emoticon(body.get("id")).id, "Share counted");
                case "POST emoticons/downloads" -> count(downloads, emoticon(body.get("id")).id, "Download counted");
                case "POST feedback" -> feedback(body.get("content"), body.get("contact"));
                case "GET android-version" -> new Reply("ok", version());
                default -> null;
            };
            if (reply == null) {
                send(ex, 405, "text/plain; charset=utf-8", "Method not allowed".getBytes(StandardCharsets.UTF_8));
                return;
            }
            envelope.addProperty("code", 0);
            envelope.addProperty("msg", reply.msg);
            envelope.add("result", reply.result);
        } catch (Bad bad) {
            envelope.addProperty("code", bad.code);
            envelope.addProperty("msg", bad.getMessage());
            envelope.add("result", null);
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    /** The caller's session from its SESSION cookie, or a new one announced with Set-Cookie. */
    private Session session(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String part : header.split(";")) {
                String cookie = part.trim();
                Session known = cookie.startsWith("SESSION=") ? sessions.get(cookie.substring(8)) : null;
                if (known != null) return known;
            }
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder id = new StringBuilder();
        for (byte b : bytes) id.append(String.format("%02x", b));
        Session created = new Session();
        sessions.put(id.toString(), created);
        ex.getResponseHeaders().add("Set-Cookie", "SESSION=" + id + "; Path=/; Max-Age=86400");
        return created;
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw == null || raw.isEmpty()) return values;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            values.putIfAbsent(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    // ---- API work ----

    private JsonObject home() {
        JsonObject home = new JsonObject();
        JsonArray slides = new JsonArray();
        for (Catalogue.Slide s : data.slides) {
            JsonObject slide = new JsonObject();
            slide.addProperty("id", s.id);
            slide.addProperty("title", s.title);
            slide.addProperty("jumpUrl", s.page != null ? baseUrl() + "pages/" + s.page : String.valueOf(s.pack));
            slide.addProperty("url", image(s.image));
            slides.add(slide);
        }
        home.add("slideShows", slides);
        JsonArray wrappers = new JsonArray();
        for (Catalogue.Pack p : data.packs) {
            JsonObject wrapper = new JsonObject();
            wrapper.add("emoticonPack", packJson(p));
            List<Catalogue.Emoticon> inPack = packEmoticons(p.id);
            wrapper.add("emoticons", array(inPack.subList(0, Math.min(data.homeEmoticonsPerPack, inPack.size())), this::emoticonJson));
            wrappers.add(wrapper);
        }
        home.add("emoticonWrappers", wrappers);
        List<Catalogue.Emoticon> user = new ArrayList<>();
        for (int id : data.userEmoticons) user.add(emoticons.get(id));
        home.add("emoticons", array(user, this::emoticonJson));
        return home;
    }

    private <T> JsonObject page(Map<String, String> query, List<T> items, Function<T, JsonElement> json) {
        int page = number(query, "page", 0), size = number(query, "size", 20);
        if (page < 0 || size < 1) throw new Bad(CODE_BAD_PARAMETER, "page must be 0 or more and size 1 or more");
        int total = items.size(), pages = (total + size - 1) / size;
        long from = Math.min((long) page * size, total);
        List<T> content = items.subList((int) from, (int) Math.min(from + size, total));
        JsonObject list = new JsonObject();
        list.add("content", array(content, json));
        list.addProperty("number", page);
        list.addProperty("size", size);
        list.addProperty("totalElements", total);
        list.addProperty("totalPages", pages);
        list.addProperty("first", page == 0);
        list.addProperty("last", page >= pages - 1);
        list.addProperty("numberOfElements", content.size());
        list.add("sort", new JsonArray());
        return list;
    }

    private static int number(Map<String, String> query, String name, int fallback) {
        String value = query.get(name);
        if (value == null || value.isEmpty()) return fallback;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new Bad(CODE_BAD_PARAMETER, name + " must be a number");
        }
    }

    private static <T> JsonArray array(List<T> items, Function<T, JsonElement> json) {
        JsonArray array = new JsonArray();
        for (T item : items) array.add(json.apply(item));
        return array;
    }

    private List<Catalogue.Emoticon> packEmoticons(int packId) {
        List<Catalogue.Emoticon> inPack = new ArrayList<>();
        for (Catalogue.Emoticon e : data.emoticons) if (e.pack == packId) inPack.add(e);
        return inPack;
    }

    private Catalogue.Emoticon emoticon(String id) {
        Catalogue.Emoticon e = emoticons.get(id(id, "emoticon"));
        if (e == null) throw new Bad(CODE_UNKNOWN_ID, "Unknown emoticon id " + id.trim());
        return e;
    }

    private Catalogue.Pack pack(String id) {
        Catalogue.Pack p = packs.get(id(id, "pack"));
        if (p == null) throw new Bad(CODE_UNKNOWN_ID, "Unknown pack id " + id.trim());
        return p;
    }

    private static int id(String id, String kind) {
        if (id == null || id.trim().isEmpty()) throw new Bad(CODE_BAD_PARAMETER, "Missing " + kind + " id");
        try {
            return Integer.parseInt(id.trim());
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE; // no such id
        }
    }

    private String image(String file) {
        return baseUrl() + "images/" + file;
    }

    private JsonElement emoticonJson(Catalogue.Emoticon e) {
        JsonObject json = new JsonObject();
        json.addProperty("id", e.id);
        json.addProperty("name", e.name);
        json.addProperty("displayUrl", image(e.file));
        json.addProperty("downloadUrl", image(e.file));
        json.addProperty("isGIF", e.isGIF);
        return json;
    }

    private JsonElement packJson(Catalogue.Pack p) {
        JsonObject json = new JsonObject();
        json.addProperty("id", p.id);
        json.addProperty("url", image(p.cover));
        json.addProperty("name", p.name);
        json.addProperty("source", p.source);
        return json;
    }

    private static Reply favourite(Set<Integer> favourites, int id, boolean add) {
        synchronized (favourites) {
            if (add) return new Reply(favourites.add(id) ? "Added to favourites" : "Already in favourites", null);
            return new Reply(favourites.remove(id) ? "Removed from favourites" : "Not in favourites", null);
        }
    }

    private static Reply count(Map<Integer, AtomicInteger> counters, int id, String msg) {
        counters.computeIfAbsent(id, k -> new AtomicInteger()).incrementAndGet();
        return new Reply(msg, null);
    }

    private Reply feedback(String content, String contact) {
        if (content == null || content.trim().isEmpty()) throw new Bad(CODE_BAD_PARAMETER, "Feedback content is empty");
        if (contact == null || contact.trim().isEmpty()) throw new Bad(CODE_BAD_PARAMETER, "Contact is empty");
        feedback.add(new String[]{content.trim(), contact.trim()});
        return new Reply("Thanks for your feedback", null);
    }

    private JsonObject version() {
        String[] set = androidVersion;
        JsonObject json = new JsonObject();
        json.addProperty("version", set != null ? set[0] : data.androidVersion.version);
        json.addProperty("url", set != null ? set[1] : baseUrl() + "download/" + data.androidVersion.file);
        json.addProperty("content", data.androidVersion.content);
        return json;
    }

    private record Reply(String msg, JsonElement result) {
    }

    private static final class Bad extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Bad(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One caller's favourites, each in the order added. */
    private static final class Session {
        final Set<Integer> emoticons = new LinkedHashSet<>();
        final Set<Integer> packs = new LinkedHashSet<>();

        <T> List<T> list(Set<Integer> ids, Map<Integer, T> byId) {
            List<T> items = new ArrayList<>();
            synchronized (ids) {
                for (int id : ids) items.add(byId.get(id));
            }
            return items;
        }
    }
}
