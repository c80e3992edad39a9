/*
 * Carol signs in and opens the main screen's notifications tab, which loads the follow request Dan
 * sent to her private profile. The test then opens the follow-requests screen and approves him.
 * The approval is checked twice: through the backend API, which must report Dan as following user
 * 3, and on screen, where Dan's row must disappear. Sign-in, launching and text polling come from
 * UserProfileActivityTest's companion.
 */
package net.zalrenia.app.feature.all.ui.activity

import android.view.View
import app.account.FollowerRequestPresenter
import app.ids.ViewIds
import host.TestBackend
import net.zalrenia.app.feature.all.ui.activity.profile.UserProfileActivityTest.Companion.launch
import net.zalrenia.app.feature.all.ui.activity.profile.UserProfileActivityTest.Companion.login
import net.zalrenia.app.feature.all.ui.activity.profile.UserProfileActivityTest.Companion.texts
import net.zalrenia.app.feature.all.ui.activity.profile.UserProfileActivityTest.Companion.waitUntil
import net.zalrenia.core.CoreApp
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.ui.widget.BottomBar
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Follow requests to a private profile: loaded with the notifications tab, approved on this screen. */
@RunWith(RobolectricTestRunner::class)
class FollowerRequestActivityTest {
    companion object {
        @JvmStatic @BeforeClass
        fun startBackend() { TestBackend.start() }
    }

    @Test
    fun approvingARequestMakesTheRequesterAFollower() {
        login("carol@example.com", "carol123")
        // data.json: Dan asked to follow Carol (private profile); the notifications tab loads the request
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Clicking the button inside the fourth tab (index 3) is what loads the notifications, and
        // the pending request with them.
        main.findViewById<BottomBar>(ViewIds.bottomBar).getTabAt(3).findViewById<View>(android.R.id.button1).performClick()
        waitUntil { texts(main.window.decorView).contains("Follow requests: Dan Černý") }
        val requests = launch(FollowerRequestPresenter.createIntent(RuntimeEnvironment.getApplication()))
        assertTrue(waitUntil { texts(requests.window.decorView).contains("Dan Černý") })
        // On this screen the row's closeButton is the control that approves the request.
        requests.findViewById<View>(ViewIds.closeButton).performClick()
        val api = CoreApp.component().backendApi2()
        // The third argument is the viewing user; in the login tests Dan signs in as user 4. The
        // blocking call is repeated until the approval has reached the backend.
        assertTrue(waitUntil { api.likeItems(ObjectType.USER, arrayOf(3L), 4).blockingGet().items.single().isMyFollow })
        assertTrue(waitUntil { !texts(requests.window.decorView).contains("Dan Černý") })
    }
}
