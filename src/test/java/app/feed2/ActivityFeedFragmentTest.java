/*
 * Drives the activity feed tab inside MainActivity against the backend replacement, one test per
 * situation: logged out, logged in with the welcome card, auto-followed friends, following from a
 * row, and a logged-out follow that asks for login. When a test needs a user, it logs in through
 * the API first, then opens the main screen and polls the feed's rendered text until the expected
 * rows arrive. feed() flattens the recycler's text and row() finds the child row that contains a
 * text. The assertions therefore need every row laid out, which the tall screen qualifier
 * provides.
 */
package app.feed2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import api.GooutApi;
import host.Screens;
import host.TestBackend;
import net.zalrenia.app.feature.all.ui.activity.MainActivity;
import net.zalrenia.app.feature.all.ui.activity.MainActivityTest;
import net.zalrenia.core.CoreApp;
import net.zalrenia.core.domain.model.ActivityState;
import net.zalrenia.core.domain.model.ObjectType;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The activity feed tab (jobs B.3-B.6), driven in MainActivity against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp-mdpi")   // tall enough to show the whole feed without scrolling
public class ActivityFeedFragmentTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /** Logs in as the login screen does (FeedPresenter.login): credentials, then the own profile. */
    private static void login(String email, String password) {
        GooutApi api = CoreApp.component().backendApi();
        // flatMap runs the profile request only after the login call succeeds, and blockingGet
        // holds the test until both finish, so the screen opened next sees a logged-in user.
        api.login(email, password).flatMap(r -> api.getFollowerCount()).blockingGet();
    }

    private static String feed(MainActivity a) {
        return Screens.texts(a.findViewById(app.R.id.recyclerView));
    }

    /**
     * Only the recycler's attached children are searched; a row that is not laid out is reported
     * as missing, with the whole feed text in the error.
     */
    private static View row(MainActivity a, String text) {
        ViewGroup list = a.findViewById(app.R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++)
            if (Screens.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row with " + text + " in\n" + feed(a));
    }

    @Test
    public void loggedOutUserSeesThePublicFeedOfTheCity() {
        MainActivity a = MainActivityTest.open();
        // public users' activities in Prague: Bob saved The Kolpaks concert, Alice followed Vesna Trio
        assertTrue(MainActivityTest.await(() -> feed(a).contains("Vesna Trio")));
        // The feed is read once, after its last expected entry has arrived, so every check below
        // sees the same snapshot.
        String shown = feed(a);
        assertTrue(shown, shown.contains("Bob Svoboda") && shown.contains("The Kolpaks: Spring Tour") && shown.contains("Alice Nováková"));
        assertFalse(shown, shown.contains("Hamlet"));   // Carol's profile is private
        assertFalse(shown, shown.contains("Welcome"));  // no welcome card without login

        // the card of Bob's saved date (schedule 3001) opens its event, 300, with its dates
        View card = row(a, "The Kolpaks: Spring Tour").findViewById(app.R.id.txt_event_name);
        ((View) card.getParent()).performClick();
        // Clicking the parent of the event-name text starts the event screen, which Screens.next
        // returns.
        Activity event = Screens.next(a);
        // The event screen fills its date list asynchronously, so the test waits until it holds
        // three rows, the dates of event 300.
        assertTrue(Screens.await(() -> ((ViewGroup) event.findViewById(app.R.id.scheduleRecyclerView)).getChildCount() == 3));
        Screens.showing(event, "The Kolpaks: Spring Tour");
    }

    @Test
    public void loggedInUserSeesFollowedUsersAndTheWelcomeCardUntilClosed() throws Exception {
        login("alice@example.com", "alice123");
        MainActivity a = MainActivityTest.open();
        // Alice follows Bob and Carol: Bob's concert and Carol's Hamlet, not Alice's own follow
        assertTrue(MainActivityTest.await(() -> feed(a).contains("Hamlet") && feed(a).contains("The Kolpaks: Spring Tour")));
        String shown = feed(a);
        assertTrue(shown, shown.contains("Carol Dvořák") && !shown.contains("Alice"));
        assertTrue(shown, shown.contains("Welcome") && shown.contains("Find friends and see where they go."));

        row(a, "Welcome").findViewById(app.R.id.btn_close).performClick();
        assertTrue(MainActivityTest.await(() -> !feed(a).contains("Welcome")));
        // Checked on the backend, not only on screen: closing the card must store the dismissed
        // state for the welcome message.
        assertEquals(ActivityState.DISMISSED, CoreApp.component().backendApi2().welcomeMessage().blockingGet().getActivityState());
    }

    @Test
    public void autoFollowedFacebookFriendsAreAnnouncedOnceTheWelcomeCardIsGone() {
        login("dan@example.com", "dan12345");
        MainActivity a = MainActivityTest.open();
        assertTrue(MainActivityTest.await(() -> feed(a).contains("Welcome")));
        // The fragment is looked up by its tag so the test can call refreshFeed directly instead
        // of waiting for the screen to reload.
        ActivityFeedFragment fragment = (ActivityFeedFragment) a.getSupportFragmentManager().findFragmentByTag("ActivityFeedFragment");
        CoreApp.getInstance().userStore.setFbAutoFollow(true);   // the user's consent, then one reload
        fragment.refreshFeed();
        // Dan's Facebook friends Alice and Bob are followed, so their activities fill his feed
        assertTrue(MainActivityTest.await(() -> feed(a).contains("Vesna Trio") && feed(a).contains("The Kolpaks")));
        // Two users were auto-followed, Alice and Bob, and the store keeps that count for the
        // announcement made later.
        assertEquals(2, CoreApp.getInstance().userStore.getFbAutoFollowUsers());

        row(a, "Welcome").findViewById(app.R.id.btn_close).performClick();
        assertTrue(MainActivityTest.await(() -> CoreApp.component().backendApi2().welcomeMessage().blockingGet()
                .getActivityState() == ActivityState.DISMISSED));
        // The announcement dialog appears on a reload only after the card is dismissed, so the
        // test reloads once more and waits for the dialog fragment under its tag.
        fragment.refreshFeed();
        assertTrue(MainActivityTest.await(() -> a.getSupportFragmentManager().findFragmentByTag("FacebookAutoFollowDialogFragment") != null));
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("FacebookAutoFollowDialogFragment");
        TextView count = dialog.getDialog().findViewById(app.R.id.text_count);
        // The count text uses the plural resource with quantity 2 and argument 2, so the check
        // follows the locale's plural form.
        assertEquals(a.getResources().getQuantityString(app.R.plurals.count_label, 2, 2), count.getText().toString());
        dialog.getDialog().findViewById(app.R.id.button_confirm).performClick();
        Screens.idle();
        // Confirming the dialog resets the stored count to 0, so the same users are announced only
        // once.
        assertEquals(0, CoreApp.getInstance().userStore.getFbAutoFollowUsers());
    }

    @Test
    public void followingFromAFeedRowIsSentToTheBackend() {
        login("bob@example.com", "bob12345");
        MainActivity a = MainActivityTest.open();
        // Bob follows Alice, who followed the performer Vesna Trio (201)
        assertTrue(MainActivityTest.await(() -> feed(a).contains("Vesna Trio")));
        TextView follow = row(a, "Vesna Trio").findViewById(app.ids.ViewIds.follow_button);
        assertEquals(a.getString(app.R.string.follow_button), follow.getText().toString());
        follow.performClick();
        long bob = CoreApp.getInstance().userStore.getUserId();
        // The follow is confirmed by asking the backend whether Bob now follows performer 201,
        // polling because the request is asynchronous.
        assertTrue(MainActivityTest.await(() -> CoreApp.component().backendApi2()
                .likeItems(ObjectType.PERFORMER, new Long[]{201L}, bob, 4).blockingGet().getItems().get(0).isMyFollow()));
        // Once the request has gone through, the button's label changes from the follow text to
        // the following text.
        assertEquals(a.getString(app.R.string.following), follow.getText().toString());
    }

    @Test
    public void loggedOutFollowFromAFeedRowAsksForLogin() {
        MainActivity a = MainActivityTest.open();
        assertTrue(MainActivityTest.await(() -> feed(a).contains("Vesna Trio")));
        row(a, "Vesna Trio").findViewById(app.ids.ViewIds.follow_button).performClick();
        // peekNextStartedActivity waits without consuming the intent, so getNextStartedActivity
        // below still returns it.
        assertTrue(MainActivityTest.await(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent login = shadowOf(a).getNextStartedActivity();
        login.getExtras().keySet();
        assertEquals("net.zalrenia.action.IN_APP_LOGIN", login.getAction());
        // The extras are matched as text against the login-to-follow message, and the extras
        // themselves serve as the failure message.
        assertTrue(String.valueOf(login.getExtras()), String.valueOf(login.getExtras()).contains(a.getString(app.R.string.login_to_follow)));
    }
}
