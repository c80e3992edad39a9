/*
 * Checks the web login screen end to end. It opens the screen through FragmentActivity, takes the
 * fragment's WebView and its client, and calls onPageFinished by hand to play the site's
 * navigation. siteSession fetches a session cookie straight from the backend, and the test places
 * it in the WebView's CookieManager. The test then confirms that the screen closed and that the
 * app's own API and user store now belong to that account.
 */
package login2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import host.Screens;
import host.TestBackend;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import net.zalrenia.core.CoreApp;
import net.zalrenia.core.ui.activity.FragmentActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The developer-site login. The app opens it with FragmentActivity's intent for this fragment (the
 * login screen's help button of dev builds and the profile's hidden gateway button do so); the
 * site's session cookies go into the app's CookieStore, so the app's API calls run as that user.
 */
@RunWith(RobolectricTestRunner.class)
public class WebLoginFragmentTest {
    /**
     * Kept so siteSession reaches the same backend the app was pointed at.
     */
    private static backend.Backend server;

    @BeforeClass
    public static void startBackend() {
        server = TestBackend.start();
    }

    /** The site's sign-in: the session cookie the backend sets for the user. */
    private static String siteSession(String email, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "services/user/auth/v1/login").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"username\":\"" + email + "\",\"password\":\"" + password + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        // Only the name=value pair before the first semicolon is kept, so the cookie set below
        // carries none of the header's attributes.
        return c.getHeaderField("Set-Cookie").split(";")[0];
    }

    @Test
    public void sitesCookiesSignTheAppIn() throws Exception {
        FragmentActivity screen = Screens.open(FragmentActivity.Companion.createFragmentIntent(
                CoreApp.getInstance(), WebLoginFragment.class, null));
        // The fragment's root view is the WebView itself, and it is the only fragment the activity
        // holds.
        WebView page = (WebView) screen.getSupportFragmentManager().getFragments().get(0).requireView();
        assertEquals("https://dev.app.example", shadowOf(page).getLastLoadedUrl());
        // The client's callbacks are invoked by hand below to play the page loads.
        WebViewClient client = shadowOf(page).getWebViewClient();

        // a page of another host (the site's sign-in form elsewhere) keeps the screen open
        client.onPageFinished(page, "https://accounts.example/signin");
        assertFalse(screen.isFinishing());

        // bob signs in on the site, which sets its session cookie and returns to the site
        CookieManager.getInstance().setCookie("https://dev.app.example", siteSession("bob@example.com", "bob12345"));
        // Only a finished page on the site's own host, after its cookie is set, closes the screen.
        client.onPageFinished(page, "https://dev.app.example/");
        assertTrue(screen.isFinishing());
        // the app's own API now runs as bob (data.json: id 2, bob@example.com)
        assertEquals("bob@example.com", CoreApp.component().backendApi().getFollowerCount().blockingGet().getUser().getEmail());
        // The app's user store records the account id from the same sign-in.
        assertEquals(2L, CoreApp.getInstance().userStore.getUserId());
    }
}
