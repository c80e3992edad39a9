/*
 * Drives the settings screen end to end under Robolectric against one test backend. That backend
 * is started once for the class and shared by every test, so what a test changes stays for later
 * tests: stored channels, profile visibility, consent and registered devices. Each test signs a
 * seeded user in and opens the screen, either through its own intent or from the profile tab's
 * menu. It then taps views by id, lets the main looper run, and checks both what the screen shows
 * and what the backend now answers. The static helpers read stored values from the backend and
 * find rows and tints, so the screen can be compared with the server.
 */
package net.zalrenia.app.feature.all.ui.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import androidx.recyclerview.widget.RecyclerView;
import api.GooutApi;
import net.zalrenia.core.domain.model.NotificationCategory;
import net.zalrenia.core.domain.model.NotificationItem;
import net.zalrenia.core.ui.activity.WebViewActivity;
import org.robolectric.shadows.ShadowDialog;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import host.Screens;
import host.TestBackend;
import net.zalrenia.app.R;
import net.zalrenia.app.feature.all.ui.activity.LauncherActivity;
import net.zalrenia.core.CoreApp;
import net.zalrenia.core.service.PushNotificationService;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings screen and the screens it opens: log out, notification settings, private profile, delete account, marketing consent, legal links, calendar. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsActivityTest {
    /**
     * Static because it is set before any test instance exists; the tests read the device list and
     * the mail outbox from it.
     */
    private static backend.Backend server;

    /**
     * Runs once before the first test, so every test talks to the same backend and sees what
     * earlier tests stored there.
     */
    @BeforeClass
    public static void backend() {
        server = TestBackend.start();
    }

    @Test
    public void logoutUnregistersDeviceClearsUserAndGoesToStart() {
        // Signs in through the API rather than the login screen; blockingGet waits so the session
        // exists before the token is sent.
        CoreApp.component().backendApi().login("alice@example.com", "alice123").blockingGet();
        // The same token is looked for in the backend's device list after registration, and is
        // expected gone from it after log-out.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // a new push token is registered for the signed-in user
        Robolectric.buildService(PushNotificationService.class,
                new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", token)).create().startCommand(0, 1);
        // Registration completes off the test thread, so the list is polled rather than read once;
        // a registration that never arrives fails this assertion.
        assertTrue(Screens.await(() -> server.devices(1).contains(token)));

        UserSettingsActivity settings = Screens.open(UserSettingsActivity.Companion.createIntent(CoreApp.getInstance()));
        settings.findViewById(R.id.logoutButton).performClick();
        // Lets the click's work run so the confirm dialog fragment has been added before it is
        // looked up by its tag.
        Screens.idle();
        Dialog dialog = ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("ConfirmDialogFragment")).getDialog();
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()).contains(settings.getString(R.string.logout_dialog_message)));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the positive button's log-out before the user store and the started activity are
        // checked.
        Screens.idle();

        assertFalse(CoreApp.getInstance().userStore.isLogged());
        // The next started activity must be the launcher, so the user is sent back to the start.
        assertEquals(LauncherActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Unregistering the device is asynchronous too, so the emptied list is polled.
        assertTrue(Screens.await(() -> server.devices(1).isEmpty()));
    }

    /**
     * Reads straight from the backend, bypassing the screen, so assertions can compare what was
     * shown with what was stored.
     */
    private static GooutApi api() {
        return CoreApp.component().backendApi();
    }

    /** Signs in, opens the profile tab (which stores the profile) and from its menu the settings. */
    public static UserSettingsActivity openFromProfileTab(String email, String password, String name) {
        // Signs in through the profile test's helper before the main screen opens, so the profile
        // tab loads this user's data.
        UserProfileActivityTest.Companion.login(email, password);
        net.zalrenia.app.feature.all.ui.activity.MainActivity main = net.zalrenia.app.feature.all.ui.activity.MainActivityTest.open();
        ((net.zalrenia.core.ui.widget.BottomBar) main.findViewById(R.id.bottomBar)).getTabAt(4).findViewById(android.R.id.button1).performClick();
        // Waiting until the name appears makes sure the profile has loaded before the settings
        // open; the delete-account test needs the e-mail from it.
        assertTrue(Screens.shown(main, name).contains(name));
        shadowOf(main).clickMenuItem(R.id.edit_profile);
        // The menu item starts the settings activity; its intent is taken from the started queue
        // and the activity is created from it.
        return Screens.open(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Opens the settings directly through their intent for tests that need no stored profile.
     */
    private static UserSettingsActivity open(String email, String password) {
        UserProfileActivityTest.Companion.login(email, password);
        return Screens.open(UserSettingsActivity.Companion.createIntent(CoreApp.getInstance()));
    }

    /** The stored channel of a notification kind, as the backend now answers. */
    private static String channel(String kind) {
        // Fetches the whole settings tree on every call, so each poll sees the backend's current
        // value.
        for (NotificationCategory c : api().getNotificationSettings().blockingGet().getCategories())
            for (NotificationItem i : c.getItems()) if (kind.equals(i.getKey())) return i.getValue();
        // Returns null when no item has the kind, so a comparison against it simply stays false.
        return null;
    }

    private static View row(RecyclerView list, String part) {
        // Only children currently attached to the list are searched, so a row scrolled out of view
        // is not found.
        for (int i = 0; i < list.getChildCount(); i++) if (Screens.texts(list.getChildAt(i)).contains(part)) return list.getChildAt(i);
        // On failure the message lists all texts of the list, showing what was there instead.
        throw new AssertionError(part + " not in " + Screens.texts(list));
    }

    /** The colour an icon is drawn in, in the state it shows. */
    public static int tint(View icon) {
        // Reads the tint for the view's present drawable state, such as selected; 0 is returned
        // when the list has no colour for that state.
        return ((android.widget.ImageView) icon).getImageTintList().getColorForState(icon.getDrawableState(), 0);
    }

    @Test
    public void notificationSettingsShowEachKindAndSaveATappedChannel() {
        UserSettingsActivity settings = open("bob@example.com", "bob12345");
        // Here the button with id supportButton opens the notification settings list.
        settings.findViewById(R.id.supportButton).performClick();
        // data.json: three categories; "Changes of followed events" goes by push only
        String shown = Screens.shown(settings, "Reminders of followed events", "Changes of followed events", "New followers");
        // The category headers must be shown as well; the shown text is the failure message.
        assertTrue(shown, shown.contains("Events") && shown.contains("Friends"));
        // The row is found by its label because its position depends on the categories the backend
        // returns.
        View changes = row(settings.findViewById(R.id.recyclerView), "Changes of followed events");
        assertFalse(changes.findViewById(R.id.notification_email).isSelected());
        assertTrue(changes.findViewById(R.id.notification_push).isSelected());
        // Selected and unselected channels must be drawn in different colours, not only flagged as
        // selected.
        assertNotEquals(tint(changes.findViewById(R.id.notification_email)), tint(changes.findViewById(R.id.notification_push)));
        changes.findViewById(R.id.notification_email).performClick();
        // Adding e-mail to a push-only kind stores BOTH.
        assertTrue(Screens.await(() -> "BOTH".equals(channel("EVENT_CHANGED"))));
        changes.findViewById(R.id.notification_push).performClick();
        // Removing push from BOTH leaves EMAIL, so each tap toggles one channel and the pair is
        // saved together.
        assertTrue(Screens.await(() -> "EMAIL".equals(channel("EVENT_CHANGED"))));
    }

    @Test
    public void privateProfileSwitchShowsAndSendsTheVisibility() {
        UserSettingsActivity settings = open("carol@example.com", "carol123");
        // The switch with id notificationsSwitch is the private-profile switch; checked means not
        // public.
        CompoundButton privateSwitch = settings.findViewById(R.id.notificationsSwitch);
        assertTrue(privateSwitch.isChecked());   // data.json: Carol's profile is not public
        privateSwitch.performClick();
        // The local store changes only after the request returns, so it is polled.
        assertTrue(Screens.await(() -> !CoreApp.getInstance().userStore.isProfilePrivate()));
        // The backend's user must now be public; Boolean.TRUE.equals also fails on null.
        assertTrue(Boolean.TRUE.equals(api().getFollowerCount().blockingGet().getUser().getPublic()));
        // After the change the screen shows the settings_empty text.
        assertTrue(Screens.shown(settings, settings.getString(R.string.settings_empty)).contains(settings.getString(R.string.settings_empty)));
        privateSwitch.performClick();
        assertTrue(Screens.await(() -> CoreApp.getInstance().userStore.isProfilePrivate()));
        // Switching back stores the profile as not public again, which restores the seeded state
        // for later tests.
        assertTrue(Boolean.FALSE.equals(api().getFollowerCount().blockingGet().getUser().getPublic()));
    }

    @Test
    public void deletingTheAccountAsksAndSendsTheConfirmationMail() throws Exception {
        // Opened via the profile tab so the profile, and with it the e-mail shown in the dialog,
        // is stored.
        UserSettingsActivity settings = openFromProfileTab("dan@example.com", "dan12345", "Dan Černý");
        settings.findViewById(R.id.deleteAccountButton).performClick();
        Dialog dialog = Screens.dialog();
        String asked = Screens.texts(dialog.getWindow().getDecorView());
        // The confirmation text is formatted with the account's e-mail, so a wrong or missing
        // address fails.
        assertTrue(asked, asked.contains(settings.getString(R.string.delete_account_dialog_message, "dan@example.com")));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String done = settings.getString(R.string.settings_loading);
        // After confirming, the screen shows the settings_loading text.
        assertTrue(Screens.shown(settings, done).contains(done));
        // The test backend keeps sent mail in an outbox readable by recipient; try-with-resources
        // closes the stream.
        try (java.io.InputStream in = new java.net.URL(server.url() + "_outbox?to=dan@example.com").openStream()) {
            // The mail must carry a password-reset link; the body is decoded as UTF-8.
            assertTrue(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("passwordReset?hash="));
        }
    }

    @Test
    public void marketingConsentShowsAndSendsTheChoice() {
        UserSettingsActivity settings = openFromProfileTab("alice@example.com", "alice123", "Alice Nováková");
        // The marketing switch sits behind the button with id helpCenterButton; idle lets that
        // screen appear.
        settings.findViewById(R.id.helpCenterButton).performClick();
        Screens.idle();
        CompoundButton marketing = settings.findViewById(R.id.marketingSwitch);
        // The switch state arrives from the backend after the screen opens, so it is polled.
        assertTrue(Screens.await(marketing::isChecked));   // data.json: Alice agreed
        marketing.performClick();
        // Unticking must reach the backend as consent not given.
        assertTrue(Screens.await(() -> !api().getFollowerCount().blockingGet().getUser().getMarketingAgreed()));
    }

    @Test
    public void legalLinksOpenTheirPagesInTheWebView() {
        UserSettingsActivity settings = open("alice@example.com", "alice123");
        // The button with id accountButton opens the about-us page in the web view screen.
        settings.findViewById(R.id.accountButton).performClick();
        WebViewActivity about = Screens.open(shadowOf(settings).getNextStartedActivity());
        // The web view must load exactly the URL held in the link resource.
        assertEquals(settings.getString(R.string.link_about_us), shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());
        settings.findViewById(R.id.helpCenterButton).performClick();
        Screens.idle();
        // Each pair is a button id and the string resource of the URL it must load; both buttons
        // are behind the helpCenterButton screen.
        for (int[] link : new int[][]{{R.id.privacyPolicyButton, R.string.link_privacy_policy}, {R.id.termsOfUseButton, R.string.link_terms_of_use}}) {
            settings.findViewById(link[0]).performClick();
            // Each click starts a new activity, taken from the queue in order so each check sees
            // its own page.
            WebViewActivity web = Screens.open(shadowOf(settings).getNextStartedActivity());
            assertEquals(settings.getString(link[1]), shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }

    @Test
    public void calendarLinkIsCopiedOrOpenedOutsideGoogleCalendar() throws Exception {
        UserSettingsActivity settings = open("bob@example.com", "bob12345");
        // The calendar feed URL stored for the user is what both the copy and the open action must
        // use.
        String feed = api().getFollowerCount().blockingGet().getUser().getCalendar();
        settings.findViewById(R.id.editProfileButton).performClick();
        Screens.idle();
        settings.findViewById(R.id.calendarSettingsButton).performClick();
        Screens.idle();
        settings.findViewById(R.id.copyCalendarLinkButton).performClick();
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold the feed URL unchanged.
        assertEquals(feed, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // no app shows web pages yet: the code's own message
        settings.findViewById(R.id.addToCalendarButton).performClick();
        // With no handler registered yet, the screen shows its own noCalendarApp text instead of
        // starting anything.
        assertTrue(Screens.shown(settings, settings.getString(R.string.noCalendarApp)).contains(settings.getString(R.string.noCalendarApp)));

        // Built like the screen's link, with the feed URL-encoded as cid; encode throws a checked
        // exception, hence throws Exception.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/calendar/render?cid=" + java.net.URLEncoder.encode(feed, "utf8")));
        for (String pkg : new String[]{"com.google.android.calendar", "org.example.browser"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new android.content.pm.ActivityInfo();
            info.activityInfo.packageName = pkg;
            info.activityInfo.name = pkg + ".Main";
            // Both packages are registered as handlers of this intent, so the screen now finds
            // apps that can open it.
            shadowOf(settings.getPackageManager()).addResolveInfoForIntent(view, info);
        }
        settings.findViewById(R.id.addToCalendarButton).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser's target is pinned to the other handler, leaving the calendar package out.
        assertEquals("org.example.browser", target.getPackage());
        // The cid parameter decodes back to the original feed, so the encoding round-trips.
        assertEquals(feed, target.getData().getQueryParameter("cid"));
    }
}
