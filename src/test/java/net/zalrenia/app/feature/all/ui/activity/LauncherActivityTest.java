package net.zalrenia.app.feature.all.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import host.TestBackend;
import net.zalrenia.core.CoreApp;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    private static String route() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        return shadowOf(launcher).getNextStartedActivity().getComponent().getClassName();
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
}
