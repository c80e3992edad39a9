/*
 * Part of the stand-in for the app's backend (see Backend.java): sign-in (password and OAuth
 * tokens), the session cookie, profiles and their edits, profile image, devices, sign-up and
 * password reset (links "mailed" into the outbox), and the registration form checks.
 */
package backend;

import backend.Backend.*;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.*;
import java.util.*;
import java.util.regex.*;

final class Users {
    static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9 ]{6,20}$");
    private final Store s;

    Users(Store s) { this.s = s; }

    Backend.Res login(Req r) {
        JsonNode body = r.json();
        Long id = s.userByEmail(body.path("username").asText(null));
        if (id == null || !s.users.get(id).path("password").asText().equals(body.path("password").asText()))
            throw new ApiError(401, "Wrong e-mail or password");
        return s.session(id, s.ok().put("newUser", false));
    }

    /** A known token signs its owner in; an unknown one is connected to the signed-in account. */
    Backend.Res oauth(Req r, String provider) {
        String token = r.need("accessToken");
        Long viewer = s.viewer(r), owner = null;
        for (Map.Entry<Long, ObjectNode> u : s.users.entrySet())
            if (token.equals(u.getValue().path("tokens").path(provider).asText(null))) owner = u.getKey();
        if (owner != null && viewer != null && !owner.equals(viewer)) throw new ApiError(409, "The account is connected to another user");
        if (owner == null) {
            if (viewer == null) throw new ApiError(401, "Unknown " + provider + " token");
            owner = viewer;
            s.users.get(owner).with("tokens").put(provider, token);
            if (provider.equals("facebook")) s.users.get(owner).put("facebookId", "fb-" + Integer.toHexString(token.hashCode()));
        }
        return s.session(owner, s.ok().put("newUser", false));
    }

    ObjectNode disconnectFacebook(Req r) {
        ObjectNode u = s.users.get(s.me(r));
        u.remove("facebookId");
        if (u.has("tokens")) ((ObjectNode) u.get("tokens")).remove("facebook");
        s.touch();
        return s.ok();
    }

    ObjectNode profile(Req r) {
        long me = s.me(r);
        ObjectNode out = s.ok();
        out.set("user", s.follower(me, me));
        return out;
    }

    ObjectNode profileOf(Req r) {
        long id = r.id("id");
        if (!s.users.containsKey(id)) throw new ApiError(404, "No user " + id);
        ObjectNode out = s.ok();
        out.set("user", s.follower(id, s.viewer(r)));
        return out;
    }

    /** An error body the app reads as UpdateUserErrorResponse. */
    private static ApiError invalid(String type, String field, String message) {
        ObjectNode b = Store.error(400, message);
        b.put("error", message).put("errorType", type).put("field", field);
        return new ApiError(400, b);
    }

    private static void size(String field, String value, int max, boolean required) {
        if (required && (value == null || value.isBlank())) throw invalid("INVALID_MIN_SIZE", field, field + " is empty");
        if (value != null && value.length() > max) throw invalid("INVALID_MAX_SIZE", field, field + " is longer than " + max);
    }

    ObjectNode update(Req r) {
        long me = s.me(r);
        JsonNode b = r.json();
        long id = b.path("id").asLong(0);
        if (id != 0 && id != me) throw new ApiError(403, "Only your own profile can be changed");
        String first = b.path("firstName").asText(null), last = b.path("lastName").asText(null), phone = b.path("phone").asText(null),
                email = b.path("email").asText(null), bio = b.path("bio").asText(null);
        size("firstName", first, 50, true);
        size("lastName", last, 50, true);
        size("bio", bio, 500, false);
        if (phone != null && !phone.isBlank() && !PHONE.matcher(phone).matches()) throw invalid("INVALID_PHONE", "phone", "Not a phone number");
        if (email != null) {
            Long owner = s.userByEmail(email);
            if (!EMAIL.matcher(email).matches() || (owner != null && owner != me)) throw invalid("INVALID_EMAIL", "email", "E-mail not valid or taken");
        }
        ObjectNode u = s.users.get(me);
        u.put("firstName", first).put("lastName", last).put("phone", phone).put("bio", bio);
        if (email != null) u.put("email", email);
        if (b.has("public")) u.put("public", b.path("public").asBoolean());
        s.touch();
        return s.ok();
    }

    ObjectNode visibility(Req r) {
        s.users.get(s.me(r)).put("public", r.bool("private") != Boolean.TRUE);
        s.touch();
        return s.ok();
    }

    ObjectNode marketingAgreed(Req r) {
        s.users.get(s.me(r)).put("marketingAgreed", r.bool("agreed") == Boolean.TRUE);
        s.touch();
        return s.ok();
    }

    ObjectNode uploadImage(Req r) {
        long me = s.me(r);
        byte[] image = r.firstPart();
        if (image == null || image.length == 0) throw new ApiError(400, "No image");
        s.images.put(me, image);
        s.users.get(me).put("image", s.base + "_img/user/" + me + "/%%%");
        s.touch();
        return s.ok();
    }

    ObjectNode deleteImage(Req r) {
        long me = s.me(r);
        s.images.remove(me);
        s.users.get(me).remove("image");
        s.touch();
        return s.ok();
    }

    ObjectNode registerDevice(Req r) {
        long me = s.me(r);
        s.devices.computeIfAbsent(me, k -> new LinkedHashSet<>()).add(r.need("deviceToken"));
        s.users.get(me).put("device", r.p("deviceType") + " / " + r.p("deviceOS") + " / " + r.p("deviceName"));
        return s.ok();
    }

    ObjectNode deleteDevice(Req r) {
        String token = r.need("deviceToken");
        boolean found = false;
        for (Set<String> d : s.devices.values()) found |= d.remove(token);
        if (!found) throw new ApiError(404, "Unknown device");
        return s.ok();
    }

    ObjectNode lastActivity(Req r) {
        long me = s.me(r);
        ObjectNode v = Store.M.createObjectNode();
        v.put("itemId", r.id("itemId")).put("itemType", r.need("itemType")).put("at", Store.now());
        s.visits.computeIfAbsent(me, k -> new ArrayList<>()).add(v);
        return s.ok();
    }

    ObjectNode accountExists(Req r) {
        if (s.userByEmail(r.need("email")) == null) throw new ApiError(404, "No account for this e-mail");
        return s.ok();
    }

    private String link(String email, String kind) {
        String hash = Store.token();
        ObjectNode reg = Store.M.createObjectNode();
        reg.put("email", email.trim()).put("kind", kind);
        s.registrations.put(hash, reg);
        String link = s.web + "en/" + kind + "?hash=" + hash;
        s.mail(email.trim(), kind.equals("signUp") ? "Finish your registration" : "Set a new password", link);
        return link;
    }

    ObjectNode registerEmail(Req r) {
        String email = r.need("email");
        if (!EMAIL.matcher(email.trim()).matches()) throw new ApiError(400, "Not an e-mail address");
        if (s.userByEmail(email) != null) throw new ApiError(409, "An account with this e-mail exists");
        link(email, "signUp");
        return s.ok();
    }

    ObjectNode lostPassword(Req r) {
        String email = r.need("email");
        if (s.userByEmail(email) == null) throw new ApiError(404, "No account for this e-mail");
        link(email, "passwordReset");
        return s.ok();
    }

    ObjectNode validateInput(Req r) {
        String field = r.need("field"), value = r.p("value") == null ? "" : r.p("value");
        String reason = null;
        switch (field) {
            case "email":
                if (!EMAIL.matcher(value.trim()).matches()) reason = "This is not an e-mail address";
                else if (s.userByEmail(value) != null) reason = "An account with this e-mail exists";
                break;
            case "password": case "passwordFirst": if (value.length() < 6) reason = "The password needs at least 6 characters"; break;
            case "firstName": case "lastName":
                if (value.isBlank()) reason = "Fill this in";
                else if (value.length() > 50) reason = "At most 50 characters";
                break;
            case "phone": if (!PHONE.matcher(value).matches()) reason = "This is not a phone number"; break;
            default: throw new ApiError(400, "Unknown field " + field);
        }
        ObjectNode out = Store.M.createObjectNode();
        out.put("valid", reason == null);
        if (reason != null) out.put("reason", reason);
        return out;
    }

    /** Finishes a sign-up or password reset from its mailed hash, and signs the user in. */
    Backend.Res submitRegistration(Req r) {
        JsonNode b = r.json();
        ObjectNode reg = s.registrations.get(b.path("hash").asText(""));
        if (reg == null) throw new ApiError(404, "The link is not valid");
        String email = reg.path("email").asText();
        if (b.hasNonNull("email") && !b.path("email").asText().equalsIgnoreCase(email)) throw new ApiError(400, "The e-mail does not match the link");
        String pw = b.path("passwordFirst").asText("");
        if (!pw.equals(b.path("passwordSecond").asText(""))) throw new ApiError(400, "The passwords differ");
        if (pw.length() < 6) throw new ApiError(400, "The password is too short");
        boolean signUp = reg.path("kind").asText().equals("signUp");
        Long id = s.userByEmail(email);
        if (signUp) {
            if (id != null) throw new ApiError(409, "An account with this e-mail exists");
            String first = b.path("firstName").asText(null), last = b.path("lastName").asText(null);
            size("firstName", first, 50, true);
            size("lastName", last, 50, true);
            id = s.nextId();
            ObjectNode u = Store.M.createObjectNode();
            u.put("id", id).put("email", email).put("firstName", first).put("lastName", last).put("public", true).put("termsAgreed", true);
            if (b.hasNonNull("language")) u.put("language", b.path("language").asText());
            s.users.put(id, u);
        } else {
            if (id == null) throw new ApiError(404, "No account for this e-mail");
        }
        s.users.get(id).put("password", pw);
        s.registrations.remove(b.path("hash").asText());
        return s.session(id, s.ok().put("newUser", signUp));
    }
}
