/*
 * Robolectric tests of where the launcher sends the user. A first start while signed out opens
 * login; a signed-in user, or any later start, opens the main tabs. next builds LauncherActivity
 * from a launcher MAIN intent and returns the intent it started, and route reduces that intent to
 * its class name. The push test signs in as Bob, deletes the Firebase token and opens the main
 * tabs. It then passes the new token to PushNotificationService and checks that the backend
 * registered it for user 2 alone.
 */
package net.zalrenia.app.feature.all.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.google.firebase.messaging.FirebaseMessaging;
import host.Screens;
import host.TestBackend;
import java.util.Set;
import net.zalrenia.core.service.PushNotificationService;
import org.robolectric.RuntimeEnvironment;
import net.zalrenia.core.CoreApp;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    /**
     * This field is kept so the push test can ask the backend which device tokens each user holds.
     */
    private static backend.Backend server;

    @BeforeClass
    public static void startBackend() {
        server = TestBackend.start();
    }

    private static Intent next() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        return shadowOf(launcher).getNextStartedActivity();
    }

    private static String route() {
        return next().getComponent().getClassName();
    }

    @Test
    public void firstStartLoggedOutOpensLogin() {
        assertEquals(LoginActivity.class.getName(), route());
    }

    @Test
    public void loggedInOpensMainTabs() {
        CoreApp.getInstance().userStore.setLogged(true);
        assertEquals(MainActivity.class.getName(), route());
    }

    @Test
    public void laterStartLoggedOutOpensMainTabs() {
        CoreApp.getInstance().settingsStore.setFirstStart(false);
        assertEquals(MainActivity.class.getName(), route());
    }

    @Test
    public void signedInStartRegistersTheNewPushToken() {
        CoreApp.component().backendApi().login("bob@example.com", "bob12345").blockingGet();
        FirebaseMessaging.getInstance().deleteToken();   // as on a fresh install: no token yet
        Screens.open(next());
        // the main tabs ask for the token; the new one reaches the messaging service as well
        // (Facebook's SDK may have asked for the advertising id service first)
        Intent newToken;
        // Started services without a "token" extra, such as the one for the advertising id, are
        // skipped until the token intent comes up.
        do newToken = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (newToken != null && !newToken.hasExtra("token"));
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals(token, newToken.getStringExtra("token"));
        // The service is driven by hand here: it is created, then given one start command with
        // flags 0 and start id 1.
        Robolectric.buildService(PushNotificationService.class, newToken).create().startCommand(0, 1);
        // User 2 must hold exactly this one token, and await polls until the registration arrives.
        assertTrue(Screens.await(() -> server.devices(2).equals(Set.of(token))));
        // User 1 must have received no token.
        assertTrue(server.devices(1).isEmpty());
    }
}
