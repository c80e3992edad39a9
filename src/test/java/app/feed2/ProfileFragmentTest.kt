package app.feed2

import android.view.View
import app.ids.ViewIds
import host.TestBackend
import net.zalrenia.app.feature.all.ui.activity.MainActivity
import net.zalrenia.app.feature.all.ui.activity.profile.UserProfileActivityTest.Companion.login
import net.zalrenia.app.feature.all.ui.activity.profile.UserProfileActivityTest.Companion.texts
import net.zalrenia.app.feature.all.ui.activity.profile.UserProfileActivityTest.Companion.waitUntil
import net.zalrenia.core.ui.widget.BottomBar
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The profile tab of the main screen, for the signed-in user. */
@RunWith(RobolectricTestRunner::class)
class ProfileFragmentTest {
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
    }
}
