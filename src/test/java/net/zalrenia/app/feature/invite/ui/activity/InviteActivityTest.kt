/*
 * Robolectric tests of inviting followers to a date and of sharing through other apps, against a
 * backend started once for the class. They reuse the launch, login, texts and waitUntil helpers of
 * the profile tests. The invite screen pages between fragments that list followers and those
 * picked to invite; rowOf finds a row by exact name, button reaches its follow toggle, and redraw
 * rebinds every RecyclerView. Sent invitations are read back through a SocialApi built on the
 * app's own Retrofit instance, so the tests check what the backend stored, not only what the
 * screen shows.
 */
package net.zalrenia.app.feature.invite.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import app.deeplink.IntentFactory
import app.social.api.SocialApi
import host.TestBackend
import net.zalrenia.core.CoreApp
import net.zalrenia.app.R
import net.zalrenia.app.feature.all.ui.activity.profile.UserProfileActivityTest.Companion.launch
import net.zalrenia.app.feature.all.ui.activity.profile.UserProfileActivityTest.Companion.login
import net.zalrenia.app.feature.all.ui.activity.profile.UserProfileActivityTest.Companion.texts
import net.zalrenia.app.feature.all.ui.activity.profile.UserProfileActivityTest.Companion.waitUntil
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.ui.widget.QuickMenuSheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import app.ids.ViewIds
import app.invite.ui.FollowersFragment
import app.invite.ui.InviteFragment
import app.model.LikeState
import net.zalrenia.app.feature.all.ui.activity.FollowersActivityTest.Companion.dialogTexts
import net.zalrenia.app.feature.all.ui.activity.MainActivity
import net.zalrenia.core.ui.widget.BottomBar
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import androidx.appcompat.app.AppCompatActivity
import net.zalrenia.app.feature.all.ui.activity.profile.UserSettingsActivityTest.tint
import org.robolectric.Robolectric
import host.Purchases

/** Inviting followers to an event, and sharing through other apps. */
@RunWith(RobolectricTestRunner::class)
class InviteActivityTest {
    companion object {
        @JvmStatic @BeforeClass
        fun startBackend() { TestBackend.start() }
    }

    /**
     * A getter, so each use reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Texts of one tab of the invite pager: 0 followers, 1 following, 2 invited. */
    private fun tab(invite: Activity, index: Int) = texts((invite.findViewById<ViewPager>(R.id.frameView)).getChildAt(index))

    private fun rowOf(root: View, name: String): View? {
        // The row is the matched text's direct parent, so the name must sit one level below the
        // view that holds btn_follow.
        if (root is TextView && root.text.toString() == name) return root.parent as View
        // Depth-first; the first match in child order is returned.
        if (root is ViewGroup) for (i in 0 until root.childCount) rowOf(root.getChildAt(i), name)?.let { return it }
        return null
    }

    @Test
    fun invitesTheSelectedFollowerOnly() {
        login("alice@example.com", "alice123")
        // data.json: Bob and Carol follow Alice
        val invite = launch(IntentFactory.typedItemIntent(app, ObjectType.SCHEDULE, 3001))
        assertTrue(waitUntil { tab(invite, 0).containsAll(listOf("Bob Svoboda", "Carol Dvořák")) })
        // Before anything is picked, Bob is not among the invited.
        assertTrue(tab(invite, 2).none { it == "Bob Svoboda" })
        val pager = invite.findViewById<ViewPager>(R.id.frameView)
        // Tapping his row's follow button picks Bob for the invitation.
        rowOf(pager.getChildAt(0), "Bob Svoboda")!!.findViewById<View>(R.id.btn_follow).performClick()
        assertEquals(app.getString(R.string.inviteTitle), (invite as AppCompatActivity).supportActionBar!!.title)
        // A picked row and an unpicked one differ in their button's tint.
        assertNotEquals(tint(button(pager.getChildAt(0), "Bob Svoboda")), tint(button(pager.getChildAt(0), "Carol Dvořák")))
        // Quick menu button 0 sends the invitations.
        invite.findViewById<QuickMenuSheet>(R.id.quickMenu).getButton(0).performClick()
        // what the app sent: the backend's shared list of this schedule holds Bob only
        val social = CoreApp.component().retrofit().create(SocialApi::class.java)
        // Sending is asynchronous, so the stored list is polled until it holds user id 2 alone,
        // the one row picked.
        assertTrue(waitUntil { social.invitees(ObjectType.SCHEDULE, 3001).blockingGet().invitees == listOf(2L) })

        // opened again: Bob is shown as invited already, Carol can still be picked
        val again = launch(IntentFactory.typedItemIntent(app, ObjectType.SCHEDULE, 3001))
        // the rows may be bound before the invitees arrive; the app then marks the same items, so redraw them
        assertTrue(waitUntil { redraw(followers(again)); !button(followers(again), "Bob Svoboda").isEnabled })
        // Carol was not invited, so her button stays enabled.
        assertTrue(button(followers(again), "Carol Dvořák").isEnabled)
    }

    private fun redraw(v: View) {
        // Recursing through plain groups reaches every RecyclerView in the fragment;
        // notifyDataSetChanged makes their rows bind again with the invitees now known.
        if (v is RecyclerView) v.adapter?.notifyDataSetChanged() else if (v is ViewGroup) for (i in 0 until v.childCount) redraw(v.getChildAt(i))
    }

    /**
     * first throws NoSuchElementException if no such fragment is attached, which fails the test
     * there.
     */
    private fun followers(invite: Activity) = invite.supportFragments().first { it is FollowersFragment }.requireView()
    private fun invited(invite: Activity) = invite.supportFragments().first { it is InviteFragment }.requireView()
    private fun Activity.supportFragments() = (this as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
    /**
     * !! fails with NullPointerException when no row shows the name.
     */
    private fun button(list: View, name: String) = rowOf(list, name)!!.findViewById<View>(R.id.btn_follow)

    /** Opens the invite screen, turns on "all followers" and leaves out the given ones. */
    private fun inviteAllBut(scheduleId: Long, vararg left: String): Activity {
        val invite = launch(IntentFactory.typedItemIntent(app, ObjectType.SCHEDULE, scheduleId))
        // Two known followers are awaited so the all-followers toggle acts on a loaded list.
        assertTrue(waitUntil { texts(followers(invite)).containsAll(listOf("Alice Nováková", "Dan Černý")) })
        followers(invite).findViewById<View>(R.id.followButton).performClick()
        for (name in left) {
            // Each left-out name is waited for until the toggle has selected its button, then
            // clicked to deselect it; the wait's result is not asserted.
            waitUntil { button(followers(invite), name).isSelected }
            button(followers(invite), name).performClick()
        }
        return invite
    }

    @Test
    fun invitesAllFollowersButTheLeftOutWithinTheLimit() {
        Purchases.login("carol@example.com", "carol123")
        CoreApp.component().backendApi2().followUser(4, LikeState.LIKE).blockingGet()   // Carol (an ambassador) lets Dan follow her
        Purchases.login("carol@example.com", "carol123")   // her profile, as the app keeps it, now counts two followers
        // data.json: Alice and now Dan follow Carol; Dan is left out
        val invite = inviteAllBut(3012, "Dan Černý")
        assertTrue(waitUntil { texts(invited(invite)).contains("Alice Nováková") })
        assertFalse(texts(invited(invite)).contains("Dan Černý"))
        invite.findViewById<QuickMenuSheet>(R.id.quickMenu).getButton(0).performClick()
        val social = CoreApp.component().retrofit().create(SocialApi::class.java)
        // The screen finishes once the invitations are sent; only then is the backend read.
        assertTrue(waitUntil { invite.isFinishing })
        // Only user 1 is stored for schedule 3012, so the left-out follower was not sent.
        assertEquals(listOf(1L), social.invitees(ObjectType.SCHEDULE, 3012).blockingGet().invitees)

        // nine more invites this hour reach the limit of ten (data.json), so the next ones are refused
        for ((type, id) in listOf("venue" to 100L, "performer" to 200L, "performer" to 201L))
            // Each call shares one venue or performer with users 1, 2 and 4, three invites a call.
            social.shareWithSelected(id, type, listOf(1L, 2L, 4L)).blockingGet()
        val refused = inviteAllBut(3021)
        // Waits until the send button can be used, so the refusal seen next comes from sending.
        assertTrue(waitUntil { refused.findViewById<QuickMenuSheet>(R.id.quickMenu).getButton(0).isEnabled })
        refused.findViewById<QuickMenuSheet>(R.id.quickMenu).getButton(0).performClick()
        val shown = dialogTexts((refused as androidx.fragment.app.FragmentActivity).supportFragmentManager)
        // The dialog shows the hourly-limit string formatted with the limit, 10.
        assertTrue(shown.toString(), shown.contains(refused.getString(R.string.limitHourCount, 10)))
        // Nothing was stored for 3021; null and empty both count.
        assertTrue(social.invitees(ObjectType.SCHEDULE, 3021).blockingGet().invitees.isNullOrEmpty())
    }

    @Test
    fun appShareSendsTheShareTextThroughTheChooser() {
        login("alice@example.com", "alice123")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Bottom bar tab 4 shows the logged-in user's name, awaited before the share action is
        // tapped.
        main.findViewById<BottomBar>(ViewIds.bottomBar).getTabAt(4).findViewById<View>(android.R.id.button1).performClick()
        assertTrue(waitUntil { texts(main.window.decorView).contains("Alice Nováková") })
        main.findViewById<View>(R.id.action_share).performClick()
        // The share screen is launched from the intent the main screen started.
        val share = launch(shadowOf(main).nextStartedActivity)
        // Sharing the app offers no followers share: the button is INVISIBLE.
        assertEquals(View.INVISIBLE, share.findViewById<View>(R.id.shareButton).visibility)
        share.findViewById<View>(R.id.moreButton).performClick()
        // The more button opens the system chooser; the actual send intent rides in its
        // EXTRA_INTENT.
        val chooser = shadowOf(share).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The single-argument getParcelableExtra is deprecated from API 33; the suppression
        // silences that warning here.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(app.getString(R.string.share_default_text), send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun installedMessengersGetTheirOwnShareButton() {
        val share = launch(IntentFactory.typedContentIntent(app, ObjectType.APP))
        // With no messenger package installed, its button is GONE.
        assertEquals(View.GONE, share.findViewById<View>(R.id.whatsAppButton).visibility)
        // Registering a package under that name with the shadow package manager is enough for the
        // share screen to show the button on its next launch.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.whatsapp"
            applicationInfo = ApplicationInfo().apply { packageName = "com.whatsapp" }
        })
        // A new launch is needed because the first screen settled the visibility when it was
        // created.
        val again = launch(IntentFactory.typedContentIntent(app, ObjectType.APP))
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.whatsAppButton).visibility)
        // Only the installed messenger's button appears.
        assertEquals(View.GONE, again.findViewById<View>(R.id.messengerButton).visibility)
        again.findViewById<View>(R.id.whatsAppButton).performClick()
        val send = shadowOf(again).nextStartedActivity
        // The send intent targets the messenger's package directly and carries the default share
        // text.
        assertEquals(listOf(Intent.ACTION_SEND, "com.whatsapp", app.getString(R.string.share_default_text)),
                listOf(send.action, send.`package`, send.getStringExtra(Intent.EXTRA_TEXT)))
        // The share screen finishes after handing off to the messenger.
        assertTrue(again.isFinishing)
    }

    @Test
    fun searchFindsUsersToInviteAndPicksOne() {
        login("alice@example.com", "alice123")
        val invite = launch(IntentFactory.typedItemIntent(app, ObjectType.SCHEDULE, 3001))
        assertTrue(waitUntil { texts(followers(invite)).contains("Bob Svoboda") })
        // Typing into the search field starts a user search whose results fill a separate list.
        invite.findViewById<EditText>(R.id.edit_search_input).setText("dan")
        val results = invite.findViewById<View>(R.id.list)
        assertTrue(waitUntil { texts(results).contains("Dan Černý") })
        // The results hold only the match, not the followers listed elsewhere.
        assertFalse(texts(results).toString(), texts(results).contains("Bob Svoboda") || texts(results).contains("Carol Dvořák"))
        // picked from the results, he is listed with the invited
        button(results, "Dan Černý").performClick()
        assertTrue(waitUntil { texts(invited(invite)).contains("Dan Černý") })
    }

    /** The share screen as the venue page's share button opens it, once the venue has loaded. */
    private fun shareOfVenue(id: Long, name: String): Activity {
        val venue = launch(IntentFactory.venueItemIntent(app, id))
        assertTrue(waitUntil { texts(venue.window.decorView).contains(name) })
        // Quick menu button 0 on the venue page is share.
        venue.findViewById<QuickMenuSheet>(R.id.quickMenu).getButton(0).performClick()
        return launch(shadowOf(venue).nextStartedActivity)
    }

    @Test
    fun sharingAVenueWithFollowersNeedsALogin() {
        val loggedOut = shareOfVenue(100, "Lucerna Music Bar")
        // While logged out, the followers share button starts the login prompt, with its message
        // in the extras.
        loggedOut.findViewById<View>(R.id.shareButton).performClick()
        val login = shadowOf(loggedOut).nextStartedActivity
        assertEquals("net.zalrenia.action.IN_APP_LOGIN", login.action)
        assertTrue(login.extras.toString().contains(app.getString(R.string.loginPrompt)))

        login("alice@example.com", "alice123")
        val share = shareOfVenue(101, "National Theatre")
        share.findViewById<View>(R.id.shareButton).performClick()
        // Once logged in, the invite screen is started for a result; its data names the content
        // type by the VENUE ordinal and the item id.
        val invite = shadowOf(share).nextStartedActivityForResult.intent
        assertEquals(listOf(ObjectType.VENUE.ordinal.toString(), "101"),
                listOf(invite.data!!.getQueryParameter("contentType"), invite.data!!.getQueryParameter("itemId")))
        // Launching that intent resolves to the invite screen.
        assertTrue(launch(invite) is InviteActivity)
    }
}
