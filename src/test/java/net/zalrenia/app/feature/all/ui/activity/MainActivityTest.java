/*
 * Robolectric tests of the main tabbed screen, run against a local test backend that is started
 * once per class, before the Application exists. Each test opens MainActivity from the intent
 * MainTabsPresenter builds. Most go through Screens.open; one uses a Robolectric controller
 * because it must pause and resume the screen. The tap helper clicks a bottom-bar tab and reports,
 * as a string, either the tab that became current or the action and extras of the screen the click
 * started. await polls a condition while advancing both the main looper's clock and real time,
 * because backend answers arrive asynchronously.
 */
package net.zalrenia.app.feature.all.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import androidx.recyclerview.widget.RecyclerView;
import api.GooutApi;
import app.account.MainTabsPresenter;
import app.bind.PendingActionsTest;
import host.Screens;
import host.TestBackend;
import net.zalrenia.core.CoreApp;
import net.zalrenia.core.ui.widget.BottomBar;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Main tabs (jobs B.1, B.2, B.7): opened with the intent the launcher builds, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {
    @BeforeClass
    public static void backend() {
        // @BeforeClass runs before the Application is created (a static initializer runs after it)
        TestBackend.start();
    }

    /** Like Screens.await, but lets the main looper's clock run too (frames, animations). */
    public static boolean await(java.util.function.BooleanSupplier condition) {
        // Up to 100 rounds. Each round advances the looper's fake clock by 50 ms so delayed frames
        // and animations fire, then sleeps 50 ms of real time so background threads serving the
        // backend can finish. That is about 5 s of each at most.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        // Checks once more so that a condition which became true in the last round still counts;
        // false means the wait timed out.
        return condition.getAsBoolean();
    }

    public static MainActivity open() {
        return Screens.open(MainTabsPresenter.Companion.newIntent(RuntimeEnvironment.getApplication(), null));
    }

    private static Button cityButton(MainActivity a) {
        return a.findViewById(app.ids.ViewIds.cityButton);
    }

    private static String tap(MainActivity a, int tab) {
        BottomBar bar = a.findViewById(app.ids.ViewIds.bottomBar);
        // The click goes to the tab's button1 child. Screens.idle then lets the click's work run
        // before the queue of started activities is read.
        bar.getTabAt(tab).findViewById(android.R.id.button1).performClick();
        Screens.idle();
        // getNextStartedActivity removes the intent it returns, so a later tap only sees
        // activities it started itself. Null means the click switched tabs instead, reported as,
        // e.g., "tab 1".
        Intent next = shadowOf(a).getNextStartedActivity();
        if (next == null) return "tab " + bar.getCurrentItem();
        android.os.Bundle extras = next.getExtras();
        // keySet() unparcels the bundle if it is still parcelled, so its toString lists the keys
        // and values the assertions search.
        extras.keySet();
        return next.getAction() + " " + extras;
    }

    @Test
    public void startShowsFeedTabWithStoredCity() {
        MainActivity a = open();
        // default locality CZ_PRAGUE, named as the backend's localities list names it
        assertTrue(await(() -> "Prague".contentEquals(cityButton(a).getText())));
        assertTrue(await(() -> Screens.texts(a).contains("The Kolpaks: Spring Tour")));
    }

    @Test
    public void loggedOutUserIsSentToLoginFromTicketsNotificationsAndProfile() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                MainTabsPresenter.Companion.newIntent(RuntimeEnvironment.getApplication(), null)).setup();
        MainActivity a = main.get();
        // Tabs 2, 3 and 4 each need a login, so each tap starts the login action carrying a reason
        // string; tab 1 needs none and simply becomes current.
        String tickets = tap(a, 2), notifications = tap(a, 3), profile = tap(a, 4);
        assertTrue(tickets, tickets.startsWith("net.zalrenia.action.IN_APP_LOGIN") && tickets.contains(a.getString(resources.StringIds.loginRequired)));
        assertTrue(notifications, notifications.contains(a.getString(resources.StringIds.loginForNotifications)));
        assertTrue(profile, profile.contains(a.getString(resources.StringIds.loginRequired)));
        assertEquals("tab 1", tap(a, 1));

        // logging in from the notifications tab: the login screen tells why, its result reaches the main screen
        tap(a, 3);
        // The notifications tap above started an activity for result; this keeps that request so
        // its answer can be delivered back by hand.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        // Pausing and stopping puts the main screen in the background while the login flow runs;
        // it is restarted only after the result is delivered.
        main.pause().stop();
        // The requested intent opens an intermediate launcher activity, which in turn starts the
        // login screen.
        Activity launcher = Screens.open(new Intent(asked.intent));
        Intent toLogin = shadowOf(launcher).getNextStartedActivity();
        LoginActivity login = Screens.open(toLogin);
        Screens.showing(login, a.getString(resources.StringIds.loginForNotifications));
        PendingActionsTest.logIn(login, "alice@example.com", "alice123");
        // as the system routes results: a launcher that forwards its result hands on the login screen's, else its own
        Activity answering = (toLogin.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0 ? login : launcher;
        shadowOf(a).receiveResult(asked.intent, shadowOf(answering).getResultCode(), shadowOf(answering).getResultIntent());
        main.restart().resume();
        // Now logged in, tapping tab 3 switches to it instead of redirecting to login.
        assertEquals("tab 3", tap(a, 3));
        assertTrue(Screens.texts(a), await(() -> Screens.texts(a).contains("The Kolpaks")));   // data.json: Alice's notification of new events of The Kolpaks
        assertEquals("tab 0", tap(a, 0));
        assertTrue(Screens.texts(a), await(() -> Screens.texts(a).contains("Welcome")));   // the feed reloaded as Alice's
    }

    @Test
    public void loggedOutUserOpeningANotificationIsShownTheFeedTab() {
        MainActivity a = Screens.open(MainTabsPresenter.Companion.newIntent(RuntimeEnvironment.getApplication(), null)
                .putExtra("from_notification", true));
        // For a logged-out user the notification extra does not change the starting tab; index 0
        // is the feed.
        assertEquals(0, ((BottomBar) a.findViewById(app.ids.ViewIds.bottomBar)).getCurrentItem());
        assertTrue(Screens.texts(a), await(() -> Screens.texts(a).contains("The Kolpaks: Spring Tour")));
    }

    @Test
    public void feedTabShowsNoTitleOfAnotherTab() {
        // Logs in before opening, so tapping the notifications tab switches to it rather than
        // starting login.
        net.zalrenia.app.feature.all.ui.activity.profile.UserProfileActivityTest.Companion.login("alice@example.com", "alice123");
        MainActivity a = open();
        View toolbar = a.findViewById(app.ids.ViewIds.appBarLayout).findViewById(app.ids.ViewIds.toolbar);
        String notifications = a.getString(app.ids.StringIds2.notifications), profile = a.getString(app.R.string.profile);
        assertFalse(Screens.texts(toolbar), Screens.texts(toolbar).contains(profile));
        assertEquals("tab 3", tap(a, 3));
        assertTrue(Screens.texts(toolbar), Screens.texts(toolbar).contains(notifications));
        assertEquals("tab 0", tap(a, 0));
        // Going back to tab 0 must drop the notifications title that tab 3 set.
        assertFalse(Screens.texts(toolbar), Screens.texts(toolbar).contains(notifications));
    }

    @Test
    public void choosingACityStoresItAndReloadsTheFeedForIt() {
        MainActivity a = open();
        // Waits for the city name so the button is bound, then advances the looper clock one
        // second so delayed work settles before the click.
        await(() -> "Prague".contentEquals(cityButton(a).getText()));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        cityButton(a).performClick();
        RecyclerView cities = a.findViewById(app.ids.ViewIds.citiesRecycler);
        // Three rows, one per locality the backend lists.
        await(() -> cities.getChildCount() == 3);
        String shown = Screens.texts(cities);
        assertTrue(shown, shown.contains("Prague") && shown.contains("Brno") && shown.contains("Warsaw"));
        // The picker's container must be opaque so the feed behind it does not show through.
        assertEquals(android.graphics.PixelFormat.OPAQUE, ((View) cities.getParent()).getBackground().getOpacity());
        // Child 2 is the third row, the city the next assertions expect.
        cities.getChildAt(2).findViewById(app.R.id.city_button).performClick();
        assertTrue(await(() -> "Warsaw".contentEquals(cityButton(a).getText())));
        // The chosen locality is persisted in the user store as its code.
        assertEquals("PL_WARSAW", CoreApp.getInstance().userStore.getLocality());
        assertTrue(await(() -> ((View) cities.getParent()).getVisibility() == View.GONE));
        // Bob follows the venue Stodoła in Warsaw; the Prague event is no longer in the feed
        assertTrue(await(() -> Screens.texts(a).contains("Stodoła") && !Screens.texts(a).contains("Spring Tour")));
    }

    @Test
    public void appVersionCheckReadsTheSupportFile() {
        // Calls the backend API from the app's component directly, with no screen, and blocks for
        // its single answer.
        GooutApi api = CoreApp.component().backendApi();
        assertEquals(40, api.getUserId().blockingGet().intValue());
    }
}
