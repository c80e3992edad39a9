/*
 * Checks that the presenters of the login and main screens hold the very objects the application's
 * component hands out. Each test starts the screen the way the launcher would and compares the
 * presenter's fields by identity. The launcher is built with a launcher intent, the intent it
 * starts is taken, and that screen is built with it. The logged state in the user store decides
 * whether the launcher routes to the login or the main screen.
 */
package app.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import app.account.MainTabsPresenter;
import host.TestBackend;
import login.LoginPresenter2;
import net.zalrenia.app.feature.all.ui.activity.LauncherActivity;
import net.zalrenia.app.feature.all.ui.activity.LoginActivity;
import net.zalrenia.app.feature.all.ui.activity.MainActivity;
import net.zalrenia.core.CoreApp;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The component CoreApp builds at start fills the @Inject members of the presenters the screens bind. */
@RunWith(RobolectricTestRunner.class)
public class PresenterInjectionTest {
    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    /** The screen the launcher opens, started with the intent the launcher builds. */
    private static Intent launched() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // getNextStartedActivity removes the intent from the shadow's queue, so each call of
        // launched() reads the one start its own launcher made.
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void loginScreenPresenterGetsTheComponentsMembers() {
        Intent intent = launched();
        // With nobody logged in, the launcher routes to the login screen.
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginPresenter2 p = Robolectric.buildActivity(LoginActivity.class, intent).setup().get().getPresenter();
        AppComponent c = CoreApp.component();
        // assertSame, not assertEquals: the presenter must hold the component's own instance, so a
        // separate instance made for the presenter fails here.
        assertSame(c.backendApi(), p.api);
        assertSame(c.analyticsTracker(), p.analytics);
        assertSame(c.categoryDataLoader(), p.preloadJsonHelper);
        assertNotNull(p.facebookAuth);     // unscoped: a new helper per injection
        assertSame(c.citiesRepository(), p.cityRepository);
        assertSame(c.context(), p.context);
    }

    @Test
    public void mainScreenPresenterGetsTheComponentsMembers() {
        // Set before launching so the launcher takes the logged-in route; the intent it builds is
        // then used to start MainActivity.
        CoreApp.getInstance().userStore.setLogged(true);
        Intent intent = launched();
        MainTabsPresenter p = Robolectric.buildActivity(MainActivity.class, intent).setup().get().getPresenter();
        AppComponent c = CoreApp.component();
        assertSame(c.userStore(), p.userInteractor);
        // The field must also be the very store CoreApp exposes directly, so app code and the
        // presenter read one logged state.
        assertSame(CoreApp.getInstance().userStore, p.userInteractor);
        assertSame(c.apiService(), p.databaseInteractor);
        assertSame(c.backendApi(), p.apiInteractor);
        assertSame(c.filtrationCategoryRepository(), p.categoryRepository);
        assertSame(c.analyticsTracker(), p.analytics);
    }
}
