/*
 * Stand-in for the app's backend (service.example and the other *.example hosts the app calls for
 * data: feeder, social, user, activity feed, sale form, e-mail validator, app-support file, deep-link
 * and payment-status pages). The real server can't be had here, so this small HTTP server on
 * 127.0.0.1 does the same work on its own data, read at start from stubs/backend/data.json, and
 * keeps everything the app changes (sessions, follows, notifications, invites, carts, purchases,
 * cards, profile edits) in memory. The app reaches it with -Dzalrenia.backend=http://127.0.0.1:PORT/
 * (app/di2/NetworkModule.kt). Built on the JDK's com.sun.net.httpserver and Jackson only; it uses no
 * app class, so it runs inside the test JVM (Backend.start(0)) or alone (main).
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.*;
import java.nio.file.*;
import java.time.*;
import java.time.format.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

public final class Backend {

    /** A handler gets the request and returns an ObjectNode (sent as 200 JSON) or a Res. */
    interface Handler { Object handle(Req r); }

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Handler> routes = new HashMap<>();
    private static final Pattern SHARE = Pattern.compile("/services/social/([a-z_]+)/v1/(shareWithAllFollowers|shareWithSelected)");
    final Store store;
    private final Social social;
    private final Web web;
    private final String url;

    private Backend(int port, File data) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        store = new Store(Store.M.readTree(data), url);
        SaleForm sale = new SaleForm(store);
        Feeder feeder = new Feeder(store, sale);
        social = new Social(store);
        Users users = new Users(store);
        web = new Web(store, sale);

        get("/services/feeder/v1/events", feeder::events);
        get("/services/feeder/v1/performers.json", feeder::performers);
        get("/services/feeder/v1/venues.json", feeder::venues);
        get("/services/feeder/v1/categories", feeder::categories);
        get("/services/feeder/v1/localities", feeder::localities);
        get("/services/feeder/v2/sales", feeder::sales);
        get("/services/entities/v1/users", feeder::userCounts);

        post("/services/social/v1/follow/follow", social::follow);
        post("/services/social/v1/follow/approveRequest", social::approveRequest);
        post("/services/social/follow/v2/fbAutoFollow", social::fbAutoFollow);
        get("/services/social/follow/v2/liked", social::liked);
        get("/services/social/v1/follow/following", social::following);
        get("/services/social/v1/follow/followers", social::followers);
        get("/services/social/v1/user/search", social::search);
        get("/services/social/v1/user/searchInFriends", social::searchInFriends);
        get("/services/social/v1/user/friends", social::friends);
        get("/services/social/v1/user/followRequests", social::followRequests);
        get("/services/social/v1/notifications/list", social::notifications);
        post("/services/social/v1/notifications/markSeen", social::markSeen);
        get("/services/social/v1/notifications/settings", social::notificationSettings);
        post("/services/user/settings/v1/notifications", social::setNotificationSetting);
        get("/services/social/v1/feed/welcomeMessage", social::welcomeMessage);
        post("/services/social/v1/feed/welcomeMessage", social::enableWelcomeMessage);
        get("/services/activityfeed/v2/feedprivate", r -> social.feed(r, true));
        get("/services/activityfeed/v2/feedpublic", r -> social.feed(r, false));
        get("/services/social/v1/user/inviteCounts", social::inviteCounts);
        get("/services/social/v1/user/sharedList", social::sharedList);

        post("/services/user/auth/v1/login", users::login);
        post("/services/user/v1/oauth/google", r -> users.oauth(r, "google"));
        post("/services/user/v1/oauth/facebook", r -> users.oauth(r, "facebook"));
        post("/services/user/v1/oauth/facebook/disconnect", users::disconnectFacebook);
        get("/services/user/v2/profile", users::profile);
        get("/services/user/profile/v2/get", users::profileOf);
        post("/services/user/profile/v2/update", users::update);
        post("/services/user/profile/v1/visibility", users::visibility);
        post("/services/user/profile/v1/marketingAgreed", users::marketingAgreed);
        post("/services/user/image/v2/upload", users::uploadImage);
        post("/services/user/image/v2/delete", users::deleteImage);
        post("/services/user/v1/device", users::registerDevice);
        post("/services/user/v1/deleteDevice", users::deleteDevice);
        post("/services/user/account/v1/updateLastActivity", users::lastActivity);
        get("/services/user/v1/accountExists", users::accountExists);
        post("/services/user/v1/registerEmail", users::registerEmail);
        get("/services/user/v1/lostPassword", users::lostPassword);
        post("/legacy/forms/registration/v2/validate", users::validateInput);
        post("/legacy/forms/registration/submit", users::submitRegistration);

        post("/services/saleform/sale/v1/select", sale::select);
        post("/services/saleform/sale/v1/selectTickets", sale::selectTickets);
        post("/services/saleform/sale/v1/deselect", sale::deselect);
        post("/services/saleform/sale/v1/passcode", sale::passcode);
        get("/services/saleform/purchase/v1/state", sale::state);
        post("/services/saleform/purchase/v1/check", sale::check);
        post("/services/saleform/purchase/v1/purchase", sale::purchase);
        post("/services/saleform/purchase/v1/release", sale::release);
        get("/services/saleform/purchase/v1/promoCode", sale::promoCode);
        post("/services/saleform/voucher/v1/apply", sale::applyVoucher);
        get("/services/saleform/voucher/v1/get", sale::getVoucher);
        get("/services/saleform/purchase/v2/list", sale::tickets);
        get("/services/saleform/purchase/v2/get", sale::ticket);
        get("/services/saleform/card/v1/list", sale::cards);
        post("/services/saleform/card/v1/delete", sale::deleteCard);

        get("/php-email-validator", web::validateEmail);
        get("/.well-known/app-support.json", web::appSupport);
        get("/_outbox", web::outbox);

        server.createContext("/", this::exchange);
        server.setExecutor(pool);
        server.start();
    }

    private void get(String path, Handler h) { routes.put("GET " + path, h); }
    private void post(String path, Handler h) { routes.put("POST " + path, h); }

    /** Starts the server on the port (0 picks a free one), with the data file found as dataFile() says. */
    public static Backend start(int port) {
        try {
            return new Backend(port, dataFile());
        } catch (IOException e) {
            throw new IllegalStateException("backend could not start", e);
        }
    }

    /** The base URL, "http://127.0.0.1:PORT/", to give the app as -Dzalrenia.backend. */
    public String url() { return url; }

    /** The push device tokens the user has registered (what the app sent), for tests to read. */
    public Set<String> devices(long user) {
        synchronized (store) {
            return new HashSet<>(store.devices.getOrDefault(user, Set.of()));
        }
    }

    /** What a purchase was charged, in cents (after promo codes and vouchers), for tests to read. */
    public long charged(long purchase) {
        synchronized (store) {
            return store.purchases.get(purchase).path("totalCents").asLong();
        }
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(b.url());
    }

    /** The property zalrenia.backend.data, else stubs/backend/data.json in or above the working directory. */
    static File dataFile() throws IOException {
        String p = System.getProperty("zalrenia.backend.data");
        if (p != null) return new File(p);
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/backend/data.json");
            if (f.isFile()) return f;
        }
        try (InputStream in = Backend.class.getResourceAsStream("data.json")) {
            if (in == null) throw new IOException("stubs/backend/data.json not found");
            File tmp = File.createTempFile("backend-data", ".json");
            tmp.deleteOnExit();
            Files.write(tmp.toPath(), in.readAllBytes());
            return tmp;
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req r = new Req(ex);
            Object out;
            synchronized (store) {
                out = route(r);
            }
            res = out instanceof Res ? (Res) out : Res.json(200, out == null ? store.ok() : (ObjectNode) out);
            if (r.method.equals("GET") && res.status == 200) res = conditional(r, res);
        } catch (ApiError e) {
            res = Res.json(e.status, e.body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            res = Res.json(500, Store.error(500, String.valueOf(e)));
        }
        for (Map.Entry<String, List<String>> h : res.headers.entrySet())
            for (String v : h.getValue()) ex.getResponseHeaders().add(h.getKey(), v);
        if (res.contentType != null) ex.getResponseHeaders().set("Content-Type", res.contentType);
        boolean empty = res.body == null || res.body.length == 0 || res.status == 304;
        ex.sendResponseHeaders(res.status, empty ? -1 : res.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (!empty) os.write(res.body);
        }
    }

    private Object route(Req r) {
        Handler h = routes.get(r.method + " " + r.path);
        if (h != null) return h.handle(r);
        Matcher m = SHARE.matcher(r.path);
        if (m.matches() && r.method.equals("POST"))
            return social.share(r, m.group(1), m.group(2).equals("shareWithAllFollowers"));
        if (r.method.equals("GET")) return web.page(r);
        throw new ApiError(404, "No such endpoint: " + r.method + " " + r.path);
    }

    private static final DateTimeFormatter HTTP_DATE = DateTimeFormatter.RFC_1123_DATE_TIME;

    /** ETag / If-None-Match and Last-Modified / If-Modified-Since for GET answers; the app handles 304. */
    private Res conditional(Req r, Res res) {
        String etag = "\"" + Integer.toHexString(Arrays.hashCode(res.body)) + "\"";
        long modified = store.lastChange / 1000 * 1000;
        res.header("ETag", etag).header("Cache-Control", "no-cache")
                .header("Last-Modified", HTTP_DATE.format(ZonedDateTime.ofInstant(Instant.ofEpochMilli(modified), ZoneOffset.UTC)));
        String inm = r.header("If-None-Match");
        boolean notModified = inm != null ? inm.equals(etag) : false;
        String ims = r.header("If-Modified-Since");
        if (inm == null && ims != null) {
            try {
                notModified = ZonedDateTime.parse(ims, HTTP_DATE).toInstant().toEpochMilli() >= modified;
            } catch (RuntimeException ignored) {
            }
        }
        if (notModified) res.status = 304;
        return res;
    }

    /** An error answer: the status and a JSON body ({status, message} unless given). */
    static final class ApiError extends RuntimeException {
        final int status;
        final ObjectNode body;

        ApiError(int status, String message) { this(status, Store.error(status, message)); }

        ApiError(int status, ObjectNode body) {
            super(body.path("message").asText(null));
            this.status = status;
            this.body = body;
        }
    }

    /** A whole answer: status, headers and body. */
    static final class Res {
        int status;
        byte[] body;
        String contentType;
        final Map<String, List<String>> headers = new LinkedHashMap<>();

        static Res json(int status, JsonNode node) {
            Res r = new Res();
            r.status = status;
            try {
                r.body = Store.M.writeValueAsBytes(node);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            r.contentType = "application/json; charset=utf-8";
            return r;
        }

        static Res bytes(int status, byte[] body, String contentType) {
            Res r = new Res();
            r.status = status;
            r.body = body;
            r.contentType = contentType;
            return r;
        }

        Res header(String name, String value) {
            if (value != null) headers.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            return this;
        }
    }

    /** One request: method, decoded path, query and form parameters, body and cookies. */
    static final class Req {
        final HttpExchange ex;
        final String method;
        final String path;
        final String rawQuery;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final byte[] body;
        final Map<String, String> cookies = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod().toUpperCase();
            path = ex.getRequestURI().getPath();
            rawQuery = ex.getRequestURI().getRawQuery();
            parse(rawQuery);
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            String ct = header("Content-Type");
            if (ct != null && ct.startsWith("application/x-www-form-urlencoded"))
                parse(new String(body, StandardCharsets.UTF_8));
            String c = header("Cookie");
            if (c != null) for (String part : c.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
        }

        private void parse(String q) {
            if (q == null || q.isEmpty()) return;
            for (String pair : q.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = dec(eq < 0 ? pair : pair.substring(0, eq));
                String v = eq < 0 ? "" : dec(pair.substring(eq + 1));
                params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
        }

        private static String dec(String s) {
            try {
                return URLDecoder.decode(s, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return s;
            }
        }

        String header(String name) { return ex.getRequestHeaders().getFirst(name); }

        String p(String name) {
            List<String> v = params.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        List<String> all(String name) { return params.getOrDefault(name, List.of()); }

        String need(String name) {
            String v = p(name);
            if (v == null || v.isEmpty()) throw new ApiError(400, "Missing parameter " + name);
            return v;
        }

        Long optLong(String name) {
            String v = p(name);
            if (v == null || v.isEmpty()) return null;
            try {
                return Long.parseLong(v);
            } catch (NumberFormatException e) {
                throw new ApiError(400, "Not a number: " + name);
            }
        }

        long id(String name) {
            need(name);
            return optLong(name);
        }

        List<Long> ids(String name) {
            List<Long> out = new ArrayList<>();
            for (String v : all(name)) for (String s : v.split(",")) {
                if (s.isBlank()) continue;
                try {
                    out.add(Long.parseLong(s.trim()));
                } catch (NumberFormatException e) {
                    throw new ApiError(400, "Not a number: " + name);
                }
            }
            return out;
        }

        int page() {
            Long p = optLong("page");
            return p == null || p < 1 ? 1 : p.intValue();
        }

        Boolean bool(String name) {
            String v = p(name);
            return v == null || v.isEmpty() ? null : Boolean.valueOf(v.equals("1") || v.equalsIgnoreCase("true"));
        }

        JsonNode json() {
            try {
                JsonNode n = Store.M.readTree(body);
                if (n == null || !n.isObject()) throw new ApiError(400, "Expected a JSON object");
                return n;
            } catch (IOException e) {
                throw new ApiError(400, "Malformed JSON");
            }
        }

        /** The first part of a multipart/form-data body, or null. */
        byte[] firstPart() {
            String b = new String(body, StandardCharsets.ISO_8859_1);
            int head = b.indexOf("\r\n\r\n"), end = b.indexOf("\r\n--", head + 4);
            return !b.startsWith("--") || head < 0 ? null : b.substring(head + 4, end < 0 ? b.length() : end).getBytes(StandardCharsets.ISO_8859_1);
        }
    }
}
