package net.zalrenia.app.feature.event.ui.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.deeplink.IntentFactory;
import host.Screens;
import host.TestBackend;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Event detail (area D), opened with the intent the app builds for an event (IntentFactory.itemViewIntent). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class EventDetailActivityTest {
    // in @BeforeClass, not a static initializer: it must run before the first test's Application reads the setting
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void detailShowsEventFromBackend() {
        Activity a = Screens.open(IntentFactory.INSTANCE.itemViewIntent(RuntimeEnvironment.getApplication(), 300L));
        assertTrue(a instanceof EventDetailActivity);
        // data.json event 300: name, text, tags, performer 200
        assertTrue(Screens.await(() -> Screens.texts(a).contains("Three cities, one loud spring.")));
        String texts = Screens.texts(a);
        assertTrue(texts, texts.contains("The Kolpaks: Spring Tour"));
        assertTrue(texts, texts.contains("POPULAR, RECOMMENDED"));
        assertTrue(texts, texts.contains("The Kolpaks\n"));
    }
}
