/*
 * Exercises, under Robolectric and against a test backend started once for the class, how
 * PushNotificationService handles a received push intent. It checks the single notification it
 * posts, where that notification's tap leads for each item type, and what the user's stored
 * notifications look like afterwards. The receive helper turns key/value pairs into intent extras,
 * runs the service, waits for the notification manager to record a post and returns that
 * notification. The target helper reduces the notification's tap intent to "activity class?itemId"
 * so that one string comparison covers both.
 */
package net.zalrenia.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.google.firebase.messaging.FirebaseMessagingService;
import host.Screens;
import host.TestBackend;
import host.TimberLog;
import java.util.List;
import net.zalrenia.app.feature.all.ui.activity.MainActivity;
import net.zalrenia.core.CoreApp;
import net.zalrenia.core.ui.widget.BottomBar;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message: the notification posted with its tap intent, the notifications list refreshed. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationServiceTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /**
     * Arguments alternate key and value, so their count must be even, or the last key reads past
     * the end of the array.
     */
    private static Notification receive(String... keyValues) {
        Intent push = new Intent(FirebaseMessagingService.ACTION_RECEIVE);
        for (int i = 0; i < keyValues.length; i += 2) push.putExtra(keyValues[i], keyValues[i + 1]);
        // create() followed by startCommand() delivers the push intent through the service's
        // normal start path.
        Robolectric.buildService(PushNotificationService.class, push).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The post may happen after the start call returns, so poll the shadow manager rather than
        // reading it at once.
        Screens.await(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Exactly one notification is expected, which is why a test that receives twice cancels
        // the earlier ones in between.
        assertEquals(1, all.size());
        return all.get(0);
    }

    private static String target(Notification n) {
        // Reads the intent wrapped in the pending intent without sending it.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // The activity name comes from package resolution, not from the intent's component;
        // getData() must be non-null, so any tap intent passed here carries a URI with an itemId
        // query parameter.
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(tap, 0).activityInfo.name
                + "?" + tap.getData().getQueryParameter("itemId");
    }

    @Test
    public void venueMessageIsPostedAndListRefreshed() throws Exception {
        // Logging in first lets the unseen count and stored list below be checked for a known
        // user.
        CoreApp.component().backendApi().login("alice@example.com", "alice123").blockingGet();
        Notification n = receive("notificationId", "77", "itemType", "VENUE", "itemId", "101",
                "title", "New events at", "body", "National Theatre");
        assertEquals("New events at", shadowOf(n).getContentTitle().toString());
        assertEquals("National Theatre", shadowOf(n).getContentText().toString());
        assertEquals("default", n.getChannelId());
        // The channel named on the notification must also be registered with the manager.
        assertTrue(((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("default") != null);
        assertEquals("net.zalrenia.app.feature.venue.ui.activity.VenueDetailActivity?101", target(n));
        // alice has three notifications in the backend's data, none seen yet
        assertTrue(Screens.await(() -> CoreApp.getInstance().userStore.unseenNotificationCountObservable().blockingFirst() == 3L));
        // stored are those whose item the response carries (the app-wide welcome has none)
        java.util.Set<Long> items = new java.util.TreeSet<>();
        // A TreeSet sorts and removes duplicates, so the string comparison does not depend on
        // response order.
        for (net.zalrenia.core.domain.model.Notification s : CoreApp.component().apiService().getNotifications().blockingFirst()) items.add(s.getItemId());
        assertEquals("[200, 3011]", items.toString());
    }

    @Test
    public void tapIntentPerItemType() {
        // No login and no notificationId here: an item message is routed by itemType and itemId
        // alone.
        assertEquals("net.zalrenia.app.feature.performer.ui.activity.PerformerDetailActivity?200",
                target(receive("itemType", "PERFORMER", "itemId", "200", "title", "t", "body", "b")));

        // a message with no item opens the notifications tab of the main screen
        CoreApp.component().backendApi().login("alice@example.com", "alice123").blockingGet();
        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        Intent tap = shadowOf(receive("title", "t", "body", "b").contentIntent).getSavedIntent();
        MainActivity main = (MainActivity) Screens.next(Screens.open(tap));
        assertEquals(3, ((BottomBar) main.findViewById(app.ids.ViewIds.bottomBar)).getCurrentItem());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("NotificationFragment").isVisible());
    }

    @Test
    public void tappedNotificationIsTrackedAsAClickNotAsASignUp() {
        CoreApp.component().backendApi().login("alice@example.com", "alice123").blockingGet();
        Intent tap = shadowOf(receive("notificationId", "78", "itemType", "VENUE", "itemId", "101", "title", "t", "body", "b").contentIntent).getSavedIntent();
        // Captures the log lines written while the tap intent opens its screen.
        String all = TimberLog.during(() -> Screens.open(tap));
        // Passing the captured log as the message shows it in full when the check fails.
        assertTrue(all, all.contains("analytics event notification_click"));
        assertTrue(all, !all.contains("analytics event RegistrationComplete"));
    }
}
