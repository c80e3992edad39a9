/*
 * Opens a detail screen from its intent and waits for its title text. It then taps the view that
 * leads to the gallery and opens the activity that tap started. The event test checks the page
 * titles, selects the second page and closes the gallery. The performer test checks only that the
 * pager ends up with two pages.
 */
package net.zalrenia.core.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import androidx.viewpager.widget.ViewPager;
import app.deeplink.IntentFactory;
import host.Screens;
import host.TestBackend;
import net.zalrenia.app.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The image gallery of an event or a performer, read from the local tables their detail screens filled. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class GalleryActivityTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    private static GalleryActivity tapToGallery(Activity detail, int viewId) {
        // Under Robolectric a click that starts an activity only records the intent;
        // getNextStartedActivity hands it back, and Screens.open launches it.
        detail.findViewById(viewId).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        return Screens.open(next);
    }

    @Test
    public void eventPosterOpensGalleryOfItsImages() {
        Activity event = Screens.open(IntentFactory.INSTANCE.itemViewIntent(RuntimeEnvironment.getApplication(), 300L));
        // Waiting for the title first means the detail screen has shown its data before the
        // gallery reads the images from the local tables.
        assertTrue(Screens.await(() -> Screens.texts(event).contains("The Kolpaks: Spring Tour")));
        GalleryActivity gallery = tapToGallery(event, R.id.pagerPosters);
        // data.json event 300: two images with their descriptions as page titles
        String t = Screens.shown(gallery, "Poster", "Stage plan");
        assertTrue(t, t.contains("Poster") && t.contains("Stage plan"));
        ViewPager pager = gallery.findViewById(R.id.pager);
        // Page 1 is selected before closing, so the result's custom extra must carry 1; the
        // default of -1 would mean the extra is missing.
        pager.setCurrentItem(1);
        gallery.findViewById(R.id.closeButton).performClick();
        assertTrue(gallery.isFinishing());
        assertEquals(1, shadowOf(gallery).getResultIntent().getIntExtra("custom", -1));
    }

    @Test
    public void performerAvatarOpensGalleryOfItsImages() {
        Activity performer = Screens.open(IntentFactory.INSTANCE.itemActionIntent(RuntimeEnvironment.getApplication(), 200));
        assertTrue(Screens.await(() -> Screens.texts(performer).contains("The Kolpaks")));
        GalleryActivity gallery = tapToGallery(performer, R.id.avatarImageView);
        ViewPager pager = gallery.findViewById(R.id.pager);
        // The adapter count is polled, since the pages may fill after the gallery opens.
        assertTrue(Screens.await(() -> pager.getAdapter().getCount() == 2));
    }
}
