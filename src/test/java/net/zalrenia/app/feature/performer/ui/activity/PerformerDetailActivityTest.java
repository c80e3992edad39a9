/*
 * Robolectric tests of a performer's detail screen, run against the test backend. Both tests open
 * the screen through performer, which waits until the video list has rows and the given title
 * shows. The first test taps the first video with and without an app registered for the YouTube
 * view intent and compares the started intent's data. The second records Timber output and
 * Facebook SDK log lines while signing in and opening a performer, then checks what each tracker
 * received.
 */
package net.zalrenia.app.feature.performer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.util.Log;
import androidx.recyclerview.widget.RecyclerView;
import app.deeplink.IntentFactory;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import host.Screens;
import host.TestBackend;
import host.TimberLog;
import net.zalrenia.app.R;
import net.zalrenia.core.CoreApp;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** A performer's videos (played by the YouTube app when it is there, else on the web) and the analytics of opening a performer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class PerformerDetailActivityTest {
    /**
     * The backend is started once, before any test builds the Application.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /**
     * The message argument to assertTrue is evaluated first, so Screens.shown already waits up to
     * about 10 s for the title before the row count is polled.
     */
    private static Activity performer(long id, String video) {
        Activity a = Screens.open(IntentFactory.INSTANCE.itemActionIntent(CoreApp.getInstance(), id));
        RecyclerView videos = a.findViewById(R.id.videosRecyclerView);
        assertTrue(Screens.shown(a, video), Screens.await(() -> videos.getChildCount() > 0));
        return a;
    }

    private static Intent tapFirstVideo(Activity a) {
        ((RecyclerView) a.findViewById(R.id.videosRecyclerView)).getChildAt(0).performClick();
        // Returns null when the tap started nothing, and getDataString then throws.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void videoOpensInYouTubeAppOrOnTheWeb() {
        // data.json: performer 200 has a YouTube video, 201 a SoundCloud track
        assertEquals("http://www.youtube.com/watch?v=kolpaks-live", tapFirstVideo(performer(200, "Live at Lucerna")).getDataString());
        // A SoundCloud track opens the SoundCloud player widget with the track's API URL encoded
        // into it.
        assertEquals("https://w.soundcloud.com/player/?url=https%3A//api.soundcloud.com/tracks/123456",
                tapFirstVideo(performer(201, "Blue Monday")).getDataString());

        // with an app that plays the standalone player's intent, that intent is started
        ResolveInfo youTube = new ResolveInfo();
        youTube.activityInfo = new ActivityInfo();
        youTube.activityInfo.packageName = "com.google.android.youtube";
        youTube.activityInfo.name = "Player";
        // The resolve info matches only this exact https view intent; with it present the app
        // starts that https intent instead of the http one above.
        shadowOf(CoreApp.getInstance().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://www.youtube.com/watch?v=kolpaks-live")), youTube);
        assertEquals("https://www.youtube.com/watch?v=kolpaks-live", tapFirstVideo(performer(200, "Live at Lucerna")).getDataString());
    }

    @Test
    public void openingAPerformerReachesEveryTracker() {
        // Debug mode plus APP_EVENTS logging makes the SDK write its events to the log under the
        // FacebookSDK.AppEvents tag, which facebookEvents reads.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        try {
            String all = TimberLog.during(() -> {
                CoreApp.component().backendApi().login("alice@example.com", "alice123").blockingGet();
                CoreApp.component().backendApi().getFollowerCount().blockingGet();
                performer(200, "Live at Lucerna");
                // Waits for the Facebook event so that every tracker has logged before the Timber
                // recording ends.
                assertTrue(Screens.await(() -> facebookEvents().contains("ElementDetailShown")));
            });
            // Firebase: the user id and the performer's screen and source event
            assertTrue(all, all.contains("analytics user id 1"));
            assertTrue(all, all.contains("analytics event ElementDetailShown") && all.contains("performer"));
            // Google Analytics: hits for the screen and the visit, carrying the user id
            assertTrue(all, all.matches("(?s).*analytics hit \\{[^}]*&cd=PerformerDetailActivity.*"));
            // The [,}] after uid=1 rules out longer ids: uid=10 would not match.
            assertTrue(all, all.matches("(?s).*analytics hit \\{[^}]*&uid=1[,}].*"));
            assertTrue(all, all.matches("(?s).*analytics hit \\{[^}]*PerformerDetail.*"));
            // Facebook: the user is the e-mail and the source event
            assertEquals("alice@example.com", com.facebook.appevents.AppEventsLogger.getUserID());
        } finally {
            // Debug mode is switched off even if an assertion fails, so later tests do not keep
            // logging events.
            FacebookSdk.setIsDebugEnabled(false);
        }
    }

    private static String facebookEvents() {
        StringBuilder out = new StringBuilder();
        // Joins the messages of the SDK's app-event log lines, one per line, so callers can search
        // them as one string.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FacebookSDK.AppEvents")) out.append(item.msg).append('\n');
        return out.toString();
    }
}
