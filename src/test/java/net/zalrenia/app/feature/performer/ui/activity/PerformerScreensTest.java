package net.zalrenia.app.feature.performer.ui.activity;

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
        String t = Screens.shown(a, "Live at Lucerna", "Czechia");
        assertTrue(t, t.contains("The Kolpaks"));
        assertTrue(t, t.contains("rock, POPULAR"));
        assertTrue(t, t.contains("Czechia"));
        assertTrue(t, t.contains("Garage rock from Prague."));

        String u = Screens.shown(Screens.open(F.itemActionIntent(ctx(), 202)), "Klub Pulse", "Poland");
        assertTrue(u, u.contains("electronic, POPULAR"));
        assertTrue(u, u.contains("Poland"));
        assertFalse(u, u.contains("Videos"));
    }

    @Test
    public void performerListShowsPerformersInTagTabs() {
        Activity a = Screens.open(F.itemRootIntent(ctx()));
        assertTrue(a instanceof PerformerListActivity);
        String t = Screens.shown(a, "Prague Photo Collective", "The Kolpaks", "Vesna Trio", "Klub Pulse", "Divadlo Sklep");
        for (String name : new String[]{"The Kolpaks", "Vesna Trio", "Klub Pulse", "Divadlo Sklep"})
            assertTrue(t, t.contains(name));
    }

    @Test
    public void likedPerformersListTheUsersFollows() {
        Activity a = Screens.open(F.itemSecondaryIntent(ctx(), 1));
        assertTrue(a instanceof LikedPerformersActivity);
        String t = Screens.shown(a, "Vesna Trio", "The Kolpaks");
        assertTrue(t, t.contains("The Kolpaks"));
        assertFalse(t, t.contains("Klub Pulse"));
        String u = Screens.shown(Screens.open(F.itemSecondaryIntent(ctx(), 2)), "Klub Pulse");
        assertFalse(u, u.contains("Vesna Trio"));
    }
}
