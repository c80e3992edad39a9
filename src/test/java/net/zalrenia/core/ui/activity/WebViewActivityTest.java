/*
 * Signs in through the backend API, then opens WebViewActivity with a title and an address. It
 * checks the action bar title and the address the WebView last loaded. It also checks that the
 * WebView cookie store holds the SESSION cookie kept in the app's own cookie store.
 */
package net.zalrenia.core.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.webkit.WebView;
import host.Screens;
import host.TestBackend;
import net.zalrenia.app.R;
import net.zalrenia.core.CoreApp;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The in-app web view: the page loaded with the signed-in session's cookies. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void opensPageWithSessionCookies() {
        CoreApp.component().backendApi().login("alice@example.com", "alice123").blockingGet();
        WebViewActivity web = Screens.open(WebViewActivity.Companion.createIntent(CoreApp.getInstance(), "Help", "https://app.example/help"));
        assertEquals("Help", web.getSupportActionBar().getTitle().toString());
        assertEquals("https://app.example/help", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        // The cookie is looked up for a different host than the loaded page, and the test expects
        // the session to be present there too.
        String cookies = CookieManager.getInstance().getCookie("https://site.example/");
        String session = null;
        // Only the name=value part before the first semicolon is compared, because getCookie
        // returns bare pairs without attributes; if several SESSION cookies exist, the last one
        // wins.
        for (String c : CoreApp.getInstance().cookieStore.getCookies()) if (c.startsWith("SESSION=")) session = c.split(";")[0];
        assertTrue(cookies, session != null && cookies.contains(session));
    }
}
