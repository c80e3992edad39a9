package net.zalrenia.app.feature.all.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The login screen as the launcher opens it: welcome pager, legal links, the more-options page. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    static {
        TestBackend.start();
    }

    private LoginActivity login;

    @Before
    public void open() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        login = Robolectric.buildActivity(LoginActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void welcomePagerShowsTheFivePagesAndLegalText() {
        ViewPager pager = login.findViewById(R.id.pager);
        int[] titles = {R.string.welcome_page1_title, R.string.welcome_page2_title, R.string.welcome_page3_title,
                R.string.welcome_page4_title, R.string.welcome_page5_title};
        assertEquals(titles.length, pager.getAdapter().getCount());
        for (int page : new int[] {pager.getCurrentItem(), pager.getCurrentItem() - 1}) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, page);
            assertEquals(login.getString(titles[page]),
                    ((TextView) shown.requireView().findViewById(R.id.titleView)).getText().toString());
        }
        assertEquals(login.getString(R.string.login_legal),
                ((TextView) login.findViewById(R.id.legalView)).getText().toString().trim());
    }

    @Test
    public void legalMenuOpensTheLinkedPages() {
        login.onContextItemSelected(new RoboMenuItem(1));
        Intent terms = shadowOf(login).getNextStartedActivity();
        login.onContextItemSelected(new RoboMenuItem(2));
        Intent privacy = shadowOf(login).getNextStartedActivity();
        for (Object[] c : new Object[][] {{terms, R.string.link_terms_of_use}, {privacy, R.string.link_privacy_policy}}) {
            Intent intent = (Intent) c[0];
            Bundle data = intent.getExtras().getBundle("data");
            assertEquals(Uri.parse(login.getString((Integer) c[1])), data.getParcelable("custom"));
            assertEquals(WebViewActivity.class.getName(), login.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        }
    }

    @Test
    public void skipThenHelpLinkBrowsesWithoutAccount() {
        login.findViewById(R.id.skipButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View options = login.getSupportFragmentManager().findFragmentByTag("MoreOptionsLoginFragment").requireView();
        for (int id : new int[] {R.id.loginButton, R.id.signupButton, R.id.forgotPasswordButton, R.id.helpLinkButton}) {
            assertEquals(View.VISIBLE, options.findViewById(id).getVisibility());
        }
        assertNull(options.findViewById(R.id.helpButton));    // only dev builds keep it

        options.findViewById(R.id.helpLinkButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertFalse(CoreApp.getInstance().userStore.isLogged());
        assertFalse(CoreApp.getInstance().settingsStore.isFirstStart());   // the next start goes to the main tabs
    }
}
