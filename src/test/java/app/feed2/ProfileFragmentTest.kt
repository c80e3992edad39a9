/*
 * Robolectric tests of the main screen's profile tab, run against the test backend that the
 * companion starts once before any test. Each test signs in through the shared login helper,
 * builds MainActivity, taps the tab at index 4 and polls with waitUntil until the user's name
 * shows. The first test reads the two count buttons and follows each to the screen it starts. The
 * second takes a camera photo, recreates the activity while the capture is pending and delivers
 * the result to the new instance.
 */
package app.feed2

import android.app.Activity
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.fragment.app.DialogFragment
import app.ids.ViewIds
import app.R
import host.Camera
import host.Screens
import host.TestBackend
import net.zalrenia.core.ui.widget.CountButtonV2
import net.zalrenia.app.feature.all.ui.activity.MainActivity
import net.zalrenia.app.feature.all.ui.activity.profile.UserProfileActivityTest.Companion.login
import net.zalrenia.app.feature.all.ui.activity.profile.UserProfileActivityTest.Companion.texts
import net.zalrenia.app.feature.all.ui.activity.profile.UserProfileActivityTest.Companion.waitUntil
import net.zalrenia.core.ui.widget.BottomBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The profile tab of the main screen, for the signed-in user. */
@RunWith(RobolectricTestRunner::class)
class ProfileFragmentTest {
    /**
     * The backend must be running before the Application is built, so it is started once per class
     * rather than per test.
     */
    companion object {
        @JvmStatic @BeforeClass
        fun startBackend() { TestBackend.start() }
    }

    @Test
    fun profileTabShowsTheSignedInUser() {
        login("alice@example.com", "alice123")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomBar>(ViewIds.bottomBar).getTabAt(4).findViewById<View>(android.R.id.button1).performClick()
        // data.json: Alice Nováková, bio "Jazz and rock."
        assertTrue(waitUntil { texts(main.window.decorView).containsAll(listOf("Alice Nováková", "Jazz and rock.")) })

        // Each count button shows the size of the list it opens: Alice follows 2 people and likes 1 venue
        val following = main.findViewById<CountButtonV2>(R.id.venues_history)
        val venues = main.findViewById<CountButtonV2>(R.id.following)
        // Both counts are compared as one pair, so a failure shows both values: the venues_history
        // button must read 2 and the following button 1.
        assertEquals("2" to "1", following.count.toString() to venues.count.toString())
        following.performClick()
        // Screens.next fails when nothing was started and otherwise opens the started screen;
        // showing waits up to about 10 s for every listed name and fails on any that is missing.
        Screens.showing(Screens.next(main), "Bob Svoboda", "Carol Dvořák")
        venues.performClick()
        Screens.showing(Screens.next(main), "Lucerna Music Bar")
    }

    @Test
    fun cameraPhotoStillReachesTheCropScreenAfterTheScreenIsRecreated() {
        login("alice@example.com", "alice123")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        Camera.install(main)
        main.findViewById<BottomBar>(ViewIds.bottomBar).getTabAt(4).findViewById<View>(android.R.id.button1).performClick()
        assertTrue(waitUntil { texts(main.window.decorView).contains("Alice Nováková") })
        main.findViewById<View>(R.id.avatar).performClick()
        Screens.idle()
        (main.supportFragmentManager.findFragmentByTag("PickPhotoDialog") as DialogFragment).dialog!!.findViewById<View>(R.id.button_primary).performClick()
        Screens.idle()
        val capture = shadowOf(main).nextStartedActivityForResult
        val output = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // takePhoto writes a JPEG into the cache directory at the path the output uri names, minus
        // its /cache/ prefix.
        Camera.takePhoto(main, output)
        // the camera app is in front while the screen is rotated; the photo comes back to the new screen
        val again = Screens.recreate(controller)
        // The result carries no intent, so the crop intent can name the photo only if the
        // recreated activity still knows the output location chosen before recreation.
        shadowOf(again).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, null)
        Screens.idle()
        val crop = shadowOf(again).nextStartedActivityForResult?.intent
        // Only file names are compared: the x_image path's last segment must equal the output
        // uri's last segment. A missing crop intent gives null and fails the assertion.
        assertEquals(output.lastPathSegment, crop?.getStringExtra("x_image")?.let { File(it).name })
    }
}
