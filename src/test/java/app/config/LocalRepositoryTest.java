/*
 * Runs the app's screens against the TestBackend and then without it, checking what the local
 * database serves. The first test waits for the genres read through apiService to match the
 * bundled set. The second opens event 300 online to fill the database and stops the backend. It
 * then expects the gallery to show stored items and the event screen to open its error dialog.
 */
package app.config;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import app.deeplink.IntentFactory;
import host.Screens;
import host.TestBackend;
import java.util.List;
import java.util.stream.Collectors;
import net.zalrenia.app.R;
import net.zalrenia.app.feature.all.ui.activity.LauncherActivity;
import net.zalrenia.core.CoreApp;
import net.zalrenia.core.domain.model.Category;
import net.zalrenia.core.domain.model.ObjectType;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The offline database (LocalRepository): seeded from the bundled JSON, and what a screen stored read back without network. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class LocalRepositoryTest {
    /**
     * Kept so the offline test can stop the backend and put a new one in its place afterwards.
     */
    private static backend.Backend server;

    @BeforeClass
    public static void backend() {
        server = TestBackend.start();
    }

    private static String genres() {
        List<Category> all = CoreApp.component().apiService().loadGenres().blockingGet();
        // Names are sorted and joined by commas, so the check does not depend on database order
        // and the string also serves as the failure message.
        return all.stream().map(Category::getName).sorted().collect(Collectors.joining(","));
    }

    @Test
    public void firstStartSeedsCategoriesFromTheBundledJson() {
        Activity launcher = Screens.open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(CoreApp.getInstance(), LauncherActivity.class));
        // The activity the launcher started is opened as well, so the normal start-up path runs
        // before the genres are checked.
        Screens.open(shadowOf(launcher).getNextStartedActivity());
        // res/raw/categories.json: 4 categories and 6 genres
        assertTrue(genres(), Screens.await(() -> genres().equals("Comedy,Concerts,Drama,Electronic,Exhibitions,Jazz,Organizers,Photography,Rock,Theatre")));
    }

    @Test
    public void withoutNetworkStoredImagesShowAndTheEventGetsItsLoadErrorMessage() {
        Activity online = Screens.open(IntentFactory.INSTANCE.itemViewIntent(CoreApp.getInstance(), 300L));
        assertTrue(Screens.await(() -> Screens.texts(online).contains("Three cities, one loud spring.")));
        // From here on every request fails, so only stored data can reach the screens.
        server.stop();
        try {
            // the gallery reads only the tables the event screen filled
            Activity gallery = Screens.open(IntentFactory.INSTANCE.customItemIntent(CoreApp.getInstance(), ObjectType.SCHEDULE, 300L, 0));
            String g = Screens.shown(gallery, "Poster", "Stage plan");
            assertTrue(g, g.contains("Poster") && g.contains("Stage plan"));
            // the event screen fetches its joins and says so when it can't
            FragmentActivity offline = Screens.open(IntentFactory.INSTANCE.itemViewIntent(CoreApp.getInstance(), 300L));
            assertTrue(Screens.await(() -> offline.getSupportFragmentManager().findFragmentByTag("ErrorDialogFragment") != null));
            DialogFragment error = (DialogFragment) offline.getSupportFragmentManager().findFragmentByTag("ErrorDialogFragment");
            String message = Screens.texts(error.getDialog().getWindow().getDecorView());
            assertTrue(message, message.contains(offline.getString(R.string.event_load_error)));
        } finally {
            // Restarting in finally keeps a backend up for any later test in this class, even when
            // an assertion above fails.
            server = TestBackend.start();
        }
    }
}
