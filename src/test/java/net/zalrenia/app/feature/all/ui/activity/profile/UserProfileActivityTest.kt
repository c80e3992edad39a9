/*
 * Robolectric tests of another user's profile screen and the follow state behind it, run against
 * the test backend replacement. The companion holds helpers that other test classes import: login
 * through the API layer, waitUntil for polling the main looper, texts for collecting visible
 * strings, and launch for opening the screen an app intent resolves to. The tests open profiles by
 * user id, act through the first quick menu button, the confirmation dialog or the toolbar menu,
 * and then check the backend with follows. One test holds the backend store's lock to observe the
 * optimistic button state while the unfollow request is still pending.
 */
package net.zalrenia.app.feature.all.ui.activity.profile

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.deeplink.IntentFactory
import app.ids.ViewIds
import host.Screens
import host.TestBackend
import net.zalrenia.core.CoreApp
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.model.Schedule
import net.zalrenia.core.ui.widget.QuickMenuSheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.content.DialogInterface
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import app.bind.FeedPresenter
import app.model.LikeState
import app.ui.dialogs.LoginLikeDialog
import ids.StringIds
import org.junit.Assert.assertFalse

/** Another user's profile (follow / unfollow) and the like status it rests on, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class UserProfileActivityTest {
    companion object {
        /**
         * Set by startBackend; the unfollow test reads the backend's private store field from this
         * instance.
         */
        lateinit var server: backend.Backend

        /** Before the Application is created: its component reads the backend setting. */
        @JvmStatic @BeforeClass
        fun startBackend() { server = TestBackend.start() }

        /** Signs in through the app's API layer as the login screen does, and stores the profile. */
        fun login(email: String, password: String): Long {
            val api = CoreApp.component().backendApi()
            // Both calls block. The second fetches and stores the profile, so the user id read
            // from userStore afterwards belongs to this login.
            api.login(email, password).blockingGet()
            api.getFollowerCount().blockingGet()
            return CoreApp.getInstance().userStore.getUserId()
        }

        /** Idles the main looper until the condition holds (at most ~5 s). */
        fun waitUntil(condition: () -> Boolean): Boolean {
            // 100 rounds of idling and a 50 ms sleep give about 5 s. The final check is not
            // repeated after the last sleep, so it returns false once the rounds are used up.
            for (i in 0 until 100) {
                shadowOf(Looper.getMainLooper()).idle()
                if (condition()) return true
                Thread.sleep(50)
            }
            return false
        }

        fun texts(v: View, out: MutableList<String> = ArrayList()): List<String> {
            // An invisible view hides its whole subtree, so none of its children are visited.
            if (v.visibility != View.VISIBLE) return out
            // Texts are kept as separate elements, so the callers' contains checks match whole
            // texts, not substrings as with Screens.texts.
            if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
            return out
        }

        /** Starts the activity the app's own intent resolves to. */
        fun launch(intent: Intent): Activity {
            // resolveActivity returns null when nothing in the manifest handles the intent, and
            // the !! then throws.
            val info = RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)!!.activityInfo
            return Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity::class.java), intent).setup().get()
        }
    }

    private fun openProfile(userId: Long) = launch(IntentFactory.likeIntent(RuntimeEnvironment.getApplication(), userId, true))

    /**
     * single() throws unless the backend returns exactly one item for the one requested id.
     */
    private fun follows(me: Long, userId: Long) = CoreApp.component().backendApi2()
            .likeItems(ObjectType.USER, arrayOf(userId), me).blockingGet().items.single().isMyFollow

    @Test
    fun showsTheOpenedUsersProfile() {
        login("alice@example.com", "alice123")
        val bob = openProfile(2)
        assertTrue(waitUntil { texts(bob.window.decorView).contains("Bob Svoboda") })
        // The screen must never show the follow and unfollow buttons together.
        assertFalse(bob.findViewById<View>(ViewIds.followButton).isShown && bob.findViewById<View>(ViewIds.unfollowButton).isShown)
        val dan = openProfile(4)
        assertTrue(waitUntil { texts(dan.window.decorView).contains("Dan Černý") })
    }

    @Test
    fun followFromTheProfileReachesTheBackend() {
        val dan = login("dan@example.com", "dan12345")
        val profile = openProfile(2)
        waitUntil { texts(profile.window.decorView).contains("Bob Svoboda") }
        // Dan must not follow Bob at the start, so the later true can only come from the tap.
        assertTrue(!follows(dan, 2))
        profile.findViewById<QuickMenuSheet>(ViewIds.quickMenuSheet).getButton(0).performClick()
        assertTrue(waitUntil { follows(dan, 2) })
    }

    @Test
    fun batchLikeStatusOfSchedules() {
        login("alice@example.com", "alice123")
        val schedules = listOf(3001L, 3012L, 3021L).map { Schedule().apply { id = it } }
        val items = CoreApp.component().backendApi().loadScheduleFollows(schedules).blockingGet().items
        // Sorted by id, the answer matches the requested order: schedules 3001 and 3012 are
        // followed and 3021 is not.
        assertEquals(listOf(true, true, false), items.sortedBy { it.id }.map { it.isMyFollow })
    }

    private fun quickButton(profile: Activity) = profile.findViewById<QuickMenuSheet>(ViewIds.quickMenuSheet).getButton(0)

    @Test
    fun unfollowIsConfirmedThenStoredAndSent() {
        val bob = login("bob@example.com", "bob12345")
        // data.json: Bob follows Alice
        val profile = openProfile(1)
        val presenter = (profile as UserProfileActivity).presenter
        // the profile's load (request 1) has ended: its like lookup, answered before the unfollow, can't overwrite it
        assertTrue(waitUntil { presenter.isDisposed(1) && quickButton(profile).text == profile.getString(StringIds.stateLike) })
        quickButton(profile).performClick()
        assertTrue(waitUntil { Screens.dialog() is AlertDialog })
        val dialog = Screens.dialog() as AlertDialog
        // The confirmation text is the confirmMessage string formatted with the profile's full
        // name.
        assertTrue(texts(dialog.window!!.decorView).contains(profile.getString(StringIds.confirmMessage, "Alice Nováková")))
        // the backend answers one request at a time under its store's lock: holding it keeps the change under way
        val store = backend.Backend::class.java.getDeclaredField("store").apply { isAccessible = true }.get(server)
        // Pending main-looper work is drained before the lock is taken, so no queued task needs
        // the backend while the lock is held.
        Screens.idle()
        // While this lock is held the backend cannot answer, so the unfollow request stays in
        // flight until the block ends.
        synchronized(store) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // the dialog's click alone runs; once the change has begun, the button already shows the new state
            shadowOf(Looper.getMainLooper()).runOneTask()
            val end = System.nanoTime() + 5_000_000_000
            // Busy-waits up to 5 s (5_000_000_000 ns) for the presenter to flag the change, since
            // it may begin off the main thread.
            while (!presenter.isChanging && System.nanoTime() < end) Thread.yield()
            assertTrue(presenter.isChanging)
            Screens.idle()
            // Checked while the backend is still blocked, so the unlike label comes from the app's
            // own state, not from the server's answer.
            assertEquals(profile.getString(StringIds.stateUnlike), quickButton(profile).text)
        }
        assertTrue(waitUntil { !follows(bob, 1) })
        // After the request completes, the button must keep the unlike label rather than flip
        // back.
        assertTrue(waitUntil { quickButton(profile).text == profile.getString(StringIds.stateUnlike) })
        val stored = CoreApp.component().apiService().getFollower(1)
        // The stored follower copy must also reach UNLIKE; blockingFirst is re-read on every poll.
        assertTrue(waitUntil { stored.blockingFirst().gLikeState == LikeState.UNLIKE })
    }

    @Test
    fun followWhileLoggedOutIsKeptAndSentAfterLogin() {
        val profile = openProfile(1) as UserProfileActivity
        assertTrue(waitUntil { texts(profile.window.decorView).contains("Alice Nováková") })
        quickButton(profile).performClick()
        // the follow is refused before the network, the app asks to log in and keeps the follow
        assertTrue(waitUntil { profile.supportFragmentManager.findFragmentByTag("LoginLikeDialogFragment") is LoginLikeDialog })
        val pending = CoreApp.component().apiService().getPendingAction().blockingFirst()
        // The pending action records the like, the object type USER and Alice's id 1.
        assertEquals(listOf<Any?>(LikeState.LIKE, ObjectType.USER, 1L), listOf(pending.action, pending.itemType, pending.itemId))
        // logging in as the login screens do sends it: Dan now follows Alice
        var done = false
        // The error callback rethrows as AssertionError, so a failed login fails the test; done is
        // set only on success.
        FeedPresenter().login(CoreApp.component().backendApi().login("dan@example.com", "dan12345"), { done = true }, { throw AssertionError(it) })
        assertTrue(waitUntil { done })
        // Dan is user 4; the kept follow of user 1 must reach the backend once he is logged in.
        assertTrue(waitUntil { follows(4, 1) })
    }

    @Test
    fun menuOfAFollowedUserIgnoresThem() {
        val alice = login("alice@example.com", "alice123")
        // data.json: Alice follows Bob
        val profile = openProfile(2)
        assertTrue(waitUntil { quickButton(profile).text == profile.getString(StringIds.stateLike) })
        val menu = profile.findViewById<Toolbar>(ViewIds.toolbar).menu
        // Items can be shown only after the menu is filled, so the test waits for the ignore item
        // instead of reading it at once.
        assertTrue(waitUntil { menu.findItem(ViewIds.actionIgnore)?.isVisible == true })
        assertFalse(menu.findItem(ViewIds.actionBlock).isVisible)
        assertTrue(menu.findItem(ViewIds.actionFollowed).isVisible)
        menu.performIdentifierAction(ViewIds.actionIgnore, 0)
        // Ignoring the user also removes Alice's follow of Bob on the backend.
        assertTrue(waitUntil { !follows(alice, 2) })
    }

    @Test
    fun facebookLinkOpensTheAppOrTheBrowser() {
        login("bob@example.com", "bob12345")
        // data.json: Alice has a Facebook profile link, Dan has none
        val dan = openProfile(4)
        assertTrue(waitUntil { texts(dan.window.decorView).contains("Dan Černý") })
        // GONE rather than merely invisible, so it takes no space.
        assertEquals(View.GONE, dan.findViewById<View>(ViewIds.facebookButton).visibility)
        val profile = openProfile(1)
        val button = profile.findViewById<View>(ViewIds.facebookButton)
        assertTrue(waitUntil { texts(profile.window.decorView).contains("Alice Nováková") && button.isShown })
        button.performClick()
        val url = "https://www.facebook.com/alice.novakova"
        // Without a Facebook app installed, the tap opens the plain profile URL.
        assertEquals(Uri.parse(url), shadowOf(profile).nextStartedActivity.data)
        // an older Facebook app opens the profile by its Facebook id, a current one the link
        for ((version, opened) in listOf(3002849L to "fb://profile/fb-alice", 3002850L to "fb://facewebmodal/f?href=$url")) {
            shadowOf(profile.packageManager).installPackage(PackageInfo().apply {
                packageName = "com.facebook.katana"
                longVersionCode = version
                applicationInfo = ApplicationInfo().apply { packageName = "com.facebook.katana" }
            })
            button.performClick()
            assertEquals(Uri.parse(opened), shadowOf(profile).nextStartedActivity.data)
        }
    }
}
