/*
 * Tests the notifications tab of the main screen against the backend replacement: the order of its
 * sections, marking notifications seen when the tab is left, following back and opening an item
 * from a row, and paging. Each test first creates notifications by logging in as other users
 * through the API and following. It then logs in as the recipient, opens the main screen, switches
 * to tab 3 and waits until the list shows an expected text. Users are addressed by id: Alice 1,
 * Bob 2 and Dan 4, as the follows and queries below use them.
 */
package app.feed2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ids.StringIds
import app.ids.ViewIds
import host.Screens
import host.TestBackend
import net.zalrenia.app.feature.all.ui.activity.MainActivity
import net.zalrenia.app.feature.all.ui.activity.MainActivityTest
import net.zalrenia.app.feature.all.ui.activity.profile.UserProfileActivityTest.Companion.login
import app.model.LikeState
import net.zalrenia.core.CoreApp
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.ui.widget.BottomBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The notifications tab of the main screen: grouped list, marking seen, acting on a row. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class NotificationsFragmentTest {
    companion object {
        @JvmStatic @BeforeClass
        fun startBackend() { TestBackend.start() }

        private val api get() = CoreApp.component().backendApi()

        private fun tab(main: MainActivity, index: Int) {
            // A tab is switched by clicking the button1 view inside the bottom bar's tab, then
            // idling so the fragment change is applied.
            main.findViewById<BottomBar>(ViewIds.bottomBar).getTabAt(index).findViewById<View>(android.R.id.button1).performClick()
            Screens.idle()
        }

        /** The signed-in user follows (or asks to follow) the user. */
        private fun follow(userId: Long) = CoreApp.component().backendApi2().follow(ObjectType.USER, userId, LikeState.LIKE).blockingGet()

        /** Opens the main screen and its notifications tab; returns the list once it shows the text. */
        private fun openTab(expected: String): Pair<MainActivity, RecyclerView> {
            val main = MainActivityTest.open()
            tab(main, 3)
            val list = main.supportFragmentManager.findFragmentByTag("NotificationFragment")!!.requireView().findViewById<RecyclerView>(ViewIds.rv)
            // The list text doubles as the failure message, so a timeout shows what was on screen.
            assertTrue(Screens.texts(list), MainActivityTest.await { Screens.texts(list).contains(expected) })
            return main to list
        }

        /** The list row whose text contains the given part. */
        private fun row(list: RecyclerView, part: String): View =
                (0 until list.childCount).map { list.getChildAt(it) }.first { Screens.texts(it).contains(part) }
    }

    @Test
    fun followRequestsComeFirstThenNewAndEarlierNotifications() {
        // Dan's follow of Bob is created first and then marked seen by Bob's logout, so it lands
        // under the earlier header.
        login("dan@example.com", "dan12345"); follow(2)
        login("bob@example.com", "bob12345"); api.logout().blockingGet()   // marks Bob's notifications seen
        api.setEmailNotifications(true).blockingGet()   // Bob's profile made private, so Carol's follow is a request
        login("carol@example.com", "carol123"); follow(2)
        login("bob@example.com", "bob12345"); api.setEmailNotifications(false).blockingGet()
        login("alice@example.com", "alice123")
        // Alice already follows Bob, so she unfollows first; the follow after it gives Bob a new
        // notification.
        CoreApp.component().backendApi2().follow(ObjectType.USER, 2, LikeState.DISLIKE).blockingGet(); follow(2)
        login("bob@example.com", "bob12345")

        val (_, list) = openTab("Dan Černý follows you")
        val lines = Screens.texts(list).lines()
        // indexOfFirst gives -1 when no line contains the part, and -1 fails each ordering check
        // below.
        fun at(part: String) = lines.indexOfFirst { it.contains(part) }
        val new = list.context.getString(StringIds.newHeader)
        val earlier = list.context.getString(StringIds.earlierHeader)
        // The request text comes from the string whose "%%%" slot is filled with the name; the
        // range also demands that the line exists, since -1 lies outside it.
        assertTrue(lines.toString(), at(list.context.getString(StringIds.friendRequestKind).replace("%%%", "Carol Dvořák")) in 0 until at(new))
        assertTrue(lines.toString(), at(new) < at("Alice Nováková follows you"))
        assertTrue(lines.toString(), at("Alice Nováková follows you") < at(earlier))
        assertTrue(lines.toString(), at(earlier) < at("Dan Černý follows you"))
    }

    @Test
    fun leavingTheTabMarksAllSeenAndClearsTheBadge() {
        login("alice@example.com", "alice123")
        // The backend's unseen count, read before the screen opens, is the number the tab bubble
        // must show.
        val unseen = api.getNotifications(1).blockingGet().unseen
        val main = MainActivityTest.open()
        val badge = main.findViewById<BottomBar>(ViewIds.bottomBar).getTabAt(3).findViewById<View>(ViewIds.tabBadge)
        assertTrue(MainActivityTest.await { badge.visibility == View.VISIBLE })
        assertEquals(unseen.toString(), main.findViewById<TextView>(ViewIds.tabBubble).text.toString())
        tab(main, 3)
        // Opening the tab hides the badge. The backend's seen state is checked only after
        // switching to tab 0, when the tab has been left.
        assertTrue(MainActivityTest.await { badge.visibility == View.GONE })
        tab(main, 0)
        assertTrue(MainActivityTest.await { api.getNotifications(1).blockingGet().unseen == 0L })
        // The user store's unseen count stream must also come down to 0, not only the backend's
        // count.
        assertTrue(MainActivityTest.await { CoreApp.getInstance().userStore.unseenNotificationCountObservable().blockingFirst() == 0L })
    }

    @Test
    fun followingBackFromANotificationAndOpeningItsItem() {
        login("dan@example.com", "dan12345"); follow(1)
        // The login result is passed as the follower in the likeItems query below.
        val alice = login("alice@example.com", "alice123")
        val (main, list) = openTab("Dan Černý follows you")
        row(list, "Dan Černý follows you").findViewById<View>(ViewIds.toggleButton).performClick()
        val api2 = CoreApp.component().backendApi2()
        // Dan is user 4, so the single item returned for him must report that Alice follows him
        // after the toggle on his row.
        assertTrue(MainActivityTest.await { api2.likeItems(ObjectType.USER, arrayOf(4L), alice).blockingGet().items.single().isMyFollow })

        // The Kolpaks row is one of Alice's older notifications; clicking it starts the performer
        // screen, which Screens.open builds from the started intent.
        row(list, "The Kolpaks").performClick()
        val performer = Screens.open<android.app.Activity>(shadowOf(main).nextStartedActivity)
        assertTrue(Screens.shown(performer, "The Kolpaks").contains("The Kolpaks"))
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        login("dan@example.com", "dan12345")
        val api2 = CoreApp.component().backendApi2()
        repeat(21) {   // 21 new notifications for Alice: with her 3 older ones, more than a page of 20
            follow(1); api2.follow(ObjectType.USER, 1, LikeState.DISLIKE).blockingGet()
        }
        login("alice@example.com", "alice123")
        val (_, list) = openTab("Dan Černý follows you")
        assertFalse(Screens.texts(list).contains("The Kolpaks"))   // Alice's older notifications are on page 2
        // scrolled to the end (again while a page is still loading, which skips the request) until page 2 shows
        assertTrue(MainActivityTest.await {
            // itemCount is read again on every poll, so once page 2 arrives the scroll target
            // moves to the new end of the list.
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            Screens.texts(list).contains("The Kolpaks")
        })
    }
}
