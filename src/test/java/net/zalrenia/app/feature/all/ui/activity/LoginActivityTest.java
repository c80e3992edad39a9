/*
 * Robolectric tests of the login screen as LauncherActivity starts it on a first run. Before each
 * test, open builds the launcher, hands the intent it started to LoginActivity and idles the
 * looper. The tests cover the welcome pager, the legal context menu, the more-options page reached
 * through skip, and Facebook and Google logins. Those providers' screens are never run: the
 * helpers take the intent the screen started for a result and send back a constructed answer. A
 * successful login is checked in the user store and on the backend, which must hold the current
 * push token for the signed-in user.
 */
package net.zalrenia.app.feature.all.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.firebase.messaging.FirebaseMessaging;
import host.Screens;
import java.lang.reflect.Method;
import java.util.Arrays;
import net.zalrenia.core.service.PushNotificationService;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import host.TestBackend;
import net.zalrenia.app.R;
import net.zalrenia.core.CoreApp;
import net.zalrenia.core.ui.activity.WebViewActivity;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The login screen as the launcher opens it: welcome pager, legal links, the more-options page, Facebook and Google login. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static backend.Backend server;

    @BeforeClass
    public static void startBackend() {
        server = TestBackend.start();
    }

    /**
     * Dan's Google token is stored in AccountManager under this auth token type. The app only
     * receives it if it asks for a token of exactly this type.
     */
    private static final String GOOGLE_SCOPE =
            "oauth2:https://www.googleapis.com/auth/userinfo.email https://www.googleapis.com/auth/userinfo.profile";

    private LoginActivity login;

    @Before
    public void open() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // A first start while signed out makes the launcher open login, so its started intent is
        // what LoginActivity gets here.
        login = Robolectric.buildActivity(LoginActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void welcomePagerShowsTheFivePagesAndLegalText() {
        ViewPager pager = login.findViewById(R.id.pager);
        int[] titles = {R.string.welcome_page1_title, R.string.welcome_page2_title, R.string.welcome_page3_title,
                R.string.welcome_page4_title, R.string.welcome_page5_title};
        assertEquals(titles.length, pager.getAdapter().getCount());
        // This loop checks the current page and the one before it. The pager must therefore not
        // open on page 0, or titles would be indexed at -1.
        for (int page : new int[] {pager.getCurrentItem(), pager.getCurrentItem() - 1}) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, page);
            assertEquals(login.getString(titles[page]),
                    ((TextView) shown.requireView().findViewById(R.id.titleView)).getText().toString());
        }
        // The text is trimmed so that only the wording is compared.
        assertEquals(login.getString(R.string.login_legal),
                ((TextView) login.findViewById(R.id.legalView)).getText().toString().trim());
    }

    @Test
    public void legalMenuOpensTheLinkedPages() {
        // Context menu item 1 opens the terms of use and item 2 opens the privacy policy, as the
        // pairs below check.
        login.onContextItemSelected(new RoboMenuItem(1));
        Intent terms = shadowOf(login).getNextStartedActivity();
        login.onContextItemSelected(new RoboMenuItem(2));
        Intent privacy = shadowOf(login).getNextStartedActivity();
        for (Object[] c : new Object[][] {{terms, R.string.link_terms_of_use}, {privacy, R.string.link_privacy_policy}}) {
            Intent intent = (Intent) c[0];
            Bundle data = intent.getExtras().getBundle("data");
            // Each link resource is parsed into a Uri and must arrive as the Parcelable "custom"
            // inside the "data" bundle.
            assertEquals(Uri.parse(login.getString((Integer) c[1])), data.getParcelable("custom"));
            assertEquals(WebViewActivity.class.getName(), login.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        }
    }

    private View options() {
        // Skip adds MoreOptionsLoginFragment; idling lets that transaction commit before the
        // fragment is looked up by tag.
        login.findViewById(R.id.skipButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return login.getSupportFragmentManager().findFragmentByTag("MoreOptionsLoginFragment").requireView();
    }

    /** The activity the login screen opened last, once it is finishing. */
    private String opened() {
        // The login screen finishes after starting its next screen, so waiting for that makes sure
        // the started intent is already recorded.
        Screens.await(login::isFinishing);
        return shadowOf(login).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void skipThenHelpLinkBrowsesWithoutAccount() {
        View options = options();
        for (int id : new int[] {R.id.loginButton, R.id.signupButton, R.id.forgotPasswordButton, R.id.helpLinkButton}) {
            assertEquals(View.VISIBLE, options.findViewById(id).getVisibility());
        }
        assertNull(options.findViewById(R.id.helpButton));    // only dev builds keep it
        assertEquals(android.graphics.PixelFormat.OPAQUE, options.getBackground().getOpacity());   // it lies over the welcome page

        options.findViewById(R.id.helpLinkButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertFalse(CoreApp.getInstance().userStore.isLogged());
        // The help link leaves the user signed out but clears the first-start flag.
        assertFalse(CoreApp.getInstance().settingsStore.isFirstStart());   // the next start goes to the main tabs

        // a new push token is asked for and handed to the messaging service, which registers no
        // device while nobody is signed in
        Screens.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent newToken = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PushNotificationService.class.getName(), newToken.getComponent().getClassName());
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), newToken.getStringExtra("token"));
        // The service is driven by hand with flags 0 and start id 1, then Screens.idle lets any
        // registration request run.
        Robolectric.buildService(PushNotificationService.class, newToken).create().startCommand(0, 1);
        Screens.idle();
        // None of users 1 to 4 may hold the token handed out while signed out.
        for (long user = 1; user <= 4; user++) assertFalse(server.devices(user).contains(newToken.getStringExtra("token")));
    }

    /** Facebook's login screen (its servers are out of reach) answers the request the SDK started. */
    private void facebookAnswers(String token, String userId, String... permissions) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        // The SDK's own request is sent back with the answer, so the result matches the login it
        // started.
        Parcelable request = started.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // createTokenResult is reached through reflection and setAccessible, and called with a
        // null receiver as a static method.
        Method create = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        create.setAccessible(true);
        // Only the permissions given here count as granted. The offline test leaves out "email" to
        // get a declined login.
        Object answer = create.invoke(null, request, new AccessToken(token, "000000000000000", userId, Arrays.asList(permissions),
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null));
        // The answer arrives as RESULT_OK under the LoginFragment result key, as if
        // FacebookActivity had finished.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) answer));
    }

    /** Google's sign-in screen answers with the chosen account (the granted scopes included). */
    private void googleAnswers(Intent answer) {
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        // The first activity started for a result is taken to be Google's sign-in, and it is
        // answered with RESULT_OK.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, answer);
    }

    private void assertSignedIn(long id, String email) {
        assertEquals(MainActivity.class.getName(), opened());
        assertTrue(CoreApp.getInstance().userStore.isLogged());
        // The user store must now hold the backend's id and e-mail for the signed-in account.
        assertEquals(id, CoreApp.getInstance().userStore.getUserId());
        assertEquals(email, CoreApp.getInstance().userStore.getUsername());
        // the push token is registered for the signed-in user
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // The backend must hold exactly the current token for this user; await polls until
        // registration completes.
        assertTrue(Screens.await(() -> server.devices(id).equals(java.util.Set.of(token))));
    }

    @Test
    public void facebookLoginSendsItsTokenAndOpensMainTabs() throws Exception {
        // On the options page, loginButton starts the Facebook login.
        options().findViewById(R.id.loginButton).performClick();
        // data.json: alice's Facebook token
        facebookAnswers("fb-token-alice", "fb-alice", "public_profile", "email");
        assertSignedIn(1, "alice@example.com");
    }

    @Test
    public void googleLoginSendsTheAccountsTokenAndOpensMainTabs() throws Exception {
        Account dan = new Account("dan@example.com", "com.google");
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        // Dan's account and token are placed in AccountManager so that the Google login can fetch
        // the token stored under GOOGLE_SCOPE.
        accounts.addAccountExplicitly(dan, null, null);
        accounts.setAuthToken(dan, GOOGLE_SCOPE, "g-token-dan");   // data.json: dan's Google token
        // On the options page, signupButton starts the Google sign-in.
        options().findViewById(R.id.signupButton).performClick();
        googleAnswers(new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(
                "{\"email\":\"dan@example.com\",\"expirationTime\":\"4102444800\",\"obfuscatedIdentifier\":\"dan\","
                        + "\"grantedScopes\":[\"profile\",\"email\"]}")));
        // Dan is user 4 on the test backend.
        assertSignedIn(4, "dan@example.com");
    }

    @Test
    public void offlineOrDeclinedLoginsTellWhyAndStay() throws Exception {
        View options = options();
        String offline = login.getString(R.string.no_internet_connection);
        options.findViewById(R.id.signupButton).performClick();
        // A NETWORK_ERROR status from Google sign-in must lead to the no-connection message.
        googleAnswers(new Intent().putExtra("googleSignInStatus", new Status(CommonStatusCodes.NETWORK_ERROR)));
        assertTrue(Screens.shown(login, offline).contains(offline));

        // a Facebook login without the e-mail permission is not sent to the backend
        options.findViewById(R.id.loginButton).performClick();
        facebookAnswers("fb-token-alice", "fb-alice", "public_profile");
        String failed = login.getString(R.string.login_failed);
        // A declined login shows the failure text, and the screen stays open with the user still
        // signed out.
        assertTrue(Screens.shown(login, failed).contains(failed));
        assertFalse(CoreApp.getInstance().userStore.isLogged());
        assertFalse(login.isFinishing());
    }
}
