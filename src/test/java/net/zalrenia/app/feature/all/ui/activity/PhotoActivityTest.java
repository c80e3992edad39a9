/*
 * Logs in, opens two users' profiles through the like intent, and taps each avatar. A user with an
 * image opens PhotoActivity with the image's full URL, and its close button finishes it; a user
 * without an image starts no activity at all.
 */
package net.zalrenia.app.feature.all.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import app.deeplink.IntentFactory;
import app.ids.ViewIds;
import host.Screens;
import host.TestBackend;
import net.zalrenia.core.CoreApp;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The full-screen photo of a user's avatar, opened from their profile. */
@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    private static Activity profile(long userId, String name) {
        // Waits until the user's name shows, so the avatar is clicked only after the profile has
        // loaded.
        Activity a = Screens.open(IntentFactory.INSTANCE.likeIntent(CoreApp.getInstance(), userId, true, null));
        assertTrue(Screens.await(() -> Screens.texts(a).contains(name)));
        return a;
    }

    @Test
    public void avatarOpensFullPhotoOnlyWhenTheUserHasOne() {
        // Logs in through the API and then fetches the follower count, the same two calls
        // UserProfileActivityTest.login makes to store the profile.
        CoreApp.component().backendApi().login("dan@example.com", "dan12345").blockingGet();
        CoreApp.component().backendApi().getFollowerCount().blockingGet();
        // data.json: Alice has an image template, Bob has none
        Activity alice = profile(1, "Alice Nováková");
        alice.findViewById(ViewIds.userAvatar).performClick();
        Intent next = shadowOf(alice).getNextStartedActivity();
        // The URL extra is the address built for user 1's image; PhotoActivity receives it from
        // this intent.
        assertEquals("https://img.example/user/1/org.jpg", next.getStringExtra("extra_url"));
        PhotoActivity photo = Screens.open(next);
        photo.findViewById(ViewIds.closeButton).performClick();
        // The close click finishes the activity, so isFinishing is true right after it.
        assertTrue(photo.isFinishing());

        Activity bob = profile(2, "Bob Svoboda");
        bob.findViewById(ViewIds.userAvatar).performClick();
        // Null: the avatar click started nothing for user 2.
        assertNull(shadowOf(bob).getNextStartedActivity());
    }
}
