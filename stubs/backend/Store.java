/*
 * Part of the stand-in for the app's backend (see Backend.java): the data read from data.json, the
 * state the app's calls change, and the JSON shapes of the app's model classes
 * (net/zalrenia/core/domain/**) built from them.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.*;
import java.text.*;
import java.time.*;
import java.time.format.*;
import java.util.*;
import java.util.regex.*;

final class Store {
    static final ObjectMapper M = new ObjectMapper();
    static final String[] FOLLOW_TYPES = {"USER", "VENUE", "PERFORMER", "SCHEDULE"};

    final JsonNode data;
    final String base;   // this server, for uploaded images
    final String web;    // the web front-end host of the deep links
    final ZoneId zone;
    final LocalDate day0;
    long lastChange = now();
    private long seq = 100_000;

    final Map<Long, ObjectNode> countries = new LinkedHashMap<>(), cities = new LinkedHashMap<>(),
            categories = new LinkedHashMap<>(), genres = new LinkedHashMap<>(), venues = new LinkedHashMap<>(),
            performers = new LinkedHashMap<>(), events = new LinkedHashMap<>(), schedules = new LinkedHashMap<>(),
            sales = new LinkedHashMap<>(), users = new LinkedHashMap<>();
    final Map<String, ObjectNode> vouchers = new LinkedHashMap<>();

    // state changed by the app's calls
    final Map<String, Long> sessions = new HashMap<>();
    final Map<Long, Map<String, Set<Long>>> follows = new HashMap<>();
    final Map<Long, Set<Long>> requests = new HashMap<>();        // user -> users asking to follow
    final List<ObjectNode> notifications = new ArrayList<>();
    final List<ObjectNode> activities = new ArrayList<>();
    final List<ObjectNode> invites = new ArrayList<>();
    final List<ObjectNode> mails = new ArrayList<>();
    final Map<Long, List<ObjectNode>> cards = new HashMap<>();
    final Map<Long, Map<String, String>> settings = new HashMap<>();
    final Map<Long, String> welcome = new HashMap<>();
    final Map<Long, Set<String>> devices = new HashMap<>();
    final Map<Long, byte[]> images = new HashMap<>();
    final Map<Long, List<ObjectNode>> visits = new HashMap<>();
    final Map<String, ObjectNode> registrations = new HashMap<>(); // hash -> {email, kind}
    final Map<String, ObjectNode> carts = new LinkedHashMap<>();    // purchaseHash -> cart
    final Map<Long, ObjectNode> purchases = new LinkedHashMap<>();  // completed purchases
    final Map<Long, Set<Long>> unlockedSales = new HashMap<>();     // user (0 = anonymous) -> sales

    Store(JsonNode data, String base) {
        this.data = data;
        this.base = base;
        this.web = data.path("web").asText("https://app.example/");
        this.zone = ZoneId.of(data.path("timezone").asText("Europe/Prague"));
        this.day0 = LocalDate.now(zone);
        index("countries", countries);
        index("cities", cities);
        index("categories", categories);
        index("genres", genres);
        index("venues", venues);
        index("performers", performers);
        for (JsonNode e : data.path("events")) {
            ObjectNode ev = e.deepCopy();
            ev.put("addedMs", time(ev.path("added").asText("-0d")));
            events.put(ev.path("id").asLong(), ev);
            for (JsonNode s : e.path("schedules")) {
                ObjectNode sc = s.deepCopy();
                sc.put("event", ev.path("id").asLong());
                sc.put("startMs", time(sc.path("start").asText()));
                if (sc.hasNonNull("end")) sc.put("endMs", time(sc.path("end").asText()));
                schedules.put(sc.path("id").asLong(), sc);
            }
            ev.remove("schedules");
        }
        for (JsonNode s : data.path("sales")) {
            ObjectNode sale = s.deepCopy();
            sale.put("startMs", time(sale.path("start").asText("-0d")));
            sales.put(sale.path("id").asLong(), sale);
            ObjectNode sc = schedules.get(sale.path("schedule").asLong());
            if (sc != null) sc.put("sale", sale.path("id").asLong());     // the schedule carries its sale
        }
        for (JsonNode v : data.path("vouchers")) vouchers.put(v.path("code").asText().toUpperCase(), v.deepCopy());
        for (JsonNode u : data.path("users")) {
            ObjectNode user = u.deepCopy();
            long id = user.path("id").asLong();
            users.put(id, user);
            for (String t : FOLLOW_TYPES) for (JsonNode f : u.path("follows").path(t)) followSet(id, t).add(f.asLong());
            for (JsonNode r : u.path("requested")) requests.computeIfAbsent(r.asLong(), k -> new LinkedHashSet<>()).add(id);
            List<ObjectNode> list = cards.computeIfAbsent(id, k -> new ArrayList<>());
            for (JsonNode c : u.path("cards")) list.add(c.deepCopy());
            user.remove("follows");
            user.remove("requested");
            user.remove("cards");
        }
        for (JsonNode a : data.path("activities"))
            activity(a.path("user").asLong(), a.path("verb").asText(), a.path("type").asText(), a.path("id").asLong(), time(a.path("at").asText()));
        for (JsonNode n : data.path("notifications"))
            notify(n.path("user").asLong(), n.path("kind").asText(), n.path("type").asText(), n.path("id").asLong(), null, time(n.path("at").asText()));
    }

    private void index(String key, Map<Long, ObjectNode> into) {
        for (JsonNode n : data.path(key)) into.put(n.path("id").asLong(), n.deepCopy());
    }

    long nextId() { return ++seq; }

    /** The wall clock read through java.time: the test JVM swaps System.currentTimeMillis for its own clock. */
    static long now() { return Instant.now().toEpochMilli(); }

    void touch() { lastChange = Math.max(Store.now(), lastChange + 1); }

    static String token() { return UUID.randomUUID().toString().replace("-", ""); }

    // ---- time

    private static final Pattern REL = Pattern.compile("([+-]\\d+)d(?:\\s+(\\d{1,2}):(\\d{2}))?");
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
    private static final DateTimeFormatter LOCAL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** "+2d 20:00" (days from the start day, local time), "2025-05-01" or an ISO date-time. */
    long time(String s) {
        Matcher m = REL.matcher(s.trim());
        if (m.matches()) {
            LocalDateTime t = day0.plusDays(Long.parseLong(m.group(1))).atStartOfDay();
            if (m.group(2) != null) t = t.withHour(Integer.parseInt(m.group(2))).withMinute(Integer.parseInt(m.group(3)));
            return t.atZone(zone).toInstant().toEpochMilli();
        }
        if (s.length() == 10) return LocalDate.parse(s).atStartOfDay(zone).toInstant().toEpochMilli();
        try {
            return OffsetDateTime.parse(s).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            return LocalDateTime.parse(s).atZone(zone).toInstant().toEpochMilli();
        }
    }

    String iso(long ms) { return ISO.format(OffsetDateTime.ofInstant(Instant.ofEpochMilli(ms), zone)); }

    /** The app's DateParser form: local time in this server's zone, sent as the schedules' "timezone". */
    String local(long ms) { return LOCAL.format(OffsetDateTime.ofInstant(Instant.ofEpochMilli(ms), zone)); }

    long dayStart(LocalDate d) { return d.atStartOfDay(zone).toInstant().toEpochMilli(); }

    LocalDate today() { return LocalDate.now(zone); }

    /** When a schedule is over: its end, else the end of its day when the hour is ignored, else its start. */
    long endOf(ObjectNode s) {
        if (s.has("endMs")) return s.path("endMs").asLong();
        long start = s.path("startMs").asLong();
        return s.path("hourIgnored").asBoolean() ? start + 86_400_000L : start;
    }

    boolean upcoming(ObjectNode s) { return endOf(s) >= Store.now(); }

    static String norm(String s) {
        return s == null ? "" : Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
    }

    // ---- answers

    ObjectNode ok() {
        ObjectNode n = M.createObjectNode();
        n.put("status", 200);
        return n;
    }

    static ObjectNode error(int status, String message) {
        ObjectNode n = M.createObjectNode();
        n.put("status", status);
        n.put("message", message);
        return n;
    }

    // ---- sessions: the SESSION cookie set at login

    Long viewer(Backend.Req r) {
        String t = r.cookies.get("SESSION");
        Long u = t == null ? null : sessions.get(t);
        return u != null && users.containsKey(u) ? u : null;
    }

    long me(Backend.Req r) {
        Long u = viewer(r);
        if (u == null) throw new Backend.ApiError(401, "Not signed in");
        return u;
    }

    Backend.Res session(long user, ObjectNode body) {
        String t = token();
        sessions.put(t, user);
        touch();
        return Backend.Res.json(200, body).header("Set-Cookie", "SESSION=" + t + "; Path=/; HttpOnly");
    }

    // ---- follows

    Set<Long> followSet(long user, String type) {
        return follows.computeIfAbsent(user, k -> new HashMap<>()).computeIfAbsent(type, k -> new LinkedHashSet<>());
    }

    boolean follows(Long user, String type, long id) {
        return user != null && followSet(user, type).contains(id);
    }

    List<Long> followersOf(String type, long id) {
        List<Long> out = new ArrayList<>();
        for (long u : users.keySet()) if (followSet(u, type).contains(id)) out.add(u);
        return out;
    }

    /** Whether the viewer may see whom the user follows: own, public or an accepted follower. */
    boolean canSee(Long viewer, long user) {
        ObjectNode u = users.get(user);
        return u != null && (u.path("public").asBoolean(true) || (viewer != null && (viewer == user || follows(viewer, "USER", user))));
    }

    String likeState(Long viewer, long user) {
        if (viewer == null) return "UNLIKE";
        if (viewer == user) return "YOU";
        if (follows(viewer, "USER", user)) return "LIKE";
        if (requests.getOrDefault(user, Set.of()).contains(viewer)) return "REQUEST";
        return "UNLIKE";
    }

    void activity(long user, String verb, String type, long id, long at) {
        ObjectNode a = M.createObjectNode();
        a.put("id", "a" + nextId()).put("user", user).put("verb", verb).put("type", type).put("item", id).put("at", at);
        activities.add(a);
    }

    ObjectNode notify(long to, String kind, String type, long item, Long from, long at) {
        ObjectNode n = M.createObjectNode();
        n.put("id", nextId()).put("user", to).put("kind", kind).put("type", type).put("item", item).put("at", at);
        if (from != null) n.put("from", from);
        notifications.add(n);
        return n;
    }

    // ---- model shapes

    String url(String kind, long id) { return web + "en/" + kind + "/" + id; }

    ObjectNode category(long id) {
        ObjectNode c = categories.containsKey(id) ? categories.get(id) : genres.get(id);
        if (c == null) return null;
        ObjectNode n = M.createObjectNode();
        n.put("id", id).put("name", c.path("name").asText()).put("enum", c.path("enum").asText());
        if (c.has("genreIds")) n.set("genreIds", c.get("genreIds"));
        return n;
    }

    ArrayNode categoryList(JsonNode ids) {
        ArrayNode a = M.createArrayNode();
        for (JsonNode id : ids) if (category(id.asLong()) != null) a.add(category(id.asLong()));
        return a;
    }

    ObjectNode locality(long cityId) {
        ObjectNode c = cities.get(cityId);
        ObjectNode n = M.createObjectNode();
        n.put("id", cityId).put("name", c.path("name").asText()).put("enum", c.path("enum").asText());
        return n;
    }

    ObjectNode country(long id) {
        ObjectNode c = countries.get(id);
        ObjectNode n = M.createObjectNode();
        n.put("id", id).put("name", c.path("name").asText()).put("enum", c.path("enum").asText()).put("shortCode", c.path("shortCode").asText());
        return n;
    }

    /** The short form of a user shown in follower heads and lists. */
    ObjectNode mini(long uid) {
        ObjectNode u = users.get(uid);
        ObjectNode n = M.createObjectNode();
        n.put("id", uid).put("firstName", u.path("firstName").asText()).put("lastName", u.path("lastName").asText());
        n.put("image", u.path("image").asText(null)).put("url", url("user", uid));
        return n;
    }

    ArrayNode heads(String type, long id) {
        ArrayNode a = M.createArrayNode();
        for (long u : followersOf(type, id)) if (a.size() < 4 && users.get(u).path("public").asBoolean(true)) a.add(mini(u));
        return a;
    }

    ObjectNode counts(long uid) {
        int past = 0, current = 0;
        for (long s : followSet(uid, "SCHEDULE")) {
            ObjectNode sc = schedules.get(s);
            if (sc == null) continue;
            if (upcoming(sc)) current++;
            else past++;
        }
        ObjectNode c = M.createObjectNode();
        c.put("eventsPast", past).put("eventsCurrent", current)
                .put("performers", followSet(uid, "PERFORMER").size()).put("venues", followSet(uid, "VENUE").size())
                .put("usersFollowing", followSet(uid, "USER").size()).put("usersFollower", followersOf("USER", uid).size());
        return c;
    }

    /** A user as the app's Follower: the owner sees the private fields too. */
    ObjectNode follower(long uid, Long viewer) {
        ObjectNode u = users.get(uid);
        ObjectNode n = mini(uid);
        n.put("public", u.path("public").asBoolean(true)).put("bio", u.path("bio").asText(null));
        n.put("isAmbassador", u.path("isAmbassador").asBoolean(false));
        n.put("facebookProfileUrl", u.path("facebookProfileUrl").asText(null)).put("facebookId", u.path("facebookId").asText(null));
        n.put("following", follows(viewer, "USER", uid));
        if (viewer != null) n.putObject("likeStatus").put("likeState", likeState(viewer, uid)).put("blocking", false);
        if (canSee(viewer, uid)) n.set("counts", counts(uid));
        if (viewer != null && viewer == uid) {
            n.put("email", u.path("email").asText()).put("phone", u.path("phone").asText(null));
            n.put("facebookFriends", u.path("facebookFriends").size()).put("facebookAutoFollowFriends", u.path("facebookAutoFollowFriends").asBoolean(false));
            n.put("marketingAgreed", u.path("marketingAgreed").asBoolean(false));
            n.put("termsAgreed", u.path("termsAgreed").asBoolean(false));
            n.put("firstNameVocative", u.path("firstName").asText());
            n.put("calendar", web + "calendar/" + uid + ".ics");   // the subscription feed of the user's followed events
        }
        return n;
    }

    private void common(ObjectNode n, ObjectNode src, String type, long id, Long viewer) {
        n.put("id", id).put("name", src.path("name").asText()).put("text", src.path("text").asText(null));
        n.put("url", url(type.toLowerCase(), id)).put("state", src.path("state").asText(type.equals("VENUE") ? "APPROVED" : "ACTIVE"));
        n.set("images", src.has("images") ? src.get("images") : M.createArrayNode());
        n.set("videos", src.has("videos") ? src.get("videos") : M.createArrayNode());
        JsonNode img = src.path("images").path(0).path("src");
        if (!img.isMissingNode()) n.put("thumbnail", img.asText().replace("%%%", "065"));
        n.put("followerCount", followersOf(type, id).size());
        n.set("followersImages", heads(type, id));
        if (viewer != null) n.put("myFollow", follows(viewer, type, id));
    }

    ObjectNode venue(long id, Long viewer) {
        ObjectNode v = venues.get(id);
        ObjectNode n = M.createObjectNode();
        common(n, v, "VENUE", id, viewer);
        long city = v.path("city").asLong();
        n.put("address", v.path("address").asText(null)).put("city", cities.get(city).path("name").asText());
        n.put("latitude", v.path("latitude").asDouble()).put("longitude", v.path("longitude").asDouble());
        n.set("locality", locality(city));
        n.set("categories", categoryList(v.path("categories")));
        n.set("mainCategory", category(v.path("categories").path(0).asLong()));
        int count = 0;
        for (ObjectNode s : schedules.values()) if (s.path("venue").asLong() == id && upcoming(s)) count++;
        n.put("eventCount", count);
        return n;
    }

    ObjectNode performer(long id, Long viewer) {
        ObjectNode p = performers.get(id);
        ObjectNode n = M.createObjectNode();
        common(n, p, "PERFORMER", id, viewer);
        n.set("allTags", p.path("tags"));
        n.set("categories", categoryList(p.path("categories")));
        ArrayNode cs = n.putArray("countries");
        for (JsonNode c : p.path("countries")) cs.add(country(c.asLong()));
        int count = 0;
        for (ObjectNode s : schedules.values())
            if (upcoming(s) && contains(events.get(s.path("event").asLong()).path("performers"), id)) count++;
        n.put("eventCount", count);
        return n;
    }

    static boolean contains(JsonNode array, long id) {
        for (JsonNode x : array) if (x.asLong() == id) return true;
        return false;
    }

    List<ObjectNode> schedulesOf(long eventId) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode s : schedules.values()) if (s.path("event").asLong() == eventId) out.add(s);
        out.sort(Comparator.comparingLong(s -> s.path("startMs").asLong()));
        return out;
    }

    ObjectNode event(long id) {
        ObjectNode e = events.get(id);
        ObjectNode n = M.createObjectNode();
        n.put("id", id).put("name", e.path("name").asText()).put("text", e.path("text").asText(null)).put("url", url("event", id));
        n.put("score", e.path("score").asLong());
        for (String f : new String[]{"author", "director", "originalName", "release", "length"})
            if (e.has(f)) n.put(f, e.path(f).asText());
        n.put("englishFriendly", e.path("englishFriendly").asBoolean(false));
        n.set("images", e.has("images") ? e.get("images") : M.createArrayNode());
        n.set("videos", e.has("videos") ? e.get("videos") : M.createArrayNode());
        JsonNode img = e.path("images").path(0).path("src");
        if (!img.isMissingNode()) n.put("thumbnail", img.asText().replace("%%%", "065"));
        long cat = e.path("category").asLong();
        n.set("category", category(cat));
        ObjectNode cats = n.putObject("categories");
        cats.set(String.valueOf(cat), category(cat));
        for (JsonNode g : e.path("genres")) cats.set(g.asText(), category(g.asLong()));
        n.set("tags", e.path("tags"));
        n.set("performerIds", e.path("performers"));
        List<ObjectNode> own = schedulesOf(id);
        Set<Long> venueIds = new LinkedHashSet<>();
        for (ObjectNode s : own) venueIds.add(s.path("venue").asLong());
        n.put("scheduleCount", own.size()).put("venueCount", venueIds.size());
        int inner = 0;
        ArrayNode innerIds = M.createArrayNode();
        for (ObjectNode c : events.values()) if (c.path("parent").asLong() == id) {
            inner++;
            for (ObjectNode s : schedulesOf(c.path("id").asLong())) innerIds.add(s.path("id").asLong());
        }
        n.put("innerEventsCount", inner);
        if (inner > 0) n.set("innerScheduleIds", innerIds);
        if (e.has("parent")) {
            n.put("parentEvent", e.path("parent").asLong());
            n.put("parentEventName", events.get(e.path("parent").asLong()).path("name").asText());
        }
        return n;
    }

    ObjectNode schedule(long id, Long viewer) {
        ObjectNode s = schedules.get(id);
        long eventId = s.path("event").asLong();
        ObjectNode n = M.createObjectNode();
        n.put("id", id).put("eventId", eventId).put("venueId", s.path("venue").asLong());
        n.put("startISO8601", iso(s.path("startMs").asLong()));
        if (s.has("endMs")) n.put("endISO8601", iso(s.path("endMs").asLong()));
        n.put("hourIgnored", s.path("hourIgnored").asBoolean(false)).put("permanent", s.path("permanent").asBoolean(false));
        n.put("pricing", s.path("pricing").asText(null)).put("currency", s.path("currency").asText(null)).put("timezone", zone.getId());
        n.put("cancelled", s.path("cancelled").asBoolean(false)).put("saleType", s.path("saleType").asText("CLASSIC"));
        n.put("url", url("event", eventId) + "#%22T%22:%22" + id + "%22");
        List<ObjectNode> own = schedulesOf(eventId);
        n.put("scheduleCount", own.size());
        n.put("followerCount", followersOf("SCHEDULE", id).size());
        n.set("followersImages", heads("SCHEDULE", id));
        if (viewer != null) n.put("myFollow", follows(viewer, "SCHEDULE", id)).put("liked", follows(viewer, "SCHEDULE", id));
        if (s.has("sale")) n.set("sale", saleRef(s.path("sale").asLong()));
        return n;
    }

    ObjectNode saleRef(long saleId) {
        ObjectNode sale = sales.get(saleId);
        ObjectNode n = M.createObjectNode();
        n.put("id", saleId).put("url", url("sale", saleId)).put("state", sale.path("state").asText());
        n.put("startISO8601", iso(sale.path("startMs").asLong()));
        return n;
    }

    /** Adds an item and the objects it refers to into the id-keyed maps of a list answer. */
    void addSchedule(ObjectNode out, long sid, Long viewer) {
        ObjectNode s = schedules.get(sid);
        long e = s.path("event").asLong();
        out.with("schedules").set(String.valueOf(sid), schedule(sid, viewer));
        if (!out.with("events").has(String.valueOf(e))) out.with("events").set(String.valueOf(e), event(e));
        long v = s.path("venue").asLong();
        if (!out.with("venues").has(String.valueOf(v))) out.with("venues").set(String.valueOf(v), venue(v, viewer));
    }

    /** The data behind a type/id (a schedule's is its event's), or null when there is none. */
    ObjectNode item(String type, long id) {
        switch (type) {
            case "USER": return users.get(id);
            case "VENUE": return venues.get(id);
            case "PERFORMER": return performers.get(id);
            case "SCHEDULE": case "EVENT": return schedules.containsKey(id) ? events.get(schedules.get(id).path("event").asLong()) : null;
            default: return null;
        }
    }

    boolean exists(String type, long id) { return item(type, id) != null; }

    String nameOf(String type, long id) {
        ObjectNode n = item(type, id);
        return n == null ? null : type.equals("USER") ? n.path("firstName").asText() + " " + n.path("lastName").asText() : n.path("name").asText();
    }

    String imageOf(String type, long id) {
        ObjectNode n = item(type, id);
        return n == null ? null : type.equals("USER") ? n.path("image").asText(null) : n.path("images").path(0).path("src").asText(null);
    }

    /** Finds a user by e-mail, ignoring case. */
    Long userByEmail(String email) {
        if (email == null) return null;
        for (Map.Entry<Long, ObjectNode> e : users.entrySet())
            if (e.getValue().path("email").asText().equalsIgnoreCase(email.trim())) return e.getKey();
        return null;
    }

    void mail(String to, String subject, String link) {
        ObjectNode m = M.createObjectNode();
        m.put("to", to).put("subject", subject).put("link", link).put("at", iso(Store.now()));
        mails.add(m);
    }

    /** Answers a page of a list: sets hasNext, page and limit and returns the page's items. */
    static <T> List<T> page(List<T> all, int page, int limit, ObjectNode out) {
        int from = Math.min((page - 1) * limit, all.size());
        int to = Math.min(from + limit, all.size());
        out.put("page", page).put("limit", limit).put("hasNext", to < all.size());
        return all.subList(from, to);
    }
}
