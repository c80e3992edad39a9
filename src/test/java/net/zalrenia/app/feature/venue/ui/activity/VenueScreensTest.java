package net.zalrenia.app.feature.venue.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import app.deeplink.IntentFactory;
import host.Screens;
import host.TestBackend;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        Activity a = Screens.open(F.venueItemIntent(ctx(), 100));
        assertTrue(a instanceof VenueDetailActivity);
        String t = Screens.shown(a, "Lucerna Music Bar");
        assertTrue(t, t.contains("Vodičkova 36, Praha 1, Prague"));
        assertTrue(t, t.contains("Concerts"));
        assertTrue(t, t.contains("Club in the Lucerna passage."));

        Activity b = Screens.open(F.venueItemIntent(ctx(), 101));
        String u = Screens.shown(b, "National Theatre");
        assertTrue(u, u.contains("Národní 2, Praha 1, Prague"));
        assertTrue(u, u.contains("Theatre"));
        assertFalse(u, u.contains("Lucerna"));
    }

    @Test
    public void likedVenuesListTheUsersFollows() {
        Activity a = Screens.open(F.sideListSecondaryIntent(ctx(), 1));
        assertTrue(a instanceof LikedVenuesActivity);
        String t = Screens.shown(a, "Lucerna Music Bar");
        assertFalse(t, t.contains("Stodoła"));
        String u = Screens.shown(Screens.open(F.sideListSecondaryIntent(ctx(), 2)), "Stodoła");
        assertTrue(u, u.contains("Stodoła"));
        assertFalse(u, u.contains("Lucerna Music Bar"));
    }

    @Test
    public void venueListShowsTheCitysVenuesInTabs() {
        Activity a = Screens.open(F.searchIntent(ctx()));
        assertTrue(a instanceof VenueListActivity);
        String t = Screens.shown(a, "Rudolfinum Gallery", "Lucerna Music Bar", "National Theatre");
        assertTrue(t, t.contains("All categories"));
        assertTrue(t, t.contains("Lucerna Music Bar"));
        assertTrue(t, t.contains("National Theatre"));
    }
}
