/*
 * Opens the performer screens under Robolectric through the app's own IntentFactory intents and
 * checks the texts they show against the stub backend's data: the detail screen, the list with its
 * tag tabs and a user's liked performers. Screens.shown waits for the given texts and returns the
 * screen's text, which then serves as both the checked value and the failure message. Signing in,
 * reading the backend's follow state and taking the next started activity come from
 * VenueScreensTest's static helpers. The follow test unfollows again, so performer 202 ends as it
 * began for the signed-in user.
 */
package net.zalrenia.app.feature.performer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.google.android.material.tabs.TabLayout;
import ui.performer.PerformerEventsFragment;
import app.deeplink.IntentFactory;
import net.zalrenia.app.feature.event.ui.activity.EventListActivity;
import net.zalrenia.app.feature.invite.ui.activity.ShareActivity;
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
import static net.zalrenia.app.feature.venue.ui.activity.VenueScreensTest.follows;
import static net.zalrenia.app.feature.venue.ui.activity.VenueScreensTest.login;
import static net.zalrenia.app.feature.venue.ui.activity.VenueScreensTest.next;

/** Performer screens opened by the app's own intents, against stubs/backend/data.json. */
@RunWith(RobolectricTestRunner.class)
public class PerformerScreensTest {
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
    public void performerDetailShowsTagsCountriesAndVideos() {
        Activity a = Screens.open(F.itemActionIntent(ctx(), 200));
        assertTrue(a instanceof PerformerDetailActivity);
        // Both texts are awaited before reading, so t holds the detail page once its video title
        // and country have appeared.
        String t = Screens.shown(a, "Live at Lucerna", "Czechia");
        assertTrue(t, t.contains("The Kolpaks"));
        // The tags show as one comma-separated line.
        assertTrue(t, t.contains("rock, POPULAR"));
        assertTrue(t, t.contains("Czechia"));
        assertTrue(t, t.contains("Garage rock from Prague."));

        String u = Screens.shown(Screens.open(F.itemActionIntent(ctx(), 202)), "Klub Pulse", "Poland");
        assertTrue(u, u.contains("electronic, POPULAR"));
        assertTrue(u, u.contains("Poland"));
        // Unlike performer 200, performer 202's page must show no "Videos" text at all.
        assertFalse(u, u.contains("Videos"));
    }

    @Test
    public void performerListShowsPerformersInTagTabs() {
        Activity a = Screens.open(F.itemRootIntent(ctx()));
        assertTrue(a instanceof PerformerListActivity);
        // The wait covers Prague Photo Collective too, though the loop below checks only the other
        // four names.
        String t = Screens.shown(a, "Prague Photo Collective", "The Kolpaks", "Vesna Trio", "Klub Pulse", "Divadlo Sklep");
        for (String name : new String[]{"The Kolpaks", "Vesna Trio", "Klub Pulse", "Divadlo Sklep"})
            assertTrue(t, t.contains(name));
    }

    @Test
    public void likedPerformersListTheUsersFollows() {
        // Given a user id, itemSecondaryIntent opens that user's liked performers; users 1 and 2
        // have different lists, as the asserts below show.
        Activity a = Screens.open(F.itemSecondaryIntent(ctx(), 1));
        assertTrue(a instanceof LikedPerformersActivity);
        String t = Screens.shown(a, "Vesna Trio", "The Kolpaks");
        assertTrue(t, t.contains("The Kolpaks"));
        assertFalse(t, t.contains("Klub Pulse"));
        String u = Screens.shown(Screens.open(F.itemSecondaryIntent(ctx(), 2)), "Klub Pulse");
        assertFalse(u, u.contains("Vesna Trio"));
        // a tap opens the performer
        net.zalrenia.app.feature.all.ui.activity.SearchActivityTest.row(a.getWindow().getDecorView(), "Vesna Trio").performClick();
        // The row tap was on a, the first list, so next(a) gives the detail screen of Vesna Trio.
        Activity detail = next(a);
        assertTrue(detail instanceof PerformerDetailActivity);
        assertTrue(Screens.shown(detail, "jazz").contains("Vesna Trio"));

        // Carol likes no performer: her own list offers to find some
        long carol = login("carol@example.com", "carol123");
        // login returns the id stored for the user just signed in, so the list opened is that
        // user's own.
        Activity empty = Screens.open(F.itemSecondaryIntent(ctx(), carol));
        Screens.showing(empty, "Find performers");
        // The empty list's action button starts the performer list.
        empty.findViewById(performers.ViewIdRes.actionButton).performClick();
        assertTrue(next(empty) instanceof PerformerListActivity);
    }

    /**
     * Button 0 of the quick menu shares the performer and button 1 follows or unfollows it, as the
     * tests below use them.
     */
    private static Button quick(Activity detail, int index) {
        return ((QuickMenuSheet) detail.findViewById(res.ViewIdRes.quickMenuSheet)).getButton(index);
    }

    @Test
    public void followAPerformerThenUnfollowItAsTheLikedListShows() {
        long alice = login("alice@example.com", "alice123");
        Activity detail = Screens.open(F.itemActionIntent(ctx(), 202));
        Screens.shown(detail, "Klub Pulse");
        // The tap waits for the "Follow" label, so it acts on the loaded follow state.
        assertTrue(Screens.await(() -> "Follow".equals(quick(detail, 1).getText().toString())));
        quick(detail, 1).performClick();
        // Checked on the backend rather than the button, so a label that changed without the
        // server call fails here.
        assertTrue(Screens.await(() -> follows(ObjectType.PERFORMER, 202, alice)));
        Activity liked = Screens.open(F.itemSecondaryIntent(ctx(), alice));
        // All three names are awaited so the liked list has loaded before the check for Klub
        // Pulse.
        String t = Screens.shown(liked, "The Kolpaks", "Vesna Trio", "Klub Pulse");
        assertTrue(t, t.contains("Klub Pulse"));

        Activity again = Screens.open(F.itemActionIntent(ctx(), 202));
        assertTrue(Screens.await(() -> "Following".equals(quick(again, 1).getText().toString())));
        // Dialogs already shown are counted first, so the wait below needs one more to appear
        // after the tap.
        int dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
        quick(again, 1).performClick();
        assertTrue(Screens.await(() -> !follows(ObjectType.PERFORMER, 202, alice)));
        // the page tells of it in its dialog, shown on the main thread
        assertTrue(Screens.await(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().size() > dialogs && Screens.dialog().isShowing()));
        assertTrue(Screens.texts(Screens.dialog().getWindow().getDecorView()).contains(again.getString(res.StringRes.unfollow_message)));
        Activity after = Screens.open(F.itemSecondaryIntent(ctx(), alice));
        // Both parts are polled together until Vesna Trio shows and Klub Pulse is gone.
        assertTrue(Screens.await(() -> Screens.texts(after).contains("Vesna Trio") && !Screens.texts(after).contains("Klub Pulse")));
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void sharePerformerAndOpenItsEvents() {
        Activity detail = Screens.open(F.itemActionIntent(ctx(), 200));
        Screens.shown(detail, "The Kolpaks");
        quick(detail, 0).performClick();
        Activity share = next(detail);
        assertTrue(share instanceof ShareActivity);
        // The more button starts a chooser. The share intent sits in its EXTRA_INTENT, and that
        // intent's text is the name, a space and the performer's link ending in the id.
        share.findViewById(resources.R.id.moreButton).performClick();
        Intent sent = Shadows.shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("The Kolpaks https://app.example/en/performer/200", sent.getStringExtra(Intent.EXTRA_TEXT));

        // Back on the detail screen, the events count button opens the event list for this
        // performer only, so other performers' events must be absent.
        detail.findViewById(res.ViewIdRes.eventsCountButton).performClick();
        Activity events = next(detail);
        assertTrue(events instanceof EventListActivity);
        String t = Screens.shown(events, "The Kolpaks: Spring Tour", "Prague Spring Festival");
        assertTrue(t, t.contains("Prague Spring Festival"));
        assertFalse(t, t.contains("Pulse Night") || t.contains("Hamlet"));
    }

    /** The texts of the tab page that lists the tag, once the expected performers show. */
    private static String tabTexts(FragmentActivity a, String tag, String... expected) {
        // Looks up the fragment whose arg_tag equals tag and that has a view; it returns an empty
        // string while none does, so the wait keeps polling.
        java.util.function.Supplier<String> page = () -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments())
                if (f instanceof PerformerEventsFragment && f.getView() != null && tag.equals(f.requireArguments().getString("arg_tag")))
                    return Screens.texts(f.getView());
            return "";
        };
        // The wait's result is ignored: on timeout the caller's asserts fail with whatever text
        // the page then holds.
        Screens.await(() -> java.util.Arrays.stream(expected).allMatch(page.get()::contains));
        // Read again so the returned text is the page's latest.
        return page.get();
    }

    @Test
    public void tagTabsSplitTheCitysPerformersByOrigin() {
        FragmentActivity a = Screens.open(F.itemRootIntent(ctx()));
        TabLayout tabs = a.findViewById(net.zalrenia.app.R.id.tab_layout);
        Screens.shown(a, "Local", "Foreign");
        // Tab 1 carries the local tag and tab 2 the foreign one, as the tabTexts calls below
        // expect.
        tabs.getTabAt(1).select();
        // Prague: the Czech performers playing there are local, Klub Pulse (Poland) is foreign
        String local = tabTexts(a, "local", "The Kolpaks", "Vesna Trio", "Divadlo Sklep");
        assertTrue(local, local.contains("Divadlo Sklep"));
        assertFalse(local, local.contains("Klub Pulse"));
        tabs.getTabAt(2).select();
        String foreign = tabTexts(a, "foreign", "Klub Pulse");
        assertTrue(foreign, foreign.contains("Klub Pulse"));
        assertFalse(foreign, foreign.contains("The Kolpaks") || foreign.contains("Vesna Trio"));
    }
}
