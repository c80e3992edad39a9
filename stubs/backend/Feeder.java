/*
 * Part of the stand-in for the app's backend (see Backend.java): the feeder and entity endpoints
 * (events, performers, venues, categories, localities, sales, user counts), filtered and paged
 * over the data file and the follow state.
 */
package backend;

import backend.Backend.*;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.*;
import java.time.*;
import java.time.format.*;
import java.time.temporal.*;
import java.util.*;

final class Feeder {
    private final Store s;
    private final SaleForm saleForm;

    Feeder(Store s, SaleForm saleForm) {
        this.s = s;
        this.saleForm = saleForm;
    }

    private static LocalDate date(Req r, String name) {
        String v = r.p(name);
        if (v == null || v.isEmpty()) return null;
        try {
            return LocalDate.parse(v.length() > 10 ? v.substring(0, 10) : v);
        } catch (DateTimeParseException e) {
            throw new ApiError(400, "Bad date " + name + ": " + v);
        }
    }

    /** Whose follows a tag=liked list shows: the user parameter, else the signed-in user. */
    private long likedOwner(Req r) {
        Long user = r.optLong("user");
        long who = user != null ? user : s.me(r);
        if (!s.users.containsKey(who)) throw new ApiError(404, "No user " + who);
        if (!s.canSee(s.viewer(r), who)) throw new ApiError(403, "The profile is private");
        return who;
    }

    private int limit(Req r, int def) {
        Long l = r.optLong("limit");
        return l == null || l < 1 ? def : l.intValue();
    }

    ObjectNode events(Req r) {
        Long viewer = s.viewer(r);
        Long eventId = r.optLong("event"), parent = r.optLong("parent"), performer = r.optLong("performer"),
                venue = r.optLong("venue"), category = r.optLong("category");
        Long schedule = r.optLong("schedule");
        if (schedule != null && !s.schedules.containsKey(schedule)) throw new ApiError(404, "No schedule " + schedule);
        if (schedule != null) eventId = s.schedules.get(schedule).path("event").asLong();
        if (eventId != null && !s.events.containsKey(eventId)) throw new ApiError(404, "No event " + eventId);
        if (performer != null && !s.performers.containsKey(performer)) throw new ApiError(404, "No performer " + performer);
        if (venue != null && !s.venues.containsKey(venue)) throw new ApiError(404, "No venue " + venue);
        String locality = r.p("locality"), tag = r.p("tag"), order = r.p("order"), keywords = Store.norm(r.p("keywords")).trim();
        Set<String> genres = new HashSet<>();
        for (String g : r.all("genres")) genres.add(g.toLowerCase());
        LocalDate from = date(r, "dateFrom"), to = date(r, "dateTo"), today = s.today();
        String time = r.p("time");
        if (time != null && from == null && to == null) {
            switch (time) {
                case "SCHEDULE_TODAY": from = to = today; break;
                case "SCHEDULE_TOMORROW": from = to = today.plusDays(1); break;
                case "SCHEDULE_WEEKEND":
                    to = today.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
                    from = today.getDayOfWeek().getValue() >= 6 ? today : to.minusDays(1);
                    break;
                case "SCHEDULE_WEEK": from = today; to = today.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY)); break;
                case "SCHEDULE_NEXT_WEEK":
                    from = today.with(TemporalAdjusters.next(DayOfWeek.MONDAY));
                    to = from.plusDays(6);
                    break;
                default: break;
            }
        }
        Long lo = from == null ? null : s.dayStart(from), hi = to == null ? null : s.dayStart(to.plusDays(1));
        boolean upcomingOnly = eventId == null && parent == null && from == null && to == null;
        Set<Long> liked = "liked".equalsIgnoreCase(tag) ? s.followSet(likedOwner(r), "SCHEDULE") : null;
        boolean forMe = "FOR_ME".equals(order) || "FOR_ME".equals(tag);
        long me = forMe ? s.me(r) : 0;

        List<ObjectNode> hits = new ArrayList<>();
        for (ObjectNode sc : s.schedules.values()) {
            ObjectNode ev = s.events.get(sc.path("event").asLong());
            long evId = ev.path("id").asLong(), venueId = sc.path("venue").asLong();
            if (eventId != null && evId != eventId) continue;
            if (parent != null && ev.path("parent").asLong() != parent) continue;
            if (performer != null && !Store.contains(ev.path("performers"), performer)) continue;
            if (venue != null && venueId != venue) continue;
            if (locality != null && !locality.isEmpty() && !s.cities.get(s.venues.get(venueId).path("city").asLong())
                    .path("enum").asText().equalsIgnoreCase(locality)) continue;
            if (category != null && category > 0 && ev.path("category").asLong() != category && !Store.contains(ev.path("genres"), category)) continue;
            if (!genres.isEmpty() && !anyGenre(ev, genres)) continue;
            if (liked != null && !liked.contains(sc.path("id").asLong())) continue;
            if (tag != null && liked == null && !tag.equals("FOR_ME") && !hasTag(ev, tag)) continue;
            if (forMe && !forMe(me, ev, venueId)) continue;
            if (!keywords.isEmpty() && !matches(ev, venueId, keywords)) continue;
            if (upcomingOnly && !s.upcoming(sc)) continue;
            if (lo != null && s.endOf(sc) < lo) continue;
            if (hi != null && sc.path("startMs").asLong() >= hi) continue;
            hits.add(sc);
        }
        Comparator<ObjectNode> byStart = Comparator.comparingLong(x -> x.path("startMs").asLong());
        if (to != null && from == null) byStart = byStart.reversed();
        Comparator<ObjectNode> cmp = byStart;
        if ("POPULAR".equals(order))
            cmp = Comparator.<ObjectNode>comparingInt(x -> -s.followersOf("SCHEDULE", x.path("id").asLong()).size())
                    .thenComparingLong(x -> -eventOf(x).path("score").asLong()).thenComparing(byStart);
        else if ("RECOMMENDED".equals(order))
            cmp = Comparator.<ObjectNode>comparingLong(x -> -eventOf(x).path("score").asLong()).thenComparing(byStart);
        else if ("NEWLY_ANNOUNCED".equals(order))
            cmp = Comparator.<ObjectNode>comparingLong(x -> -eventOf(x).path("addedMs").asLong()).thenComparing(byStart);
        else if ("ORDER_BY_FRIENDS".equals(order))
            cmp = Comparator.<ObjectNode>comparingInt(x -> -friendsAt(viewer, x.path("id").asLong())).thenComparing(byStart);
        hits.sort(cmp);
        if (r.bool("groupByEvent") == Boolean.TRUE) {
            Map<Long, ObjectNode> first = new LinkedHashMap<>();
            for (ObjectNode sc : hits) first.putIfAbsent(sc.path("event").asLong(), sc);
            hits = new ArrayList<>(first.values());
        }
        ObjectNode out = s.ok();
        ArrayNode list = out.putArray("schedule");
        ObjectNode evs = out.putObject("events"), vs = out.putObject("venues"), ps = out.putObject("performers");
        for (ObjectNode sc : Store.page(hits, r.page(), limit(r, 10), out)) {
            long id = sc.path("id").asLong(), ev = sc.path("event").asLong(), v = sc.path("venue").asLong();
            list.add(s.schedule(id, viewer));
            if (!evs.has(String.valueOf(ev))) evs.set(String.valueOf(ev), s.event(ev));
            if (!vs.has(String.valueOf(v))) vs.set(String.valueOf(v), s.venue(v, viewer));
            for (JsonNode p : s.events.get(ev).path("performers"))
                if (!ps.has(p.asText())) ps.set(p.asText(), s.performer(p.asLong(), viewer));
        }
        return out;
    }

    private ObjectNode eventOf(ObjectNode sc) { return s.events.get(sc.path("event").asLong()); }

    private int friendsAt(Long viewer, long schedule) {
        if (viewer == null) return 0;
        int n = 0;
        for (long f : s.followSet(viewer, "USER")) if (s.follows(f, "SCHEDULE", schedule)) n++;
        return n;
    }

    private boolean anyGenre(ObjectNode ev, Set<String> genres) {
        for (JsonNode g : ev.path("genres")) {
            ObjectNode c = s.category(g.asLong());
            if (c != null && genres.contains(c.path("enum").asText().toLowerCase())) return true;
        }
        return false;
    }

    private static boolean hasTag(JsonNode item, String tag) {
        for (JsonNode t : item.path("tags")) if (t.asText().equalsIgnoreCase(tag)) return true;
        return false;
    }

    private boolean forMe(long me, ObjectNode ev, long venueId) {
        if (s.follows(me, "VENUE", venueId)) return true;
        for (JsonNode p : ev.path("performers")) if (s.follows(me, "PERFORMER", p.asLong())) return true;
        return false;
    }

    private boolean matches(ObjectNode ev, long venueId, String keywords) {
        StringBuilder text = new StringBuilder(ev.path("name").asText()).append(' ').append(ev.path("text").asText())
                .append(' ').append(s.venues.get(venueId).path("name").asText());
        for (JsonNode p : ev.path("performers")) text.append(' ').append(s.performers.get(p.asLong()).path("name").asText());
        String all = Store.norm(text.toString());
        for (String w : keywords.split("\\s+")) if (!all.contains(w)) return false;
        return true;
    }

    /** Whether a performer or venue plays in the locality (a schedule at a venue of that city). */
    private boolean inLocality(String locality, Long performer, Long venue) {
        for (ObjectNode sc : s.schedules.values()) {
            long v = sc.path("venue").asLong();
            if (venue != null && v != venue) continue;
            if (performer != null && !Store.contains(eventOf(sc).path("performers"), performer)) continue;
            if (s.cities.get(s.venues.get(v).path("city").asLong()).path("enum").asText().equalsIgnoreCase(locality)) return true;
        }
        return false;
    }

    /**
     * The performer list's tabs: "local" (from the locality's country), "foreign" (from elsewhere),
     * "performing" (every performer playing in the locality, which the locality filter keeps).
     */
    private boolean listTag(JsonNode item, String tag, String locality) {
        if (tag.equalsIgnoreCase("performing")) return locality != null && !locality.isEmpty();
        if (!tag.equalsIgnoreCase("local") && !tag.equalsIgnoreCase("foreign")) return false;
        for (ObjectNode c : s.cities.values())
            if (c.path("enum").asText().equalsIgnoreCase(locality))
                return Store.contains(item.path("countries"), c.path("country").asLong()) == tag.equalsIgnoreCase("local");
        return false;
    }

    ObjectNode performers(Req r) { return profiles(r, "PERFORMER", s.performers, "performer"); }

    ObjectNode venues(Req r) { return profiles(r, "VENUE", s.venues, "venue"); }

    /** performers.json and venues.json: one by id, the liked ones of a user, or a filtered list. */
    private ObjectNode profiles(Req r, String type, Map<Long, ObjectNode> all, String idParam) {
        Long viewer = s.viewer(r);
        Long id = r.optLong(idParam), category = r.optLong("category");
        String tag = r.p("tag"), locality = r.p("locality");
        String keywords = Store.norm(r.p("keywords")).trim();
        List<Long> ids = new ArrayList<>();
        if (id != null) {
            if (!all.containsKey(id)) throw new ApiError(404, "No " + idParam + " " + id);
            ids.add(id);
        } else if ("liked".equalsIgnoreCase(tag)) {
            for (long x : s.followSet(likedOwner(r), type)) if (all.containsKey(x)) ids.add(x);
        } else {
            for (Map.Entry<Long, ObjectNode> e : all.entrySet()) {
                ObjectNode item = e.getValue();
                String name = Store.norm(item.path("name").asText());
                if (tag != null && !tag.isEmpty() && !hasTag(item, tag) && !name.contains(Store.norm(tag)) && !listTag(item, tag, locality)) continue;
                if (!keywords.isEmpty() && !name.contains(keywords)) continue;
                if (category != null && !Store.contains(item.path("categories"), category)) continue;
                if (locality != null && !locality.isEmpty()) {
                    boolean here = type.equals("VENUE")
                            ? s.cities.get(item.path("city").asLong()).path("enum").asText().equalsIgnoreCase(locality)
                            : inLocality(locality, e.getKey(), null);
                    if (!here) continue;
                }
                ids.add(e.getKey());
            }
            if ("desc".equalsIgnoreCase(r.p("sortByRelativeFollowers")))
                ids.sort(Comparator.comparingInt(x -> -s.followersOf(type, x).size()));
            else ids.sort(Comparator.comparing(x -> Store.norm(all.get(x).path("name").asText())));
        }
        ObjectNode out = s.ok();
        ArrayNode items = out.putArray("items");
        for (long x : Store.page(ids, r.page(), limit(r, 20), out))
            items.add(type.equals("VENUE") ? s.venue(x, viewer) : s.performer(x, viewer));
        return out;
    }

    ObjectNode categories(Req r) {
        ObjectNode out = s.ok();
        ArrayNode cats = out.putArray("categories"), gens = out.putArray("genres");
        for (long id : s.categories.keySet()) cats.add(s.category(id));
        for (long id : s.genres.keySet()) gens.add(s.category(id));
        return out;
    }

    ObjectNode localities(Req r) {
        ObjectNode out = s.ok();
        ArrayNode list = out.putArray("payload");
        for (ObjectNode c : s.cities.values()) {
            ObjectNode n = s.locality(c.path("id").asLong());
            n.put("new", c.path("new").asBoolean(false));
            n.set("country", s.country(c.path("country").asLong()));
            list.add(n);
        }
        return out;
    }

    ObjectNode sales(Req r) {
        ObjectNode out = s.ok();
        ObjectNode map = out.putObject("sales");
        for (long id : r.ids("saleIds")) if (s.sales.containsKey(id)) map.set(String.valueOf(id), saleForm.sale(id, r));
        if (map.size() == 0) throw new ApiError(404, "No such sale");
        out.put("production", false);
        ObjectNode terms = out.putObject("termsAndConditions");
        terms.put("en", "Tickets are sold by the organizer; the app only passes on your order.");
        return out;
    }

    ObjectNode userCounts(Req r) {
        ObjectNode out = s.ok();
        ArrayNode list = out.putArray("users");
        List<Long> ids = r.ids("ids[]");
        ids.addAll(r.ids("ids"));
        for (long id : ids) {
            if (!s.users.containsKey(id)) continue;
            ObjectNode c = s.counts(id);
            ObjectNode u = list.addObject();
            u.put("id", id);
            u.putObject("attributes").putObject("counts")
                    .put("followers", c.path("usersFollower").asInt()).put("following", c.path("usersFollowing").asInt())
                    .put("performers", c.path("performers").asInt()).put("venues", c.path("venues").asInt())
                    .put("events", c.path("eventsPast").asInt()).put("eventsFuture", c.path("eventsCurrent").asInt());
        }
        if (list.size() == 0) throw new ApiError(404, "No such user");
        return out;
    }
}
