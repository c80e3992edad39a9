package net.zalrenia.app.feature.event.ui.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.deeplink.IntentFactory;
import host.Screens;
import host.TestBackend;
import net.zalrenia.core.domain.model.DataFilter;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Event lists (area C), opened with the intents the app builds (IntentFactory.filterIntent ...). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class EventListActivityTest {
    // in @BeforeClass, not a static initializer: it must run before the first test's Application reads the setting
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void filteredListShowsPragueEventsByPopularity() {
        Activity a = Screens.open(IntentFactory.INSTANCE.filterIntent(RuntimeEnvironment.getApplication(), new DataFilter()));
        assertTrue(a instanceof EventListActivity);
        // default locality Prague, POPULAR: Kolpaks (schedule 3001, 2 followers) first, then Hamlet (3031, 1 follower)
        assertTrue(Screens.await(() -> Screens.texts(a).contains("Hamlet")));
        String texts = Screens.texts(a);
        assertTrue(texts, texts.indexOf("The Kolpaks: Spring Tour") < texts.indexOf("Hamlet"));
        assertTrue(texts, !texts.contains("Stodoła"));
    }
}
