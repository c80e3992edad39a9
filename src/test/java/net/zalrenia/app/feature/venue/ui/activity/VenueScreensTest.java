/*
 * Opens the venue screens under Robolectric through the app's IntentFactory intents and checks
 * them against the stub backend's data: the detail screen, a user's liked venues, the list with
 * category tabs, its search menu, sharing and events. The class also holds the public static
 * helpers login, follows and next, which PerformerScreensTest imports, so changes to them reach
 * both classes. The follow tests check the button or presenter state and also the backend's own
 * follow state, read through the API. The logged-out test shows a like tap sending the user to
 * sign in instead.
 */
package net.zalrenia.app.feature.venue.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.deeplink.IntentFactory;
import com.google.android.material.tabs.TabLayout;
import net.zalrenia.app.feature.event.ui.activity.EventListActivity;
import net.zalrenia.app.feature.invite.ui.activity.ShareActivity;
import net.zalrenia.core.CoreApp;
import net.zalrenia.core.domain.model.ObjectType;
import net.zalrenia.core.ui.widget.QuickMenuSheet;
import host.Screens;
import host.TestBackend;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import app.venue.presenter.VenueDetailPresenter;
import venue2.VenueTabFragment;

/** Venue screens opened by the app's own intents, against stubs/backend/data.json. */
@RunWith(RobolectricTestRunner.class)
public class VenueScreensTest {
    /** In the sandbox before the Application is created (a static block runs only once the test is). */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    private static final IntentFactory F = IntentFactory.INSTANCE;

    private static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void venueDetailShowsTheVenueOfTheLink() {
        // venueItemIntent opens the detail screen of the venue with this id.
        Activity a = Screens.open(F.venueItemIntent(ctx(), 100));
        assertTrue(a instanceof VenueDetailActivity);
        String t = Screens.shown(a, "Lucerna Music Bar");
        // The address shows as street, district and city in one line.
        assertTrue(t, t.contains("Vodičkova 36, Praha 1, Prague"));
        assertTrue(t, t.contains("Concerts"));
        assertTrue(t, t.contains("Club in the Lucerna passage."));

        Activity b = Screens.open(F.venueItemIntent(ctx(), 101));
        String u = Screens.shown(b, "National Theatre");
        assertTrue(u, u.contains("Národní 2, Praha 1, Prague"));
        assertTrue(u, u.contains("Theatre"));
        // Venue 101's page must keep nothing of venue 100, the screen opened just before.
        assertFalse(u, u.contains("Lucerna"));
    }

    @Test
    public void likedVenuesListTheUsersFollows() {
        // Given a user id, sideListSecondaryIntent opens that user's liked venues; users 1 and 2
        // like different venues.
        Activity a = Screens.open(F.sideListSecondaryIntent(ctx(), 1));
        assertTrue(a instanceof LikedVenuesActivity);
        String t = Screens.shown(a, "Lucerna Music Bar");
        assertFalse(t, t.contains("Stodoła"));
        String u = Screens.shown(Screens.open(F.sideListSecondaryIntent(ctx(), 2)), "Stodoła");
        assertTrue(u, u.contains("Stodoła"));
        assertFalse(u, u.contains("Lucerna Music Bar"));
        // a tap opens the venue
        net.zalrenia.app.feature.all.ui.activity.SearchActivityTest.row(a.getWindow().getDecorView(), "Lucerna Music Bar").performClick();
        // The row tap was on a, so next(a) gives the detail screen of Lucerna Music Bar.
        Activity detail = next(a);
        assertTrue(detail instanceof VenueDetailActivity);
        assertTrue(Screens.shown(detail, "Vodičkova 36, Praha 1, Prague").contains("Vodičkova 36, Praha 1, Prague"));

        // Carol likes no venue: her own list offers to search for some
        long carol = login("carol@example.com", "carol123");
        // The user just signed in likes no venue, so this list shows its empty state.
        Activity empty = Screens.open(F.sideListSecondaryIntent(ctx(), carol));
        Screens.showing(empty, "Search venues");
        // The search button sits inside the row that holds the "Search venues" text.
        net.zalrenia.app.feature.all.ui.activity.SearchActivityTest.row(empty.getWindow().getDecorView(), "Search venues").findViewById(venue.R.id.searchButton).performClick();
        Activity search = next(empty);
        assertTrue(search instanceof VenueListActivity);
        // its list loaded (a load still under way would land in the next test)
        Screens.showing(search, "Lucerna Music Bar");
    }

    @Test
    public void venueListShowsTheCitysVenuesInTabs() {
        // searchIntent opens the venue list, whose first tab shows all categories.
        Activity a = Screens.open(F.searchIntent(ctx()));
        assertTrue(a instanceof VenueListActivity);
        String t = Screens.shown(a, "Rudolfinum Gallery", "Lucerna Music Bar", "National Theatre");
        assertTrue(t, t.contains("All categories"));
        assertTrue(t, t.contains("Lucerna Music Bar"));
        assertTrue(t, t.contains("National Theatre"));
    }

    /** Signs in through the app's API layer as the login screen does, and stores the profile. */
    public static long login(String email, String password) {
        // blockingGet waits for each call and rethrows its error, so a failed sign-in fails the
        // calling test here; the follower count runs only after the login has completed.
        CoreApp.component().backendApi().login(email, password).blockingGet();
        CoreApp.component().backendApi().getFollowerCount().blockingGet();
        // The id comes from the app's user store, read after both calls, not from the login
        // response.
        return CoreApp.getInstance().userStore.getUserId();
    }

    /** The follow state the backend holds, read through the app's API. */
    public static boolean follows(ObjectType type, long id, long me) {
        // Asks likeItems about the single id and reads the first returned item's isMyFollow; an
        // empty result throws from get(0).
        return CoreApp.component().backendApi2().likeItems(type, new Long[]{id}, me, 4).blockingGet().getItems().get(0).isMyFollow();
    }

    /** The activity the app started last, opened as the system would. */
    public static Activity next(Activity from) {
        // Kept as a static helper so PerformerScreensTest can import it together with login and
        // follows.
        return Screens.next(from);
    }

    private static Button likeButton(Activity detail) {
        // Button 1 of the venue's quick menu is the like button; button 0 shares, as
        // shareAVenueAndOpenItsEvents uses it.
        return ((QuickMenuSheet) detail.findViewById(venueres.R.id.quickMenu)).getButton(1);
    }

    @Test
    public void followAVenueThenUnfollowItAsTheLikedListShows() {
        long alice = login("alice@example.com", "alice123");
        Activity detail = Screens.open(F.venueItemIntent(ctx(), 101));
        Screens.shown(detail, "National Theatre");
        // Read without waiting: the test expects the label to be set by the time the venue's name
        // shows.
        assertEquals("Like", likeButton(detail).getText().toString());
        likeButton(detail).performClick();
        assertTrue(Screens.await(() -> follows(ObjectType.VENUE, 101, alice)));
        // a second and a third tap on the same page unfollow and follow again
        VenueDetailPresenter presenter = ((VenueDetailActivity) detail).getPresenter();
        // Waiting for the presenter's own liked flag makes the second tap start from the liked
        // state.
        assertTrue(Screens.await(() -> presenter.getVenue().isLiked()));
        likeButton(detail).performClick();
        // Both the backend and the presenter must drop the like before the third tap.
        assertTrue(Screens.await(() -> !follows(ObjectType.VENUE, 101, alice) && !presenter.getVenue().isLiked()));
        likeButton(detail).performClick();
        // After three taps venue 101 is followed again, so the user's liked list holds both
        // venues.
        assertTrue(Screens.await(() -> follows(ObjectType.VENUE, 101, alice)));
        Activity liked = Screens.open(F.sideListSecondaryIntent(ctx(), alice));
        String t = Screens.shown(liked, "Lucerna Music Bar", "National Theatre");
        assertTrue(t, t.contains("National Theatre") && t.contains("Lucerna Music Bar"));

        Activity again = Screens.open(F.venueItemIntent(ctx(), 101));
        // A fresh page reads the follow state again and labels the button "Liked".
        assertTrue(Screens.await(() -> "Liked".equals(likeButton(again).getText().toString())));
        likeButton(again).performClick();
        // The label is checked at once after the tap, before the backend is polled for the
        // unfollow.
        assertEquals("Like", likeButton(again).getText().toString());
        assertTrue(Screens.await(() -> !follows(ObjectType.VENUE, 101, alice)));
        Activity after = Screens.open(F.sideListSecondaryIntent(ctx(), alice));
        // Lucerna Music Bar stays liked; National Theatre must leave the list.
        assertTrue(Screens.await(() -> Screens.texts(after).contains("Lucerna Music Bar") && !Screens.texts(after).contains("National Theatre")));
    }

    @Test
    public void categoryTabsListTheCitysVenuesOfTheCategory() {
        FragmentActivity a = Screens.open(F.searchIntent(ctx()));
        Screens.shown(a, "Music", "Lucerna Music Bar");
        // Tab 1's page carries category 17 and tab 2's page carries category 18 in arg_category,
        // as the tabTexts calls expect; Rudolfinum Gallery shows under both.
        TabLayout tabs = a.findViewById(venueres.R.id.tab_layout);
        tabs.getTabAt(1).select();
        String music = tabTexts(a, 17, "Rudolfinum Gallery", "Lucerna Music Bar");
        assertTrue(music, music.contains("Rudolfinum Gallery") && music.contains("Lucerna Music Bar"));
        assertFalse(music, music.contains("National Theatre") || music.contains("Fléda") || music.contains("Stodoła"));
        tabs.getTabAt(2).select();
        String art = tabTexts(a, 18, "Rudolfinum Gallery", "National Theatre");
        assertTrue(art, art.contains("National Theatre") && art.contains("Rudolfinum Gallery"));
        assertFalse(art, art.contains("Lucerna Music Bar"));
    }

    @Test
    public void venueListMenuOpensTheVenueSearch() {
        Activity a = Screens.open(F.searchIntent(ctx()));
        // The schedule menu item of the venue list starts the search screen.
        Shadows.shadowOf(a).clickMenuItem(venueres.R.id.menu_schedule);
        Activity search = next(a);
        assertTrue(search instanceof net.zalrenia.app.feature.all.ui.activity.SearchActivity);
        // Typing "theatre" in the search field must find the venue but not the event Hamlet.
        net.zalrenia.app.feature.all.ui.activity.SearchActivityTest.field(search.getWindow().getDecorView()).setText("theatre");
        String t = Screens.shown(search, "National Theatre");
        assertTrue(t, t.contains("National Theatre"));
        assertFalse(t, t.contains("Hamlet"));
    }

    /** The texts of the tab page that lists the category, once the expected venues show. */
    private static String tabTexts(FragmentActivity a, long category, String... expected) {
        // Finds the tab fragment whose arg_category equals category and that has a view; it gives
        // an empty string while none does, so the wait keeps polling.
        java.util.function.Supplier<String> page = () -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments())
                if (f instanceof VenueTabFragment && f.getView() != null && f.requireArguments().getLong("arg_category") == category)
                    return Screens.texts(f.getView());
            return "";
        };
        // The wait's result is ignored; on timeout the caller's asserts fail with the page's text
        // as the message.
        Screens.await(() -> java.util.Arrays.stream(expected).allMatch(page.get()::contains));
        return page.get();
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void shareAVenueAndOpenItsEvents() {
        Activity detail = Screens.open(F.venueItemIntent(ctx(), 100));
        Screens.shown(detail, "Lucerna Music Bar");
        ((QuickMenuSheet) detail.findViewById(venueres.R.id.quickMenu)).getButton(0).performClick();
        Activity share = next(detail);
        assertTrue(share instanceof ShareActivity);
        share.findViewById(resources.R.id.moreButton).performClick();
        // The more button started a chooser; the share intent is the one it wraps in EXTRA_INTENT.
        Intent chooser = Shadows.shadowOf(share).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the venue's name, a space and its link ending in the id.
        assertEquals("Lucerna Music Bar https://app.example/en/venue/100", sent.getStringExtra(Intent.EXTRA_TEXT));

        // The events button opens the event list for venue 100, which must list the events named
        // here and leave out Hamlet.
        detail.findViewById(venueres.R.id.eventsButton).performClick();
        Activity events = next(detail);
        assertTrue(events instanceof EventListActivity);
        String t = Screens.shown(events, "The Kolpaks: Spring Tour", "Vesna Trio Live", "Pulse Night");
        assertTrue(t, t.contains("Vesna Trio Live") && t.contains("Pulse Night"));
        assertFalse(t, t.contains("Hamlet"));
    }

    @Test
    public void followWhileLoggedOutAsksToLogIn() {
        // No one signs in within this test, so the like tap starts the login screen for a result
        // instead of following.
        Activity detail = Screens.open(F.venueItemIntent(ctx(), 101));
        Screens.shown(detail, "National Theatre");
        likeButton(detail).performClick();
        // Peeking leaves the intent queued, and getNextStartedActivityForResult below then takes
        // it.
        assertTrue(Screens.await(() -> Shadows.shadowOf(detail).peekNextStartedActivityForResult() != null));
        Intent login = Shadows.shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals("net.zalrenia.action.IN_APP_LOGIN", login.getAction());
        // The login intent's extras carry the login_required message, found in the Bundle's text
        // form.
        assertTrue(login.getExtras().toString().contains(detail.getString(venueres.R.string.login_required)));
    }
}
