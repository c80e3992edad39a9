/*
 * Part of the stand-in for the app's backend (see Backend.java): follows and follow requests,
 * likes, follower lists and user search, notifications and their settings, the activity feed and
 * welcome message, and invites (sharing with followers).
 */
package backend;

import backend.Backend.*;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.*;
import java.util.*;

final class Social {
    private final Store s;

    Social(Store s) { this.s = s; }

    /** An ObjectType name as the app sends it; "EVENT" stands for a schedule, as in the app. */
    private String type(Req r, String name) {
        String t = r.need(name).toUpperCase();
        if (t.equals("EVENT")) t = "SCHEDULE";
        for (String f : Store.FOLLOW_TYPES) if (f.equals(t)) return t;
        throw new ApiError(400, "Unknown type " + t);
    }

    /** The app's LikeItem for one thing as the viewer sees it. */
    private ObjectNode likeItem(String type, long id, Long viewer) {
        ObjectNode n = Store.M.createObjectNode();
        n.put("id", id).put("followerCount", s.followersOf(type, id).size()).put("liked", s.follows(viewer, type, id));
        ArrayNode heads = n.putArray("followersImages");
        for (JsonNode h : s.heads(type, id)) heads.addObject().put("image", h.path("image").asText(null));
        String state = type.equals("USER") ? s.likeState(viewer, id) : (s.follows(viewer, type, id) ? "LIKE" : "UNLIKE");
        n.putObject("likeStatus").put("likeState", state).put("blocking", false);
        return n;
    }

    /** Follows (or asks to follow a private profile); returns the new like state. */
    private String doFollow(long me, String type, long id) {
        if (s.follows(me, type, id)) return "LIKE";
        if (type.equals("USER") && !s.users.get(id).path("public").asBoolean(true)) {
            if (s.requests.computeIfAbsent(id, k -> new LinkedHashSet<>()).add(me)) s.touch();
            return "REQUEST";
        }
        s.followSet(me, type).add(id);
        long now = Store.now();
        s.activity(me, "FOLLOW", type, id, now);
        if (type.equals("USER")) s.notify(id, "NEW_FOLLOWER", "USER", me, me, now);
        s.touch();
        return "LIKE";
    }

    ObjectNode follow(Req r) {
        long me = s.me(r);
        String type = type(r, "type");
        long id = r.id("id");
        if (!s.exists(type, id)) throw new ApiError(404, "No " + type + " " + id);
        if (type.equals("USER") && id == me) throw new ApiError(400, "You can't follow yourself");
        String action = r.need("action").toUpperCase();
        switch (action) {
            case "LIKE": doFollow(me, type, id); break;
            case "UNLIKE": case "DISLIKE":
                s.followSet(me, type).remove(id);
                if (type.equals("USER")) s.requests.getOrDefault(id, new LinkedHashSet<>()).remove(me);
                s.touch();
                break;
            default: throw new ApiError(400, "Unknown action " + action);
        }
        ObjectNode out = s.ok();
        out.set("item", likeItem(type, id, me));
        if (type.equals("USER")) out.set("user", s.follower(id, me));
        return out;
    }

    ObjectNode approveRequest(Req r) {
        long me = s.me(r);
        long user = r.id("userId");
        Set<Long> pending = s.requests.getOrDefault(me, new LinkedHashSet<>());
        if (!pending.remove(user)) throw new ApiError(404, "No follow request from " + user);
        String action = r.need("action").toUpperCase();
        if (action.equals("LIKE")) {
            s.followSet(user, "USER").add(me);
            long now = Store.now();
            s.notify(user, "USER_FOLLOW_REQUEST_APPROVED", "USER", me, me, now);
            s.activity(user, "FOLLOW", "USER", me, now);
        }
        s.touch();
        ObjectNode out = s.ok();
        ObjectNode item = likeItem("USER", user, me);
        ((ObjectNode) item.get("likeStatus")).put("likeState", s.likeState(user, me));
        out.set("item", item);
        out.set("user", s.follower(user, me));
        return out;
    }

    ObjectNode fbAutoFollow(Req r) {
        long me = s.me(r);
        ObjectNode u = s.users.get(me);
        if (u.path("facebookId").isMissingNode() || u.path("facebookId").isNull())
            throw new ApiError(409, "No Facebook account connected");
        int count = 0;
        for (JsonNode f : u.path("facebookFriends")) {
            long id = f.asLong();
            if (id != me && s.users.containsKey(id) && !s.follows(me, "USER", id) && doFollow(me, "USER", id).equals("LIKE")) count++;
        }
        return s.ok().put("newlyFollowedCount", count);
    }

    ObjectNode liked(Req r) {
        String type = type(r, "type");
        Long user = r.optLong("userId");
        Long viewer = user != null && s.users.containsKey(user) ? user : s.viewer(r);
        ObjectNode out = s.ok();
        out.put("type", r.need("type").toUpperCase());
        ArrayNode items = out.putArray("items");
        for (long id : r.ids("ids")) if (s.exists(type, id)) items.add(likeItem(type, id, viewer));
        return out;
    }

    private ObjectNode users(Req r, List<Long> ids, Long viewer) {
        ObjectNode out = s.ok();
        ArrayNode list = out.putArray("users");
        for (long id : Store.page(ids, r.page(), 20, out)) list.add(s.follower(id, viewer));
        return out;
    }

    private void visible(Long viewer, long user) {
        if (!s.users.containsKey(user)) throw new ApiError(404, "No user " + user);
        if (!s.canSee(viewer, user)) throw new ApiError(403, "The profile is private");
    }

    ObjectNode following(Req r) {
        Long viewer = s.viewer(r);
        long user = r.id("userId");
        visible(viewer, user);
        return users(r, new ArrayList<>(s.followSet(user, "USER")), viewer);
    }

    ObjectNode followers(Req r) {
        Long viewer = s.viewer(r);
        String type = type(r, "type");
        long id = r.id("id");
        if (!s.exists(type, id)) throw new ApiError(404, "No " + type + " " + id);
        if (type.equals("USER")) visible(viewer, id);
        return users(r, s.followersOf(type, id), viewer);
    }

    private boolean nameMatches(long user, String query) {
        ObjectNode u = s.users.get(user);
        String q = Store.norm(query).trim();
        return q.isEmpty() || Store.norm(u.path("firstName").asText() + " " + u.path("lastName").asText()).contains(q)
                || u.path("email").asText().equalsIgnoreCase(query.trim());
    }

    ObjectNode search(Req r) {
        Long viewer = s.viewer(r);
        String query = r.p("query") == null ? "" : r.p("query");
        List<Long> pool = new ArrayList<>(s.users.keySet());
        if (r.p("type") != null && r.optLong("id") != null) {
            String type = type(r, "type");
            pool = s.followersOf(type, r.optLong("id"));
        }
        List<Long> hits = new ArrayList<>();
        for (long u : pool) if ((viewer == null || u != viewer) && nameMatches(u, query)) hits.add(u);
        return users(r, hits, viewer);
    }

    ObjectNode searchInFriends(Req r) {
        Long viewer = s.viewer(r);
        long user = r.id("userId");
        visible(viewer, user);
        List<Long> pool = "follower".equals(r.p("type")) ? s.followersOf("USER", user) : new ArrayList<>(s.followSet(user, "USER"));
        List<Long> hits = new ArrayList<>();
        for (long u : pool) if (nameMatches(u, r.p("query") == null ? "" : r.p("query"))) hits.add(u);
        return users(r, hits, viewer);
    }

    ObjectNode friends(Req r) {
        long me = s.me(r);
        List<Long> pool = "following".equals(r.p("type")) ? new ArrayList<>(s.followSet(me, "USER")) : s.followersOf("USER", me);
        return users(r, pool, me);
    }

    // ---- notifications

    private ObjectNode notification(ObjectNode n, long me, ObjectNode out) {
        String type = n.path("type").asText();
        long item = n.path("item").asLong();
        String kind = n.path("kind").asText();
        ObjectNode o = Store.M.createObjectNode();
        o.put("id", n.path("id").asLong()).put("kind", kind).put("createdISO8601", s.iso(n.path("at").asLong()));
        if (n.has("seen")) o.put("seenISO8601", s.iso(n.path("seen").asLong()));
        o.put("itemId", item).put("itemType", type);
        o.put("kindLocalized", s.data.path("kinds").path(kind).asText(kind));
        String thing = s.nameOf(type, item);
        if (thing != null) o.put("thingLocalized", thing);
        String image = s.imageOf(type, item);
        if (image != null) o.put("thingThumbnail", image);
        o.put("liked", s.follows(me, type, item));
        if (type.equals("USER"))   // a follow request shows the asker's state, every other the reader's own
            o.putObject("likeStatus").put("likeState", kind.equals("USER_FOLLOW_REQUEST") ? "REQUEST" : s.likeState(me, item)).put("blocking", false);
        if (n.has("from")) {
            long from = n.path("from").asLong();
            o.put("userId", from);
            o.set("user", s.follower(from, me));
            out.with("users").set(String.valueOf(from), s.follower(from, me));
        }
        switch (type) {
            case "SCHEDULE": if (s.schedules.containsKey(item)) s.addSchedule(out, item, me); break;
            case "VENUE": out.with("venues").set(String.valueOf(item), s.venue(item, me)); break;
            case "PERFORMER": out.with("performers").set(String.valueOf(item), s.performer(item, me)); break;
            case "USER": out.with("users").set(String.valueOf(item), s.follower(item, me)); break;
            default: break;
        }
        return o;
    }

    private ObjectNode notificationList(List<ObjectNode> list, long me, Req r, int limit) {
        ObjectNode out = s.ok();
        for (String k : new String[]{"events", "schedules", "venues", "performers", "users"}) out.putObject(k);
        ObjectNode map = out.putObject("notifications");
        List<ObjectNode> page = Store.page(list, r.page(), limit, out);
        out.put("offset", (r.page() - 1) * limit);
        for (ObjectNode n : page) map.set(n.path("id").asText(), notification(n, me, out));
        long unseen = 0;
        for (ObjectNode n : s.notifications) if (n.path("user").asLong() == me && !n.has("seen")) unseen++;
        out.put("unseen", unseen);
        return out;
    }

    ObjectNode followRequests(Req r) {
        long me = s.me(r);
        List<ObjectNode> list = new ArrayList<>();
        for (long from : s.requests.getOrDefault(me, new LinkedHashSet<>())) {
            ObjectNode n = Store.M.createObjectNode();
            n.put("id", 900_000_000L + from).put("user", me).put("kind", "USER_FOLLOW_REQUEST").put("type", "USER")
                    .put("item", from).put("from", from).put("at", s.lastChange);
            list.add(n);
        }
        return notificationList(list, me, r, 100);
    }

    ObjectNode notifications(Req r) {
        long me = s.me(r);
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode n : s.notifications) if (n.path("user").asLong() == me) list.add(n);
        list.sort(Comparator.comparingLong(n -> -n.path("at").asLong()));
        Long limit = r.optLong("limit");
        return notificationList(list, me, r, limit == null || limit < 1 ? 20 : limit.intValue());
    }

    ObjectNode markSeen(Req r) {
        long me = s.me(r);
        long now = Store.now();
        for (ObjectNode n : s.notifications) if (n.path("user").asLong() == me && !n.has("seen")) n.put("seen", now);
        s.touch();
        return s.ok();
    }

    ObjectNode notificationSettings(Req r) {
        long me = s.me(r);
        Map<String, String> mine = s.settings.getOrDefault(me, Map.of());
        ObjectNode out = s.ok();
        ArrayNode cats = out.putArray("categories");
        for (JsonNode c : s.data.path("notificationSettings")) {
            ObjectNode cat = c.deepCopy();
            for (JsonNode item : cat.path("items"))
                ((ObjectNode) item).put("value", mine.getOrDefault(item.path("name").asText(), item.path("value").asText()));
            cats.add(cat);
        }
        return out;
    }

    ObjectNode setNotificationSetting(Req r) {
        long me = s.me(r);
        String name = r.need("parameterName");
        boolean known = false;
        for (JsonNode c : s.data.path("notificationSettings"))
            for (JsonNode item : c.path("items")) known |= item.path("name").asText().equals(name);
        if (!known) throw new ApiError(404, "No setting " + name);
        boolean email = r.bool("emailChecked") == Boolean.TRUE, push = r.bool("pushChecked") == Boolean.TRUE;
        s.settings.computeIfAbsent(me, k -> new HashMap<>()).put(name, email && push ? "BOTH" : email ? "EMAIL" : push ? "PUSH" : "NONE");
        s.touch();
        return s.ok();
    }

    // ---- activity feed

    ObjectNode welcomeMessage(Req r) {
        long me = s.me(r);
        ObjectNode out = s.data.path("welcomeMessage").deepCopy();
        out.put("status", 200).put("activityState", s.welcome.getOrDefault(me, "ACTIVE"));
        return out;
    }

    ObjectNode enableWelcomeMessage(Req r) {
        long me = s.me(r);
        s.welcome.put(me, r.bool("enable") == Boolean.TRUE ? "ACTIVE" : "DISMISSED");
        s.touch();
        return s.ok();
    }

    private boolean inLocality(String type, long id, String locality) {
        if (locality == null || locality.isEmpty()) return true;
        long city;
        switch (type) {
            case "VENUE": city = s.venues.get(id).path("city").asLong(); break;
            case "SCHEDULE": city = s.venues.get(s.schedules.get(id).path("venue").asLong()).path("city").asLong(); break;
            default: return true;
        }
        return s.cities.get(city).path("enum").asText().equalsIgnoreCase(locality);
    }

    ObjectNode feed(Req r, boolean personal) {
        Long viewer = s.viewer(r);
        Set<Long> actors = new LinkedHashSet<>();
        if (personal) {
            long me = s.me(r);
            actors.addAll(s.followSet(me, "USER"));
        } else {
            for (Map.Entry<Long, ObjectNode> u : s.users.entrySet())
                if (u.getValue().path("public").asBoolean(true)) actors.add(u.getKey());
        }
        String locality = r.p("locality");
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode a : s.activities) {
            String type = a.path("type").asText();
            long item = a.path("item").asLong();
            boolean hidden = !personal && type.equals("USER") && s.exists(type, item) && !s.users.get(item).path("public").asBoolean(true);
            if (actors.contains(a.path("user").asLong()) && s.exists(type, item) && !hidden && inLocality(type, item, locality)) list.add(a);
        }
        list.sort(Comparator.comparingLong(a -> -a.path("at").asLong()));
        ObjectNode out = s.ok();
        for (String k : new String[]{"performers", "venues", "events", "schedules", "users"}) out.putObject(k);
        ArrayNode feed = out.putArray("feed");
        for (ObjectNode a : Store.page(list, r.page(), 10, out)) {
            long user = a.path("user").asLong(), item = a.path("item").asLong();
            String type = a.path("type").asText(), when = s.iso(a.path("at").asLong());
            ObjectNode group = feed.addObject();
            group.put("groupedBy", "ACTOR").put("timestamp", when);
            ObjectNode act = group.putArray("activities").addObject();
            act.put("id", a.path("id").asText()).put("timestamp", when).put("verb", a.path("verb").asText());
            act.putObject("actor").put("id", user).put("name", s.nameOf("USER", user)).put("image", s.imageOf("USER", user))
                    .put("type", "USER").put("promoted", s.users.get(user).path("isAmbassador").asBoolean(false));
            ObjectNode obj = act.putObject("object");
            obj.put("id", item).put("name", s.nameOf(type, item)).put("image", s.imageOf(type, item)).put("type", type).put("promoted", false);
            out.with("users").set(String.valueOf(user), s.follower(user, viewer));
            switch (type) {
                case "SCHEDULE":
                    s.addSchedule(out, item, viewer);
                    ObjectNode sc = s.schedules.get(item);
                    obj.put("subtitle", s.venues.get(sc.path("venue").asLong()).path("name").asText() + ", " + s.iso(sc.path("startMs").asLong()).substring(0, 10));
                    break;
                case "VENUE":
                    out.with("venues").set(String.valueOf(item), s.venue(item, viewer));
                    obj.put("subtitle", s.cities.get(s.venues.get(item).path("city").asLong()).path("name").asText());
                    break;
                case "PERFORMER":
                    out.with("performers").set(String.valueOf(item), s.performer(item, viewer));
                    obj.put("subtitle", String.join(", ", Store.M.convertValue(s.performers.get(item).path("tags"), String[].class)));
                    break;
                default:
                    out.with("users").set(String.valueOf(item), s.follower(item, viewer));
            }
        }
        return out;
    }

    // ---- invites

    private int sentThisHour(long me) {
        long hourAgo = Store.now() - 3_600_000L;
        int n = 0;
        for (ObjectNode i : s.invites) if (i.path("from").asLong() == me && i.path("at").asLong() >= hourAgo) n++;
        return n;
    }

    private int max() { return s.data.path("inviteLimit").path("max").asInt(10); }

    ObjectNode inviteCounts(Req r) {
        long me = s.me(r);
        int sent = sentThisHour(me);
        return s.ok().put("inviteCount", sent).put("inviteAvailableCount", Math.max(0, max() - sent)).put("inviteMaxCount", max());
    }

    ObjectNode sharedList(Req r) {
        long me = s.me(r);
        String type = type(r, "type");
        long id = r.id("id");
        if (!s.exists(type, id)) throw new ApiError(404, "No " + type + " " + id);
        ObjectNode out = s.ok();
        ArrayNode followers = out.putArray("followers"), invitees = out.putArray("invitees");
        for (long f : s.followersOf("USER", me)) if (s.follows(f, type, id)) followers.add(f);
        for (ObjectNode i : s.invites)
            if (i.path("from").asLong() == me && i.path("type").asText().equals(type) && i.path("item").asLong() == id) invitees.add(i.path("to").asLong());
        return out;
    }

    /** shareWithSelected / shareWithAllFollowers: invites users to a thing, within the hourly limit. */
    ObjectNode share(Req r, String pathType, boolean allFollowers) {
        long me = s.me(r);
        String type = pathType.toUpperCase().equals("EVENT") ? "SCHEDULE" : pathType.toUpperCase();
        long id = r.id("id");
        if (!s.exists(type, id)) throw new ApiError(404, "No " + type + " " + id);
        Set<Long> to = new LinkedHashSet<>();
        if (allFollowers) {
            to.addAll(s.followersOf("USER", me));
            to.removeAll(r.ids("excludedIds"));
        } else {
            for (long u : r.ids("userIds")) if (s.users.containsKey(u) && u != me) to.add(u);
        }
        for (ObjectNode i : s.invites)
            if (i.path("from").asLong() == me && i.path("type").asText().equals(type) && i.path("item").asLong() == id) to.remove(i.path("to").asLong());
        int sent = sentThisHour(me);
        boolean over = sent + to.size() > max();
        if (!over) {
            long now = Store.now();
            String kind = (type.equals("SCHEDULE") ? "EVENT" : type) + "_INVITE";
            for (long u : to) {
                ObjectNode i = Store.M.createObjectNode();
                i.put("from", me).put("to", u).put("type", type).put("item", id).put("at", now);
                s.invites.add(i);
                s.notify(u, kind, type, id, me, now);
            }
            sent += to.size();
            s.touch();
        }
        ObjectNode out = s.ok();
        out.putObject("inviteCounts").putObject("HOUR").put("interval", "HOUR").put("inviteCount", sent)
                .put("inviteAvailableCount", Math.max(0, max() - sent)).put("inviteMaxCount", max());
        out.put("tryingToInviteCount", to.size());
        if (over) {
            out.put("status", 403).put("inviteLimitReachedInterval", "HOUR");
            throw new ApiError(403, out);
        }
        return out;
    }
}
