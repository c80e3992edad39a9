/*
 * Robolectric tests that open the event detail screen through the intents the app itself builds
 * and check what it shows and where its buttons lead. The backend is started once for the class.
 * Small helpers wrap the shared Screens utility. event opens an event by id, and kolpaksOn opens
 * event 300 and taps one of its three dates. quickButton reaches a quick menu button by index (0
 * share, 1 like, 2 buy, as the tests use them), and shown waits for expected texts and returns
 * what is displayed. Screens started by taps are fetched with next, intents that leave the app are
 * read from the activity's shadow, and settle drains the main looper after every test.
 */
package net.zalrenia.app.feature.event.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.deeplink.IntentFactory;
import host.Purchases;
import host.Screens;
import host.TestBackend;
import net.zalrenia.app.R;
import net.zalrenia.app.feature.all.ui.activity.FollowersActivity;
import net.zalrenia.app.feature.all.ui.activity.MapActivity;
import net.zalrenia.app.feature.all.ui.activity.sale.SaleActivity;
import net.zalrenia.app.feature.venue.ui.activity.VenueDetailActivity;
import net.zalrenia.core.ui.widget.QuickMenuSheet;
import java.time.Duration;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Event detail (area D), opened with the intent the app builds for an event (IntentFactory.itemViewIntent). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class EventDetailActivityTest {
    // in @BeforeClass, not a static initializer: it must run before the first test's Application reads the setting
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /** Lets the screens of the test finish their pending frames (the poster pager) before the next test starts. */
    @After
    public void settle() {
        // Ten rounds of 100 ms advance the paused main looper by one second of simulated time,
        // running every task posted for that window; an await whose condition already holds is
        // called after each step, so whatever Screens does while waiting also runs between the
        // steps.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Screens.await(() -> true);
        }
    }

    private static Activity event(long id) {
        // Goes through IntentFactory rather than naming the activity, so each test opens the event
        // with the same routing and extras the app uses.
        return Screens.open(IntentFactory.INSTANCE.itemViewIntent(RuntimeEnvironment.getApplication(), id));
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the view is not a TextView and NullPointerException if the
        // id is absent, so a wrong id fails at this lookup.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(Activity a, int id) {
        // The generic findViewById result is cast to RecyclerView on return, so an id of another
        // view type fails here rather than later.
        return a.findViewById(id);
    }

    /** Event 300 plays in three venues: waits for its three dates and taps the one at index i. */
    private static Activity kolpaksOn(int date) {
        Activity a = event(300);
        // getChildAt only sees rows that have been laid out, so the three rows must be bound
        // before an index can be tapped; the tall screen qualifier of the class leaves room for
        // all of them.
        assertTrue(Screens.await(() -> list(a, R.id.scheduleRecyclerView).getChildCount() == 3));
        list(a, R.id.scheduleRecyclerView).getChildAt(date).performClick();
        // Runs the work the click posted, so the returned activity already shows the chosen date's
        // venue, address and price.
        Screens.idle();
        return a;
    }

    private static Button quickButton(Activity a, int index) {
        return ((QuickMenuSheet) a.findViewById(R.id.quickMenu)).getButton(index);
    }

    private static String shown(Activity a, String... expected) {
        // The tests use the returned string, all texts on screen once the expected ones appear, as
        // the text their assertions search.
        return Screens.showing(a, expected);
    }

    private static Activity next(Activity a) {
        return Screens.next(a);
    }

    @Test
    public void detailShowsEventFromBackend() {
        Activity a = event(300);
        // data.json event 300: name, text, tags, performer 200
        assertTrue(Screens.await(() -> Screens.texts(a).contains("Three cities, one loud spring.")));
        String texts = Screens.texts(a);
        assertTrue(texts, texts.contains("The Kolpaks: Spring Tour"));
        // The tags are expected on one line, joined by a comma and a space.
        assertTrue(texts, texts.contains("POPULAR, RECOMMENDED"));
        // The trailing newline requires the performer name to be a text of its own, since the
        // title also contains it but followed by a colon.
        assertTrue(texts, texts.contains("The Kolpaks\n"));
    }

    @Test
    public void choosingADateShowsItsVenueAndPrice() {
        Activity a = event(300);
        // three venues: the venue picker lists them after "All venues", and no date is chosen yet
        String venues = shown(a, "Stodoła");
        // contains on the joined texts checks adjacency too, so the catch-all entry must come
        // first and no other row may sit between the venues.
        assertTrue(venues, venues.contains("All venues\nLucerna Music Bar\nFléda\nStodoła"));
        // Before any date is picked, the venue button shows the placeholder string and buy stays
        // disabled.
        assertEquals(a.getString(R.string.event_detail_no_venue), text(a, R.id.btnVenue));
        assertFalse(quickButton(a, 2).isEnabled());

        // kolpaksOn opens event 300 again, so b is a new activity with the second date selected,
        // not a.
        Activity b = kolpaksOn(1);
        assertEquals("Fléda", text(b, R.id.btnVenue));
        assertEquals("Štefánikova 24, Brno, Brno", text(b, R.id.btnAddress));
        // The price is rendered as currency code followed by the amount with two decimals, so 350
        // in CZK gives CZK350.00.
        assertEquals("CZK350.00", text(b, R.id.btnBuy));
        // the picked date can be shared and liked
        assertTrue(quickButton(b, 0).isEnabled() && quickButton(b, 1).isEnabled());
        // No idle follows this click, so the assertions below expect venue and price to be updated
        // as the click returns.
        list(b, R.id.scheduleRecyclerView).getChildAt(2).performClick();
        assertEquals("Stodoła", text(b, R.id.btnVenue));
        // Each date carries its own currency; the third date's price is in PLN.
        assertEquals("PLN60.00", text(b, R.id.btnBuy));

        // a venue narrows the dates to its own (Lucerna's only date is picked); All venues lists them all again
        RecyclerView venuePicker = list(b, R.id.venueRecyclerView);
        // Child 0 of the venue picker is the All venues entry, so child 1 is the first real venue.
        venuePicker.getChildAt(1).performClick();
        Screens.idle();
        // With one date left for that venue, the single-date text replaces the schedule list.
        assertEquals(View.VISIBLE, b.findViewById(R.id.tvSingleDate).getVisibility());
        assertEquals(View.GONE, b.findViewById(R.id.layoutSchedules).getVisibility());
        assertEquals("Lucerna Music Bar", text(b, R.id.btnVenue));
        // Choosing All venues brings back the list but keeps the date already selected, so the
        // venue button still names the first venue.
        venuePicker.getChildAt(0).performClick();
        Screens.idle();
        assertEquals(View.VISIBLE, b.findViewById(R.id.layoutSchedules).getVisibility());
        // The rows are bound again after the list returns from GONE, so the count is awaited
        // before it is relied on.
        assertTrue(Screens.await(() -> list(b, R.id.scheduleRecyclerView).getChildCount() == 3));
        assertEquals("Lucerna Music Bar", text(b, R.id.btnVenue));
    }

    @Test
    public void scheduleOfTheLinkIsPreselectedForOneVenue() {
        // Hamlet plays twice at the National Theatre; the link names its second, cancelled date
        Activity a = Screens.open(IntentFactory.INSTANCE.itemScheduleIntent(RuntimeEnvironment.getApplication(), 303L, 3032L));
        shown(a, "National Theatre");
        // The cancelled label can only appear because the linked, cancelled date is the one
        // preselected.
        assertTrue(Screens.await(() -> a.findViewById(R.id.tvCancelled).getVisibility() == View.VISIBLE));
        // Opening the same event by id alone does not land on the cancelled date, so the label
        // stays GONE; this separates the preselection from the event data.
        Activity b = event(303);
        shown(b, "National Theatre");
        assertEquals(View.GONE, b.findViewById(R.id.tvCancelled).getVisibility());
    }

    @Test
    public void scheduleIntentLoadsTheEventOfTheSchedule() {
        // as a notification about a followed date opens it: only the schedule id is known
        Activity a = Screens.open(IntentFactory.INSTANCE.likedItemIntent(RuntimeEnvironment.getApplication(), 3061L));
        String t = shown(a, "Festival Opening Night", "Prague Spring Festival");
        assertTrue(t, t.contains("Festival Opening Night") && t.contains("Prague Spring Festival"));
        // Rules out event 300, the event most other tests in this class open.
        assertFalse(t, t.contains("The Kolpaks: Spring Tour"));
    }

    @Test
    public void festivalProgramOpensItsInnerEvent() {
        Activity a = event(305);
        RecyclerView program = list(a, R.id.programRecycler);
        // The program list holds the festival's inner events and is filled after loading, hence
        // the wait.
        assertTrue(Screens.await(() -> Screens.texts(program).contains("Festival Opening Night")));
        // Rows are matched by text rather than position, so the test does not depend on the
        // program's order.
        for (int i = 0; i < program.getChildCount(); i++)
            if (Screens.texts(program.getChildAt(i)).contains("Festival Opening Night")) program.getChildAt(i).performClick();
        Activity inner = next(a);
        shown(inner, "Festival Opening Night", "National Theatre");
        // The inner event's parent-event button names the festival it belongs to.
        assertEquals("Prague Spring Festival", text(inner, R.id.btnParentEvent));
    }

    @Test
    public void performerAndVenueOpenTheirScreens() {
        Activity a = event(303);
        shown(a, "Divadlo Sklep", "National Theatre");
        // Child 0 of the performers list is its first performer, whose screen is an event list
        // rather than a detail page.
        list(a, R.id.performersRecyclerView).getChildAt(0).performClick();
        Activity performer = next(a);
        assertTrue(performer instanceof EventListActivity);
        shown(performer, "Hamlet");
        // The venue button of the same detail screen is tapped after the performer screen was
        // fetched.
        a.findViewById(R.id.btnVenue).performClick();
        Activity venue = next(a);
        assertTrue(venue instanceof VenueDetailActivity);
        // Waits on the venue's street address, then checks the venue name in the same texts.
        assertTrue(shown(venue, "Národní 2").contains("National Theatre"));
    }

    @Test
    public void videoOpensItsYoutubePage() {
        Activity a = event(300);
        RecyclerView videos = list(a, R.id.videosRecyclerView);
        assertTrue(Screens.await(() -> Screens.texts(videos).contains("Tour trailer")));
        videos.getChildAt(0).performClick();
        // The video leaves the app, so the test reads the recorded view intent instead of fetching
        // a next screen.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // Host and video identifier are checked separately, so the exact URL layout is not fixed
        // by the test.
        assertTrue(next.getDataString(), next.getDataString().contains("youtube.com") && next.getDataString().contains("kolpaks-trailer"));
    }

    @Test
    public void likeAsksALoggedOutUserToLogIn() {
        Activity a = kolpaksOn(0);
        quickButton(a, 1).performClick();
        Intent next = null;
        // The login screen is started some time after the tap, so the shadow is polled up to 60
        // times, each round passing through an await whose condition never holds.
        for (int i = 0; i < 60 && next == null; i++) {
            Screens.await(() -> false);
            next = shadowOf(a).getNextStartedActivity();
        }
        // The login prompt is an action intent whose extras carry the login-required message.
        assertEquals("net.zalrenia.action.IN_APP_LOGIN", next.getAction());
        assertTrue(next.getExtras().toString().contains(a.getString(R.string.login_required)));
    }

    @Test
    public void likeFollowsTheDateAndExplainsNotifications() {
        // Logging in before the screen opens sends the like to the backend instead of to the login
        // prompt.
        Purchases.login("carol@example.com", "carol123");
        // Stodoła's date: nobody follows it yet
        Activity a = kolpaksOn(2);
        quickButton(a, 1).performClick();
        // The first follow of a date shows an alert that explains notifications.
        assertTrue(Screens.await(() -> Screens.dialog() instanceof AlertDialog && Screens.dialog().isShowing()));
        assertTrue(Screens.texts(Screens.dialog().getWindow().getDecorView()).contains(a.getString(R.string.notifications_message)));
        // The like button's label switches to the liked string right after the tap.
        assertEquals(a.getString(R.string.liked), quickButton(a, 1).getText().toString());
        // the backend now counts Carol as its follower
        Activity again = kolpaksOn(2);
        // The followers count only gets its click listener once its data is bound; a click before
        // that would start nothing.
        assertTrue(Screens.await(() -> again.findViewById(R.id.followersCountView).hasOnClickListeners()));
        again.findViewById(R.id.followersCountView).performClick();
        Activity followers = next(again);
        assertTrue(followers instanceof FollowersActivity);
        String t = shown(followers, "Carol");
        // The first date's followers are absent, showing the list is per date.
        assertFalse(t, t.contains("Alice") || t.contains("Bob"));
    }

    @Test
    public void followerHeadsOpenTheFollowers() {
        Activity a = kolpaksOn(0);
        a.findViewById(R.id.followersCountView).performClick();
        Activity followers = next(a);
        assertTrue(followers instanceof FollowersActivity);
        String t = shown(followers, "Alice", "Bob");
        // The user who follows the third date in the like test is not listed here, because the
        // list belongs to the first date only.
        assertFalse(t, t.contains("Carol"));
    }

    @Test
    public void addressOpensTheVenueMap() {
        Activity a = kolpaksOn(0);
        // The address reads street, district, city.
        assertEquals("Vodičkova 36, Praha 1, Prague", text(a, R.id.btnAddress));
        a.findViewById(R.id.btnAddress).performClick();
        Activity map = next(a);
        assertTrue(map instanceof MapActivity);
        assertTrue(shown(map, "Lucerna Music Bar").contains("Lucerna Music Bar"));
    }

    @Test
    public void buyOpensTheSaleOfTheDateAndIsOffWithoutOne() {
        Activity a = kolpaksOn(2);
        // Stodoła's date has no sale
        assertFalse(quickButton(a, 2).isEnabled());
        // A disabled buy button is also dimmed to half opacity; the delta allows for float
        // rounding.
        assertEquals(0.5f, quickButton(a, 2).getAlpha(), 0.01f);
        list(a, R.id.scheduleRecyclerView).getChildAt(0).performClick();
        // Picking the first date enables buy and sets its plain buy label.
        assertTrue(quickButton(a, 2).isEnabled());
        assertEquals(a.getString(R.string.buy), quickButton(a, 2).getText().toString());
        quickButton(a, 2).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // The intent is resolved through the package manager, so the check holds whichever way the
        // intent names its target activity.
        assertEquals(SaleActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0).activityInfo.name);
        // The sale is named by the itemId query parameter of the intent's data; 500 belongs to the
        // first date.
        assertEquals("500", next.getData().getQueryParameter("itemId"));
        // Fléda's date: its sale (web only) is named in the sales list
        list(a, R.id.scheduleRecyclerView).getChildAt(1).performClick();
        assertTrue(quickButton(a, 2).isEnabled());
        quickButton(a, 2).performClick();
        // The second date's sale comes from the sales list, giving 503.
        assertEquals("503", shadowOf(a).getNextStartedActivity().getData().getQueryParameter("itemId"));
    }
}
