/*
 * Calls the Retrofit interfaces built from the app's component against the local TestBackend and
 * checks both the answers and the server state that earlier calls leave. A login goes through
 * GooutApi.login and is recorded in the component's userStore. Every later call in the test then
 * runs as that user until the next login or clearSession. Lists are checked after mapping to names
 * and sorting, so the order the backend returns never matters.
 */
package api2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import api.GooutApi;
import app.di.AppComponent;
import app.di2.NetworkModule;
import app.model.LikeState;
import app.social.api.SocialApi;
import host.TestBackend;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import net.zalrenia.core.CoreApp;
import net.zalrenia.core.domain.exception.InvalidLoginException;
import net.zalrenia.core.domain.model.payment.Card;
import net.zalrenia.core.domain.model.Event;
import net.zalrenia.core.domain.model.Follower;
import net.zalrenia.core.domain.model.Notification;
import net.zalrenia.core.domain.model.ObjectType;
import net.zalrenia.core.domain.model.PaymentStatus;
import net.zalrenia.core.domain.model.Performer;
import net.zalrenia.core.domain.model.Purchase;
import net.zalrenia.core.domain.model.Venue;
import net.zalrenia.core.domain.request.sale.Order;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's API classes as its component builds them (Retrofit + OkHttp of app/di2/NetworkModule,
 * the setting pointed at the backend replacement): answers follow the data file and earlier calls.
 * The backend keeps its state for the whole class, so each test uses its own user or items.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiCallsTest {
    @BeforeClass
    public static void startBackend() {     // before the first test's Application reads the setting
        TestBackend.start();
    }

    /**
     * CoreApp.component() is read on every call instead of being kept in a field, so each test
     * gets the component of the Application current at call time.
     */
    private static AppComponent c() {
        return CoreApp.component();
    }

    private static GooutApi api() {
        return c().backendApi();
    }

    private static RemoteApi remote() {
        return c().backendApi2();
    }

    private static EventApi events() {
        // Each call creates a NetworkModule and a new EventApi on the component's Retrofit, so
        // requests go through the app's own OkHttp setup; no instance is kept between calls.
        return new NetworkModule().provideEventApi(c().retrofit());
    }

    private static SalesApi sales() {
        return new NetworkModule().provideSalesApi(c().retrofit());
    }

    /**
     * Maps each item with f and sorts the results, so names B, A give [A, B]. Duplicates are kept,
     * so a repeated item fails an exact-list check.
     */
    private static <T> List<String> sorted(List<T> items, Function<T, String> f) {
        List<String> out = new ArrayList<>();
        for (T t : items) out.add(f.apply(t));
        Collections.sort(out);
        return out;
    }

    @Test
    public void userAuth() {
        // A wrong password must end with InvalidLoginException within five seconds and leave the
        // store logged out.
        api().login("bob@example.com", "wrong").test().awaitDone(5, TimeUnit.SECONDS).assertError(InvalidLoginException.class);
        assertFalse(c().userStore().isLogged());
        api().login("bob@example.com", "bob12345").blockingGet();
        // getFollowerCount answers with the logged-in user, and the store now holds that user's
        // id, 2.
        Follower me = api().getFollowerCount().blockingGet().getUser();
        assertEquals("Bob", me.getFirstName());
        assertEquals(2L, c().userStore().getUserId());
        assertTrue(c().userStore().isLogged());
        CoreApp.getInstance().clearSession(false);     // logout: the session is gone, the backend answers 401
        // Once the session is cleared, an authenticated call must fail with the same exception
        // type a bad password gives.
        remote().getPaymentCards().test().awaitDone(5, TimeUnit.SECONDS).assertError(InvalidLoginException.class);
    }

    @Test
    public void eventsFeeder() {
        // With 6L as the fourth argument the Prague query yields one event, while the Brno query
        // needs no such argument to yield one.
        List<Event> theatre = events().getEvents("CZ_PRAGUE", null, null, 6L, null, 1, null, true).blockingGet().getEvents();
        assertEquals(List.of("Hamlet"), sorted(theatre, Event::getName));
        List<Event> brno = events().getEvents("CZ_BRNO", null, null, null, null, 1, null, true).blockingGet().getEvents();
        assertEquals(List.of("The Kolpaks: Spring Tour"), sorted(brno, Event::getName));
        assertEquals(List.of("Festival Opening Night"), sorted(events().getInnerEvents(305).blockingGet().getEvents(), Event::getName));
        assertEquals(List.of("Pulse Night"), sorted(remote().searchEvent("pulse").blockingGet().getEvents(), Event::getName));
    }

    @Test
    public void venuesPerformers() {
        // These are exact lists, so a venue or performer added to or removed from the backend data
        // breaks these checks.
        assertEquals(List.of("Lucerna Music Bar", "National Theatre", "Rudolfinum Gallery"),
                sorted(remote().getVenuesByLocality("CZ_PRAGUE", 1, 2, true, null).blockingGet().getItems(), Venue::getName));
        assertEquals(List.of("Divadlo Sklep"), sorted(api().getPerformer(203).blockingGet().getItems(), Performer::getName));
        assertEquals(List.of("Klub Pulse", "The Kolpaks"),
                sorted(remote().getPerformersByTag(null, "POPULAR", 1, null, 2, true).blockingGet().getItems(), Performer::getName));
    }

    @Test
    public void followThenReadBack() {
        api().login("dan@example.com", "dan12345").blockingGet();
        api().getFollowerCount().blockingGet();
        // Only this test changes user 4's venue follows, so getVenue(1, 4) starts empty whatever
        // the test order.
        assertEquals(List.of(), sorted(api().getVenue(1, 4).blockingGet().getItems(), Venue::getName));
        remote().follow(ObjectType.VENUE, 101, LikeState.LIKE).blockingGet();
        remote().follow(ObjectType.VENUE, 110, LikeState.LIKE).blockingGet();
        // Following 101 and 110 adds two venues, and the unfollow of 101 below removes one of
        // them. Venue 110 therefore stays as the single remaining name.
        assertEquals(List.of("Fléda", "National Theatre"), sorted(api().getVenue(1, 4).blockingGet().getItems(), Venue::getName));
        remote().follow(ObjectType.VENUE, 101, LikeState.UNLIKE).blockingGet();
        assertEquals(List.of("Fléda"), sorted(api().getVenue(1, 4).blockingGet().getItems(), Venue::getName));
        // Venue 110 now has user 4 as its only follower.
        List<Follower> venueFans = api().getVenueFollowers(110, 1).blockingGet().data();
        assertEquals(List.of("Dan"), sorted(venueFans, Follower::getFirstName));
        SocialApi social = c().retrofit().create(SocialApi.class);     // as invite7.DaggerInviteComponent makes it
        remote().follow(ObjectType.USER, 1, LikeState.LIKE).blockingGet();
        assertEquals(List.of("Alice"), sorted(social.friends(1, "following").blockingGet().getUsers(), Follower::getFirstName));
    }

    @Test
    public void notificationsAndFollowRequests() {
        api().login("bob@example.com", "bob12345").blockingGet();
        // Carol is private: a follow is a request she reads next to Dan's (data file)
        assertEquals(LikeState.REQUEST, remote().follow(ObjectType.USER, 3, LikeState.LIKE).blockingGet().getItem().getLikeStatus().getLikeState());
        // This login replaces user 2's session. The new user's notifications hold follow requests
        // from user 2, sent just above, and from user 4, already in the backend data.
        api().login("carol@example.com", "carol123").blockingGet();
        List<Notification> list = api().getNotifications(0).blockingGet().getNotifications();
        assertEquals(List.of("USER_FOLLOW_REQUEST 2", "USER_FOLLOW_REQUEST 4"), sorted(list, n -> n.getKind() + " " + n.getUserId()));
        api().followUser(2, true).blockingGet();     // approves Bob's request
        api().login("bob@example.com", "bob12345").blockingGet();
        // After the approval, user 2 sees it from user 3 beside a WELCOME notification whose user
        // id is 0.
        assertEquals(List.of("USER_FOLLOW_REQUEST_APPROVED 3", "WELCOME 0"),
                sorted(api().getNotifications(0).blockingGet().getNotifications(), n -> n.getKind() + " " + n.getUserId()));
    }

    @Test
    public void salePurchaseAndPaymentStatus() {
        api().login("bob@example.com", "bob12345").blockingGet();
        // The purchase hash ties the steps together: getState lists two current entries, the same
        // count the order below buys.
        String hash = sales().select(501, null, 2, 611, null, null).blockingGet().getPurchaseHash();
        assertEquals(2, sales().getState(hash).blockingGet().getCurrent().size());
        Order order = new Order();
        order.setPurchaseHash(hash);
        order.setType(Order.Type.FREE);
        order.setTicketCount(2);
        order.setEmail("bob@example.com");
        // purchase answers with the new purchase's id, which paymentStatus must report later.
        long id = sales().purchase(order).blockingGet().getPurchaseId();
        // User 2's ticket list must hold only this purchase, so no other test in this class may
        // buy tickets as that user.
        List<Purchase> tickets = api().getTickets(true).blockingGet().getPurchases();
        assertEquals(1, tickets.size());
        assertEquals("Pulse Night", tickets.get(0).getEventName());
        assertEquals(2, tickets.get(0).getTicketCount());
        // paymentStatus is given the end page URL that carries the hash. Status 200 with the same
        // purchase id and e-mail confirms the order.
        PaymentStatus status = api().paymentStatus("https://app.example/en/tickets/end/" + hash).blockingGet();
        assertEquals("200", status.getStatus());
        assertEquals(Long.valueOf(id), status.getPurchase());
        assertEquals("bob@example.com", status.getEmail());
    }

    @Test
    public void paymentCards() {
        // The single stored card of this user is deleted below, so this must stay the only test
        // that reads these cards.
        api().login("alice@example.com", "alice123").blockingGet();
        List<Card> cards = remote().getPaymentCards().blockingGet().getCardList();
        assertEquals(List.of("1111"), sorted(cards, Card::getLastFour));
        remote().deleteCard("card-a1").blockingAwait();
        assertTrue(remote().getPaymentCards().blockingGet().getCardList().isEmpty());
    }

    @Test
    public void otherHosts() throws Exception {
        assertEquals(Long.valueOf(40), api().getUserId().blockingGet());
        // validateEmail gets a full URL instead of a path; the backend's suggestion replaces the
        // misspelled domain with the intended one.
        assertEquals("ann@gmail.com", remote().validateEmail("https://email-validator.example/php-email-validator", "ann@gmial.com")
                .blockingGet().getSuggestion());
        // A plain web page request through the app's OkHttpClient; the backend answers it with
        // item headers, here venue 110 in CZ_BRNO.
        Request page = new Request.Builder().url("https://app.example/en/venue/110").build();
        // try-with-resources closes the Response and its body even when an assertion fails.
        try (Response r = c().okHttpClient().newCall(page).execute()) {
            assertEquals("venue", r.header("x-goout-itemtype"));
            assertEquals("110", r.header("x-goout-itemid"));
            assertEquals("CZ_BRNO", r.header("x-goout-locality"));
        }
    }
}
