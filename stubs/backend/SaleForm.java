/*
 * Part of the stand-in for the app's backend (see Backend.java): ticket sales. A purchase is a
 * cart known by its purchaseHash: tickets are selected into it (holding them for 15 minutes),
 * priced with discounts, promo codes and vouchers, and bought with a saved card, a card token,
 * Google Pay or for free; bought purchases become the user's tickets. Also the saved cards.
 */
package backend;

import backend.Backend.*;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.*;
import java.util.*;

final class SaleForm {
    static final long HOLD_MS = 15 * 60_000L;
    static final long RESERVE_MS = 3 * 24 * 3600_000L;   // a reservation waits three days for its payment
    private final Store s;
    private final Map<Long, Integer> promoUses = new HashMap<>();   // discount -> times used
    private final Map<String, Long> voucherSpent = new HashMap<>();  // voucher -> cents spent

    SaleForm(Store s) { this.s = s; }

    // ---- sales and their availability

    private ObjectNode sale(long id) {
        ObjectNode sale = s.sales.get(id);
        if (sale == null) throw new ApiError(404, "No sale " + id);
        return sale;
    }

    private ObjectNode deal(ObjectNode sale, long id) {
        for (JsonNode d : sale.path("deals")) if (d.path("id").asLong() == id) return (ObjectNode) d;
        return null;
    }

    private void expire() {
        long now = Store.now();
        for (ObjectNode c : s.carts.values())
            if (c.path("state").asText().equals("NEW") && c.path("touched").asLong() + HOLD_MS < now) c.put("state", "EXPIRED");
    }

    /** Tickets of a deal still free: its capacity less those held in carts or bought. */
    int available(ObjectNode deal) {
        long id = deal.path("id").asLong();
        int used = 0;
        for (ObjectNode c : s.carts.values()) {
            String st = c.path("state").asText();
            if (st.equals("NEW") || st.equals("PAID") || st.equals("RESERVED"))
                for (JsonNode t : c.path("tickets")) if (t.path("deal").asLong() == id) used++;
        }
        return Math.max(0, deal.path("capacity").asInt() - used);
    }

    private String state(ObjectNode sale) {
        String st = sale.path("state").asText();
        if (!st.equals("ACTIVE")) return st;
        ObjectNode sc = s.schedules.get(sale.path("schedule").asLong());
        if (sc != null && !s.upcoming(sc)) return "ENDED";
        if (sale.path("startMs").asLong() > Store.now()) return "SCHEDULED";
        for (JsonNode d : sale.path("deals")) if (available((ObjectNode) d) > 0) return "ACTIVE";
        return "SOLD_OUT";
    }

    private boolean unlocked(ObjectNode sale, Long viewer) {
        return !sale.has("passcode") || s.unlockedSales.getOrDefault(viewer == null ? 0L : viewer, Set.of()).contains(sale.path("id").asLong());
    }

    /** A sale as the app's Sale model reads it. */
    ObjectNode sale(long id, Req r) {
        expire();
        ObjectNode sale = sale(id);
        long sid = sale.path("schedule").asLong();
        ObjectNode sc = s.schedules.get(sid);
        ObjectNode ev = s.events.get(sc.path("event").asLong());
        ObjectNode n = Store.M.createObjectNode();
        boolean promo = false;     // a promo code field is offered when a discount has a code
        for (JsonNode d : sale.path("discounts")) promo |= d.has("promoCode");
        n.put("id", id).put("url", s.url("sale", id)).put("promo", promo).put("hallId", 0).put("state", state(sale));
        n.putObject("schedule").put("id", sid);
        n.putObject("event").put("id", ev.path("id").asLong()).put("name", ev.path("name").asText());
        n.put("codeType", sale.path("codeType").asText("QRCODE")).put("namedTickets", false).put("currency", sale.path("currency").asText());
        n.put("posId", 1).put("passCodeProtected", !unlocked(sale, s.viewer(r))).put("precisionCents", sale.path("precisionCents").asInt(100)).put("inAppPurchaseEnabled", !sale.path("webOnly").asBoolean(false));
        if (sale.has("fields")) n.set("fields", sale.get("fields").deepCopy()); else n.putArray("fields");
        n.putArray("requires");
        n.putObject("contact").put("id", sc.path("venue").asLong()).put("name", s.venues.get(sc.path("venue").asLong()).path("name").asText());
        n.put("startISO8601", s.iso(sale.path("startMs").asLong()));
        if (sale.has("termsAndConditions")) n.put("termsAndConditions", sale.path("termsAndConditions").asText());
        ArrayNode deals = n.putArray("deals");
        for (JsonNode d : sale.path("deals")) {
            ObjectNode o = deals.addObject();
            o.put("id", d.path("id").asLong()).put("name", d.path("name").asText()).put("priceCents", d.path("priceCents").asLong());
            o.putObject("counts").put("ticketsLimit", d.path("limit").asInt()).put("ticketsAvailable", available((ObjectNode) d));
            o.put("active", true).put("sale", id).put("position", d.path("position").asInt()).put("hidden", false)
                    .put("ignoreDiscounts", d.path("ignoreDiscounts").asBoolean(false)).put("namedTickets", false).put("description", d.path("description").asText(null));
        }
        ArrayNode discounts = n.putArray("discounts");
        for (JsonNode d : sale.path("discounts")) {
            ObjectNode o = discounts.addObject();
            o.put("id", d.path("id").asLong()).put("name", d.path("name").asText()).put("method", d.path("method").asText())
                    .put("hidden", d.has("promoCode")).put("active", true).put("valueCents", d.path("valueCents").asLong());
            o.set("discountDealIds", d.path("deals"));
        }
        n.putObject("paymentMethods").putObject("public").put("vouchers", sale.path("vouchers").asBoolean(false))
                .put("transfersPayU", true).put("transfersGooglePay", true);
        return n;
    }

    // ---- carts

    private ObjectNode cart(String hash) {
        expire();
        ObjectNode c = hash == null ? null : s.carts.get(hash);
        if (c == null) throw new ApiError(404, "No purchase " + hash);
        return c;
    }

    private ObjectNode openCart(String hash) {
        ObjectNode c = cart(hash);
        String st = c.path("state").asText();
        if (st.equals("PAID")) throw new ApiError(409, "The purchase is completed");
        if (!st.equals("NEW")) throw new ApiError(410, "The purchase has lapsed");
        return c;
    }

    private ApiError seatError(int status, long id, String message) {
        ObjectNode b = Store.error(status, message);
        b.putObject("result").putObject(String.valueOf(id)).put("id", id).put("status", status).put("message", message).put("selected", false);
        return new ApiError(status, b);
    }

    private JsonNode discount(ObjectNode sale, long id) {
        for (JsonNode d : sale.path("discounts")) if (d.path("id").asLong() == id) return d;
        return null;
    }

    /** A price less a discount, as the sale form computes it: a relative one rounded up to the sale's precision. */
    private static long apply(long price, JsonNode d, long precision) {
        long v = d == null ? 0 : d.path("valueCents").asLong();
        switch (d == null ? "" : d.path("method").asText()) {
            case "RELATIVE": return -Math.floorDiv(-price * (10_000 - v), precision * 10_000) * precision;
            case "ABSOLUTE": return Math.max(0, price - v);
            case "TARGET": return v;
            default: return price;
        }
    }

    private JsonNode promo(ObjectNode cart, String method) {
        JsonNode d = discount(s.sales.get(cart.path("sale").asLong()), cart.path("promo").asLong(0));
        return d != null && d.path("method").asText().equals(method) ? d : null;
    }

    /** A ticket's price: its chosen discount, else a relative promo code; none on a deal that ignores discounts. */
    private long priceOf(ObjectNode cart, JsonNode ticket) {
        ObjectNode sale = s.sales.get(cart.path("sale").asLong());
        ObjectNode deal = deal(sale, ticket.path("deal").asLong());
        if (deal.path("ignoreDiscounts").asBoolean(false)) return deal.path("priceCents").asLong();
        JsonNode chosen = discount(sale, ticket.path("discount").asLong(0));
        return apply(deal.path("priceCents").asLong(), chosen != null ? chosen : promo(cart, "RELATIVE"), sale.path("precisionCents").asLong(100));
    }

    /** The cart's total: its tickets' prices, an absolute promo code off the sum of those that take discounts. */
    private long total(ObjectNode cart) {
        ObjectNode sale = s.sales.get(cart.path("sale").asLong());
        long fixed = 0, discounted = 0;
        for (JsonNode t : cart.path("tickets")) {
            if (deal(sale, t.path("deal").asLong()).path("ignoreDiscounts").asBoolean(false)) fixed += priceOf(cart, t);
            else discounted += priceOf(cart, t);
        }
        return fixed + apply(discounted, promo(cart, "ABSOLUTE"), sale.path("precisionCents").asLong(100));
    }

    private ObjectNode seatState(ObjectNode cart, JsonNode ticket, boolean selected) {
        ObjectNode st = Store.M.createObjectNode();
        st.put("id", ticket.path("id").asLong()).put("status", 200).put("selected", selected).put("priceCents", priceOf(cart, ticket));
        return st;
    }

    ObjectNode select(Req r) {
        ObjectNode sale = sale(r.id("saleId"));
        expire();
        String st = state(sale);
        if (!st.equals("ACTIVE") && !st.equals("SOLD_OUT")) throw new ApiError(410, "The sale is " + st);
        Long viewer = s.viewer(r);
        String passcode = r.p("passcode");
        if (!unlocked(sale, viewer) && !sale.path("passcode").asText().equalsIgnoreCase(passcode)) throw new ApiError(403, "The sale needs a passcode");
        long dealId = r.id("ticketId");
        ObjectNode deal = deal(sale, dealId);
        if (deal == null) throw new ApiError(404, "No ticket type " + dealId);
        int count = (int) r.id("count");
        if (count < 1) throw new ApiError(400, "count must be positive");
        ObjectNode cart;
        if (r.p("purchaseHash") != null && !r.p("purchaseHash").isEmpty()) {
            cart = openCart(r.p("purchaseHash"));
            if (cart.path("sale").asLong() != sale.path("id").asLong()) throw new ApiError(409, "The purchase belongs to another sale");
        } else {
            String hash = Store.token();
            cart = Store.M.createObjectNode();
            cart.put("hash", hash).put("sale", sale.path("id").asLong()).put("state", "NEW").put("user", viewer == null ? 0 : viewer);
            cart.putArray("tickets");
            s.carts.put(hash, cart);
        }
        Long discount = r.optLong("categoryId");
        if (discount != null && discount > 0) {
            boolean ok = false;
            for (JsonNode d : sale.path("discounts"))
                ok |= d.path("id").asLong() == discount && !d.has("promoCode") && Store.contains(d.path("deals"), dealId);
            if (!ok) throw new ApiError(404, "No discount " + discount + " for this ticket");
        }
        int held = 0;
        for (JsonNode t : cart.path("tickets")) if (t.path("deal").asLong() == dealId) held++;
        // the sale form reads 400 as a reservation refused and 404 as no tickets left
        if (held + count > deal.path("limit").asInt()) throw seatError(400, dealId, "LIMIT_REACHED");
        if (available(deal) < count) throw seatError(404, dealId, "SOLD_OUT");
        ArrayNode tickets = (ArrayNode) cart.get("tickets");
        for (int i = 0; i < count; i++) {
            ObjectNode t = tickets.addObject();
            t.put("id", s.nextId()).put("deal", dealId).put("discount", discount == null ? 0 : discount).put("selected", true);
        }
        cart.put("touched", Store.now());
        s.touch();
        ObjectNode out = s.ok();
        out.put("purchaseHash", cart.path("hash").asText()).put("available", available(deal));
        ArrayNode current = out.putArray("current");     // the tickets this call added (the app appends them to its own)
        for (int i = tickets.size() - count; i < tickets.size(); i++) current.add(tickets.get(i).path("id").asLong());
        return out;
    }

    private int availableOf(ObjectNode cart) {
        int n = 0;
        for (JsonNode d : s.sales.get(cart.path("sale").asLong()).path("deals")) n += available((ObjectNode) d);
        return n;
    }

    ObjectNode selectTickets(Req r) {
        ObjectNode cart = openCart(r.need("purchaseHash"));
        Long saleId = r.optLong("saleId");
        if (saleId != null && saleId != cart.path("sale").asLong()) throw new ApiError(409, "The purchase belongs to another sale");
        ObjectNode out = s.ok();
        ObjectNode result = out.putObject("result");
        for (long id : r.ids("ticketIds")) {
            ObjectNode st = null;
            for (JsonNode t : cart.path("tickets"))
                if (t.path("id").asLong() == id) {
                    ((ObjectNode) t).put("selected", true);
                    st = seatState(cart, t, true);
                }
            if (st == null) {
                st = Store.M.createObjectNode();
                st.put("id", id).put("status", 404).put("message", "NOT_IN_PURCHASE").put("selected", false);
            }
            result.set(String.valueOf(id), st);
        }
        cart.put("touched", Store.now());
        s.touch();
        out.put("purchaseHash", cart.path("hash").asText()).put("available", availableOf(cart));
        return out;
    }

    ObjectNode deselect(Req r) {
        ObjectNode cart = openCart(r.need("purchaseHash"));
        if (r.id("saleId") != cart.path("sale").asLong()) throw new ApiError(409, "The purchase belongs to another sale");
        long id = r.id("ticketId");
        Long deal = r.optLong("categoryId");
        JsonNode removed = null;
        ArrayNode tickets = (ArrayNode) cart.get("tickets");
        for (int i = tickets.size() - 1; i >= 0 && removed == null; i--)       // the ticket, else the last of that ticket type
            if (tickets.get(i).path("id").asLong() == id) removed = tickets.remove(i);
        for (int i = tickets.size() - 1; i >= 0 && removed == null; i--)
            if (tickets.get(i).path("deal").asLong() == id || (deal != null && tickets.get(i).path("deal").asLong() == deal)) removed = tickets.remove(i);
        if (removed == null) throw seatError(404, id, "NOT_IN_PURCHASE");
        cart.put("touched", Store.now());
        s.touch();
        ObjectNode out = s.ok();
        out.putObject("result").set(removed.path("id").asText(), seatState(cart, removed, false));
        out.put("purchaseHash", cart.path("hash").asText()).put("available", availableOf(cart));
        return out;
    }

    ObjectNode passcode(Req r) {
        ObjectNode sale = sale(r.id("saleId"));
        if (!sale.has("passcode")) return s.ok();
        if (!sale.path("passcode").asText().equalsIgnoreCase(r.need("passcode"))) throw new ApiError(403, "Wrong passcode");
        Long viewer = s.viewer(r);
        s.unlockedSales.computeIfAbsent(viewer == null ? 0L : viewer, k -> new HashSet<>()).add(sale.path("id").asLong());
        s.touch();
        return s.ok();
    }

    ObjectNode state(Req r) {
        ObjectNode cart = cart(r.need("purchaseHash"));
        ObjectNode out = s.ok();
        ArrayNode current = out.putArray("current");
        for (JsonNode t : cart.path("tickets")) current.addObject().put("ticketId", t.path("id").asLong()).put("dealId", t.path("deal").asLong());
        out.put("state", cart.path("state").asText());
        return out;
    }

    ObjectNode check(Req r) {
        ObjectNode cart = cart(r.need("purchaseHash"));
        String st = cart.path("state").asText();
        if (!st.equals("NEW") && !st.equals("PAID")) throw new ApiError(410, "The purchase has lapsed");
        return s.ok();
    }

    ObjectNode release(Req r) {
        ObjectNode cart = openCart(r.need("purchaseHash"));
        cart.put("state", "CANCELLED");
        s.touch();
        return s.ok();
    }

    private long spent(String voucher) { return voucherSpent.getOrDefault(voucher, 0L); }

    private ObjectNode voucherAnswer(String code) {
        ObjectNode v = s.vouchers.get(code);
        ObjectNode out = s.ok();
        out.putObject("voucherStats").put("voucherValueCents", v.path("valueCents").asLong()).put("spentBeforeCents", spent(code))
                .put("currencyLocalized", v.path("currency").asText());
        return out;
    }

    ObjectNode promoCode(Req r) {
        ObjectNode cart = openCart(r.need("purchaseHash"));
        String code = r.p("promoCode");
        ObjectNode out = s.ok();
        if (code == null || code.isBlank()) {
            cart.remove("promo");
            s.touch();
            return out;
        }
        for (JsonNode d : s.sales.get(cart.path("sale").asLong()).path("discounts"))
            if (code.trim().equalsIgnoreCase(d.path("promoCode").asText(""))) {
                long id = d.path("id").asLong();
                if (promoUses.getOrDefault(id, 0) >= d.path("uses").asInt(Integer.MAX_VALUE)) throw new ApiError(409, "The promo code is used up");
                cart.put("promo", id);
                s.touch();
                out.put("id", id).put("discount_id", id).put("name", d.path("name").asText()).put("method", d.path("method").asText())
                        .put("type", "DISCOUNT").put("valueCents", d.path("valueCents").asLong());
                return out;
            }
        throw new ApiError(404, "No such promo code");
    }

    ObjectNode applyVoucher(Req r) {
        ObjectNode cart = openCart(r.need("purchaseHash"));
        ObjectNode sale = s.sales.get(cart.path("sale").asLong());
        if (!sale.path("vouchers").asBoolean(false)) throw new ApiError(405, "Vouchers are not accepted in this sale");
        String code = r.need("voucherCode").trim().toUpperCase();
        ObjectNode v = s.vouchers.get(code);
        if (v == null) throw new ApiError(404, "No such voucher");
        if (!v.path("currency").asText().equals(sale.path("currency").asText())) throw new ApiError(406, "The voucher is in another currency");
        if (spent(code) >= v.path("valueCents").asLong()) throw new ApiError(409, "The voucher is spent");
        cart.put("voucher", code);
        s.touch();
        return voucherAnswer(code);
    }

    ObjectNode getVoucher(Req r) {
        ObjectNode cart = cart(r.need("purchaseHash"));
        if (!cart.has("voucher")) throw new ApiError(404, "No voucher applied");
        return voucherAnswer(cart.path("voucher").asText());
    }

    /** Pays for a cart: it becomes a purchase of tickets (state 2, paid). */
    ObjectNode purchase(Req r) {
        JsonNode order = r.json();
        ObjectNode cart = openCart(order.path("purchaseHash").asText(null));
        JsonNode tickets = cart.path("tickets");
        if (tickets.size() == 0) throw new ApiError(400, "No tickets selected");
        int count = order.path("ticketCount").asInt(0);
        if (count > 0 && count != tickets.size()) throw new ApiError(409, "The selection has changed");
        String email = order.path("email").asText("").trim();
        if (!Users.EMAIL.matcher(email).matches()) throw new ApiError(400, "E-mail is missing or not valid");
        JsonNode fields = s.sales.get(cart.path("sale").asLong()).path("fields");
        for (int i = 0; i < fields.size(); i++)      // the order carries the custom fields as field1..field4
            if (fields.get(i).path("isRequired").asBoolean(false) && order.path("field" + (i + 1)).asText("").isBlank())
                throw new ApiError(400, "The field " + fields.get(i).path("name").asText() + " is required");
        Long viewer = s.viewer(r);
        long total = total(cart);
        long voucherSpend = 0;
        if (cart.has("voucher")) {
            String code = cart.path("voucher").asText();
            voucherSpend = Math.min(total, s.vouchers.get(code).path("valueCents").asLong() - spent(code));
            total -= voucherSpend;
        }
        String type = order.path("type").asText("");
        String token = order.path("token").asText("");
        if (token.isBlank()) token = order.path("multipleUseToken").asText("");   // a saved card: its id as the reusable token
        switch (type) {
            case "free":
                if (total > 0) throw new ApiError(400, "The order is not free");
                break;
            case "payu":
                if (token.isBlank()) throw new ApiError(400, "No card token");
                if (token.toLowerCase().contains("decline")) {    // the order is taken, the card issuer refuses the payment
                    cart.put("state", "REFUSED");
                    s.touch();
                    return s.ok();
                }
                boolean saved = false;
                if (viewer != null) for (ObjectNode c : s.cards.getOrDefault(viewer, List.of())) saved |= c.path("cardId").asText().equals(token);
                if (!saved && order.path("cardSave").asBoolean(false)) {
                    if (viewer == null) throw new ApiError(401, "Sign in to save a card");
                    String mask = order.path("cardMask").asText("");
                    String digits = mask.replaceAll("[^0-9]", "");
                    ObjectNode c = Store.M.createObjectNode();
                    c.put("cardId", "card-" + s.nextId()).put("lastFour", digits.length() >= 4 ? digits.substring(digits.length() - 4) : digits)
                            .put("expiryMonth", 12).put("expiryYear", s.today().getYear() + 3).put("service", "PAYU")
                            .put("type", order.path("cardType").asText("UNKNOWN")).put("mask", mask)
                            .put("cardHolder", order.path("firstName").asText("") + " " + order.path("lastName").asText(""));
                    s.cards.computeIfAbsent(viewer, k -> new ArrayList<>()).add(c);
                }
                break;
            case "transfer":     // a bank transfer chosen in the web checkout: the tickets stay reserved until it is paid
                if (viewer == null) throw new ApiError(401, "Sign in to reserve");
                break;
            case "google_pay_transfer":
                if (order.path("googlePayToken").asText("").isBlank()) throw new ApiError(400, "No Google Pay token");
                break;
            default:
                throw new ApiError(400, "Unknown payment type " + type);
        }
        if (cart.has("voucher")) voucherSpent.merge(cart.path("voucher").asText(), voucherSpend, Long::sum);
        if (cart.has("promo")) promoUses.merge(cart.path("promo").asLong(), 1, Integer::sum);
        long id = s.nextId();
        ObjectNode p = Store.M.createObjectNode();
        Long owner = viewer != null ? viewer : s.userByEmail(email);
        p.put("id", id).put("hash", cart.path("hash").asText()).put("sale", cart.path("sale").asLong()).put("user", owner == null ? 0 : owner)
                .put("email", email).put("firstName", order.path("firstName").asText(null)).put("lastName", order.path("lastName").asText(null))
                .put("phone", order.path("phone").asText(null)).put("mailingAgreed", order.path("mailingAgreed").asBoolean(false)).put("totalCents", total).put("voucherCents", voucherSpend)
                .put("payment", type).put("state", type.equals("transfer") ? 7 : 2).put("at", Store.now());
        ArrayNode ts = p.putArray("tickets");
        for (JsonNode t : tickets) {
            ObjectNode o = ts.addObject();
            o.put("id", t.path("id").asLong()).put("deal", t.path("deal").asLong()).put("discount", t.path("discount").asLong(0))
                    .put("priceCents", priceOf(cart, t)).put("barcode", barcode(cart, id, t.path("id").asLong()));
        }
        s.purchases.put(id, p);
        cart.put("state", type.equals("transfer") ? "RESERVED" : "PAID").put("purchaseId", id);
        s.touch();
        return s.ok().put("purchaseId", id);
    }

    /** A ticket's code: a linear code is drawn as EAN-13 (12 digits and a check digit), a QR code takes the ids as they are. */
    private String barcode(ObjectNode cart, long purchase, long ticket) {
        if (!s.sales.get(cart.path("sale").asLong()).path("codeType").asText().equals("BARCODE")) return String.format("%d%08d", purchase, ticket);
        String digits = String.format("%06d%06d", purchase % 1_000_000, ticket % 1_000_000);
        int sum = 0;
        for (int i = 0; i < 12; i++) sum += (digits.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        return digits + (10 - sum % 10) % 10;
    }

    // ---- bought tickets and cards

    private ObjectNode purchaseModel(ObjectNode p) {
        ObjectNode sale = s.sales.get(p.path("sale").asLong());
        ObjectNode sc = s.schedules.get(sale.path("schedule").asLong());
        ObjectNode ev = s.events.get(sc.path("event").asLong());
        ObjectNode venue = s.venues.get(sc.path("venue").asLong());
        long id = p.path("id").asLong();
        boolean reserved = p.path("state").asInt() == 7;
        ObjectNode n = Store.M.createObjectNode();
        n.put("id", id).put("eventId", ev.path("id").asLong()).put("eventName", ev.path("name").asText())
                .put("ticketCount", p.path("tickets").size()).put("saleId", sale.path("id").asLong())
                .put("venueId", venue.path("id").asLong()).put("venueName", venue.path("name").asText())
                .put("venueState", s.cities.get(venue.path("city").asLong()).path("name").asText())
                .put("eventDate", s.iso(sc.path("startMs").asLong()))
                .put("expirationDate", s.local(reserved ? Math.min(p.path("at").asLong() + RESERVE_MS, sc.path("startMs").asLong()) : s.endOf(sc)))
                .put("hourIgnore", sc.path("hourIgnored").asBoolean(false)).put("barcode", sale.path("codeType").asText().equals("BARCODE"))
                .put("pricing", sc.path("pricing").asText(null)).put("currency", sale.path("currency").asText()).put("timezone", s.zone.getId())
                .put("paid", !reserved).put("state", p.path("state").asInt()).put("scheduleId", sc.path("id").asLong()).put("current", s.upcoming(sc));
        ObjectNode tickets = n.putObject("tickets");
        for (JsonNode t : p.path("tickets")) {
            long tid = t.path("id").asLong();
            ObjectNode o = tickets.putObject(String.valueOf(tid));
            o.put("id", tid).put("barCodeId", t.path("barcode").asText()).put("dealId", t.path("deal").asLong()).put("purchaseId", id)
                    .put("firstName", p.path("firstName").asText(null)).put("lastName", p.path("lastName").asText(null))
                    .put("passbookUrl", s.web + "en/tickets/" + tid + ".pkpass")
                    .put("dealName", deal(sale, t.path("deal").asLong()).path("name").asText()).put("discountId", t.path("discount").asLong());
        }
        ObjectNode url = n.putObject("url").put("pdf", s.web + "en/tickets/" + id + ".pdf").put("mobile", s.web + "en/profile/tickets?purchase=" + id);
        if (reserved) url.put("reservationPay", s.web + "en/purchase/" + id + "/pay");
        return n;
    }

    private ObjectNode ticketsAnswer(List<ObjectNode> list, Req r, long me) {
        ObjectNode out = s.ok();
        ObjectNode ps = out.putObject("purchases"), scs = out.putObject("schedules"), vs = out.putObject("venues"),
                evs = out.putObject("events"), sales = out.putObject("sales");
        for (ObjectNode p : list) {
            long saleId = p.path("sale").asLong();
            ObjectNode sc = s.schedules.get(s.sales.get(saleId).path("schedule").asLong());
            ps.set(p.path("id").asText(), purchaseModel(p));
            scs.set(sc.path("id").asText(), s.schedule(sc.path("id").asLong(), me));
            vs.set(sc.path("venue").asText(), s.venue(sc.path("venue").asLong(), me));
            evs.set(sc.path("event").asText(), s.event(sc.path("event").asLong()));
            sales.set(String.valueOf(saleId), sale(saleId, r));
        }
        return out;
    }

    ObjectNode tickets(Req r) {
        long me = s.me(r);
        boolean current = r.bool("current") == Boolean.TRUE;
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode p : s.purchases.values()) {
            if (p.path("user").asLong() != me) continue;
            ObjectNode sc = s.schedules.get(s.sales.get(p.path("sale").asLong()).path("schedule").asLong());
            if (!current || s.upcoming(sc)) list.add(p);
        }
        return ticketsAnswer(list, r, me);
    }

    ObjectNode ticket(Req r) {
        long me = s.me(r);
        ObjectNode p = s.purchases.get(r.id("id"));
        if (p == null || p.path("user").asLong() != me) throw new ApiError(404, "No purchase " + r.p("id"));
        return ticketsAnswer(List.of(p), r, me);
    }

    ObjectNode cards(Req r) {
        long me = s.me(r);
        ObjectNode out = s.ok();
        ArrayNode list = out.putArray("cardList");
        for (ObjectNode c : s.cards.getOrDefault(me, List.of())) list.add(c);
        return out;
    }

    ObjectNode deleteCard(Req r) {
        long me = s.me(r);
        String id = r.need("id");
        for (Iterator<ObjectNode> it = s.cards.getOrDefault(me, new ArrayList<>()).iterator(); it.hasNext(); )
            if (it.next().path("cardId").asText().equals(id)) {
                it.remove();
                s.touch();
                return s.ok();
            }
        throw new ApiError(404, "No card " + id);
    }

    /** The cart behind a payment-status page, or null. */
    ObjectNode cartOf(String hash) {
        expire();
        return s.carts.get(hash);
    }
}
