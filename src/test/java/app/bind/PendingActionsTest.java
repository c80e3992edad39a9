/*
 * Drives the performer and login screens under Robolectric and reads the pending-action queue
 * through apiService. Follow is tapped while logged out, the login screen is started, and then
 * either a login completes or the user backs out. The backend keeps its state for the whole class,
 * so each test follows a different performer (203, 204).
 */
package app.bind;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import app.deeplink.IntentFactory;
import host.Screens;
import host.TestBackend;
import net.zalrenia.app.R;
import net.zalrenia.app.feature.all.ui.activity.LoginActivity;
import net.zalrenia.core.CoreApp;
import net.zalrenia.core.domain.model.ObjectType;
import net.zalrenia.core.ui.widget.QuickMenuSheet;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A follow made while logged out is queued as a pending action and sent once the user logs in (FeedPresenter.syncPendingActions). */
@RunWith(RobolectricTestRunner.class)
public class PendingActionsTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /** data.json: Dan (user 4) follows no performer. */
    private static boolean danFollows(long performer) {
        // Asks likeItems for one performer as seen by user 4; the first item's isMyFollow says
        // whether that user follows it.
        return CoreApp.component().backendApi2().likeItems(ObjectType.PERFORMER, new Long[]{performer}, 4L, 4)
                .blockingGet().getItems().get(0).isMyFollow();
    }

    private static boolean queued() {
        // Takes the queue's current value; a null action means nothing is pending.
        return CoreApp.component().apiService().getPendingAction().blockingFirst().getAction() != null;
    }

    /** Logged out, taps Follow on a performer: the follow is queued and the login screen is asked for. */
    private static ActivityController<LoginActivity> followLoggedOut(long id, String name) {
        Activity performer = Screens.open(IntentFactory.INSTANCE.itemActionIntent(CoreApp.getInstance(), id));
        assertTrue(Screens.await(() -> Screens.texts(performer).contains(name)));
        ((QuickMenuSheet) performer.findViewById(R.id.quickMenuSheet)).getButton(1).performClick();
        // A logged-out follow starts another activity instead; peek leaves that intent for
        // getNextStartedActivity below.
        assertTrue(Screens.await(() -> shadowOf(performer).peekNextStartedActivity() != null));
        assertTrue(queued());
        return openLogin(shadowOf(performer).getNextStartedActivity());
    }

    /** The launcher the intent opens, and the login screen it starts. */
    private static ActivityController<LoginActivity> openLogin(Intent intent) {
        Activity launcher = Screens.open(intent);
        // Built from the intent the launcher started; setup() takes the activity through create,
        // start and resume.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        Screens.idle();
        return login;
    }

    /** Logs in on the login screen's e-mail form. */
    public static void logIn(FragmentActivity login, String email, String password) {
        View skip = login.findViewById(R.id.skipButton);
        // Clicked only when present and shown, so the flow works whether or not the login screen
        // opens on it.
        if (skip != null && skip.isShown()) skip.performClick();
        Screens.idle();
        // This button leads to the e-mail form here, and the form is then found by its fragment
        // tag.
        login.findViewById(R.id.forgotPasswordButton).performClick();
        Screens.idle();
        View form = login.getSupportFragmentManager().findFragmentByTag("EmailLoginFragment").requireView();
        ((TextView) form.findViewById(R.id.emailEdit)).setText(email);
        form.findViewById(R.id.continueButton).performClick();
        // The password field appears only after the e-mail is accepted, so the second continue
        // must wait for it.
        assertTrue(Screens.await(() -> form.findViewById(R.id.passwordLayout).getVisibility() == View.VISIBLE));
        ((TextView) form.findViewById(R.id.passwordEditText)).setText(password);
        form.findViewById(R.id.continueButton).performClick();
        assertTrue(Screens.await(login::isFinishing));
    }

    @Test
    public void followQueuedWhileLoggedOutIsSentAfterLogin() {
        ActivityController<LoginActivity> login = followLoggedOut(203, "Divadlo Sklep");
        assertFalse(danFollows(203));
        logIn(login.get(), "dan@example.com", "dan12345");
        // The queued follow is sent asynchronously after login, so the check polls.
        assertTrue(Screens.await(() -> danFollows(203)));
        // sent once: no longer queued for the next login, even before the login screen is gone
        assertFalse(queued());
    }

    @Test
    public void leavingTheLoginScreenDropsTheQueuedFollow() {
        ActivityController<LoginActivity> login = followLoggedOut(204, "Prague Photo Collective");
        // At most three back presses, stopping as soon as the login activity is finishing.
        for (int i = 0; i < 3 && !login.get().isFinishing(); i++) {
            login.get().onBackPressed();
            Screens.idle();
        }
        assertTrue(login.get().isFinishing());
        // The lifecycle is driven to destroy before the queue is checked, since the queue is
        // expected to empty only after that.
        login.pause().stop().destroy();
        assertTrue(Screens.await(() -> !queued()));
        // This login screen comes from a resource intent rather than from a follow, so logging in
        // must not send the follow of performer 204.
        logIn(openLogin(IntentFactory.INSTANCE.resourceIntent(CoreApp.getInstance(), R.string.loginTitle)).get(), "dan@example.com", "dan12345");
        assertFalse(danFollows(204));
    }
}
