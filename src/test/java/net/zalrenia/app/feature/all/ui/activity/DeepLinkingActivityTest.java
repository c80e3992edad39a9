/*
 * Robolectric tests that open web links the way the system would: an ACTION_VIEW intent aimed at
 * the app's package, which the manifest must route to DeepLinkingActivity. Each test then reads
 * which activity that screen starts next. open builds the activity and polls for that follow-up
 * intent, because routing waits on the test backend's answer. target resolves intents through the
 * package manager, so both the entry point and the follow-up screen are checked against manifest
 * resolution. The backend is started once, before any test in the class.
 */
package net.zalrenia.app.feature.all.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import androidx.fragment.app.DialogFragment;
import host.Screens;
import host.TestBackend;
import net.zalrenia.app.R;
import net.zalrenia.core.CoreApp;
import net.zalrenia.core.domain.model.EventQuery;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Web links opened in the app: routed on the x-goout-* headers the backend's pages answer with. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkingActivityTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /**
     * Every call to open sets this field, and passbookLinkShowsUnsupported reads it. Because it is
     * static, it holds the last activity opened, even across tests.
     */
    private static DeepLinkingActivity activity;

    /** Opens the link as the system does and waits (at most ~5 s) for the screen the app starts. */
    static Intent open(String link) throws InterruptedException {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage("net.zalrenia.app");
        assertEquals(DeepLinkingActivity.class.getName(), target(view));
        activity = Robolectric.buildActivity(DeepLinkingActivity.class, view).setup().get();
        // Each of the 100 rounds idles the looper and then sleeps 50 ms, which gives about 5 s in
        // all. If nothing starts in that time the method returns null, as it does for the passbook
        // link, which shows a dialog instead.
        for (int i = 0; i < 100; i++) {
            // Idling runs the work posted to the main thread, such as callbacks from the backend
            // request, before the shadow is asked for a started activity.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    /** The activity the manifest resolves the app's own intent to. */
    static String target(Intent intent) {
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    private static void assertOpens(String link, Class<?> screen, String itemId) throws Exception {
        Intent next = open(link);
        assertEquals(link, screen.getName(), target(next));
        // Each item screen gets its item id as the itemId query parameter of the intent data. For
        // example, /event/300 yields "300".
        assertEquals(link, itemId, next.getData().getQueryParameter("itemId"));
    }

    @Test
    public void itemLinksOpenTheirScreens() throws Exception {
        assertOpens("https://app.example/event/300", net.zalrenia.app.feature.event.ui.activity.EventDetailActivity.class, "300");
        assertOpens("https://app.example/en/venue/110", net.zalrenia.app.feature.venue.ui.activity.VenueDetailActivity.class, "110");
        assertOpens("https://app.example/performer/201", net.zalrenia.app.feature.performer.ui.activity.PerformerDetailActivity.class, "201");
        // a sale page names the event and the sale: the sale screen opens on the sale
        assertOpens("https://app.example/sale/500", net.zalrenia.app.feature.all.ui.activity.sale.SaleActivity.class, "500");
    }

    @Test
    public void eventsLinkSwitchesCityAndOpensFilteredList() throws Exception {
        Intent next = open("https://app.example/city/CZ_BRNO/events?category=5");
        assertEquals(net.zalrenia.app.feature.event.ui.activity.EventListActivity.class.getName(), target(next));
        // The list filter travels as a Parcelable under "custom" inside the "data" bundle. The
        // query string category=5 arrives as the long 5.
        EventQuery query = next.getBundleExtra("data").getParcelable("custom");
        assertEquals(5L, query.getCategory());
        // The city from the path is written to the user store as the locality, so the switch lasts
        // beyond this intent.
        assertEquals("CZ_BRNO", CoreApp.getInstance().userStore.getLocality());
    }

    @Test
    public void ticketsLinkAsksLoggedOutUserToLogIn() throws Exception {
        assertEquals(LauncherActivity.class.getName(), target(open("https://app.example/profile/tickets")));
    }

    @Test
    public void ignoredAndUnknownLinksAreHandedOut() throws Exception {
        // no other app handles the link here, so it opens in the in-app web view
        Intent next = open("https://app.example/event/300?appIgnore=true");
        assertEquals(net.zalrenia.core.ui.activity.WebViewActivity.class.getName(), target(next));
        // The handed-out link is passed on unchanged, appIgnore parameter included.
        assertEquals("https://app.example/event/300?appIgnore=true", next.getBundleExtra("data").getParcelable("custom").toString());
        // The test backend has no event 999, so this unknown link ends in the web view as well.
        assertEquals(net.zalrenia.core.ui.activity.WebViewActivity.class.getName(), target(open("https://app.example/event/999")));
    }

    @Test
    public void passbookLinkShowsUnsupported() throws Exception {
        open("https://app.example/tickets/1.pkpass");
        // The unsupported-link dialog is looked up under the tag "DeepLinkingActivity".
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DeepLinkingActivity");
        assertNotNull(dialog);
        assertTrue(Screens.texts(dialog.getDialog().getWindow().getDecorView()).contains(activity.getString(R.string.unsupported_link)));
    }
}
