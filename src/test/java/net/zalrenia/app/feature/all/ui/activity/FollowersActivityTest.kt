/*
 * Robolectric tests of the follower and following lists that IntentFactory.typedTitleIntent opens
 * for a user id and a FollowDirection. They cover which names each direction lists, the
 * Facebook-connect prompt shown to signed-out readers, searching inside a list, and the follow
 * controls on each row. All of them run against the shared test backend and its seeded users.
 * Sign-in and launching come from UserProfileActivityTest's helpers, and view texts are polled
 * because the lists load asynchronously. The companion also provides facebookLogin and dialogTexts
 * for other tests to reuse.
 */
package net.zalrenia.app.feature.all.ui.activity

import app.deeplink.IntentFactory
import app.model.FollowDirection
import net.zalrenia.app.feature.all.ui.activity.profile.UserProfileActivityTest.Companion.launch
import net.zalrenia.app.feature.all.ui.activity.profile.UserProfileActivityTest.Companion.login
import net.zalrenia.app.feature.all.ui.activity.profile.UserProfileActivityTest.Companion.texts
import net.zalrenia.app.feature.all.ui.activity.profile.UserProfileActivityTest.Companion.waitUntil
import host.TestBackend
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import android.view.View
import android.widget.TextView
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.FacebookActivity
import com.facebook.login.LoginResult
import net.zalrenia.app.R
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.FragmentManager
import java.util.Date
import android.widget.EditText
import app.model.LikeState
import net.zalrenia.core.CoreApp
import net.zalrenia.core.domain.model.ObjectType

/** Lists of a user's followers and of the users they follow, as the profile's count buttons open them. */
@RunWith(RobolectricTestRunner::class)
class FollowersActivityTest {
    companion object {
        @JvmStatic @BeforeClass
        fun startBackend() { TestBackend.start() }

        /** What the Facebook SDK hands to the app's callback after the user granted both permissions. */
        fun facebookLogin(token: String) = LoginResult(
                AccessToken(token, "000000000000000", "fb-user", listOf("public_profile", "email"), null, null,
                        AccessTokenSource.FACEBOOK_APPLICATION_WEB, Date(Long.MAX_VALUE), Date(), Date(Long.MAX_VALUE)),
                setOf("public_profile", "email"), emptySet())

        /** The texts of the dialog fragment shown under the tag, once it shows (none if it never does). */
        fun dialogTexts(fm: FragmentManager, tag: String = "ErrorDialogFragment"): List<String> {
            // This is a lambda so that the fragment is looked up again on each call, since it may
            // only be added after the first look.
            val dialog = { (fm.findFragmentByTag(tag) as DialogFragment?)?.dialog }
            // The result of the wait is ignored on purpose. If the dialog never shows, or has no
            // window, the line below yields an empty list instead of failing here.
            waitUntil { dialog()?.isShowing == true }
            return dialog()?.window?.decorView?.let { texts(it) } ?: emptyList()
        }
    }

    /**
     * This shares its name with the standard listOf but takes (Long, FollowDirection). So
     * listOf(2, FollowDirection.FOLLOWING) calls this function, while listOf with strings still
     * builds a plain list.
     */
    private fun listOf(userId: Long, direction: FollowDirection): List<String> {
        val activity = launch(IntentFactory.typedTitleIntent(RuntimeEnvironment.getApplication(), null, userId, direction))
        // More than three texts is taken as the sign that rows have loaded on top of the screen's
        // own texts.
        waitUntil { texts(activity.window.decorView).size > 3 }
        return texts(activity.window.decorView)
    }

    @Test
    fun followersAndFollowingOfAUser() {
        val alice = login("alice@example.com", "alice123")
        // data.json: Bob and Carol follow Alice; Alice follows Bob and Carol; Bob follows Alice only
        val followers = listOf(alice, FollowDirection.FOLLOWERS)
        assertTrue(followers.toString(), followers.containsAll(listOf("Bob Svoboda", "Carol Dvořák")))
        // User 2 follows only Alice according to the seed comment, so Carol must be absent.
        val following = listOf(2, FollowDirection.FOLLOWING)
        assertTrue(following.toString(), following.contains("Alice Nováková") && !following.contains("Carol Dvořák"))
    }

    @Test
    fun facebookConnectPromptConnectsOrIsDismissedForGood() {
        // logged out: no user name, so the list offers to connect Facebook
        val intent = IntentFactory.typedTitleIntent(RuntimeEnvironment.getApplication(), null, 1, FollowDirection.FOLLOWERS)
        // The cast gives access to the presenter, whose Facebook callback is called directly
        // further down.
        val list = launch(intent) as FollowersActivity
        val prompt = list.findViewById<View>(R.id.facebookConnectLayout)
        assertTrue(waitUntil { texts(list.window.decorView).contains("Bob Svoboda") })
        assertEquals(View.VISIBLE, prompt.visibility)
        prompt.findViewById<View>(R.id.connectButton).performClick()
        // Only the intent the prompt started for a result is checked; the Facebook SDK's activity
        // is never run.
        assertEquals(FacebookActivity::class.java.name, shadowOf(list).nextStartedActivityForResult.intent.component!!.className)
        // the login's answer reaches the app's callback: Alice's Facebook token signs her in
        list.presenter.facebookAuth.onSuccess(facebookLogin("fb-token-alice"))
        // The success message appears in the dialog tagged ErrorDialogFragment, the default tag of
        // dialogTexts.
        val shown = dialogTexts(list.supportFragmentManager)
        assertTrue(shown.toString(), shown.contains(list.getString(R.string.facebook_connect_success)))

        prompt.findViewById<View>(R.id.closeButton).performClick()
        assertEquals(View.GONE, prompt.visibility)
        // A freshly launched list also hides the prompt, so the dismissal is stored beyond this
        // activity.
        val again = launch(intent)
        assertEquals(View.GONE, again.findViewById<View>(R.id.facebookConnectLayout).visibility)
    }

    /** Types into the list's search field and returns the texts once the list shows the expected change. */
    private fun search(userId: Long, direction: FollowDirection, query: String, shown: (List<String>) -> Boolean): List<String> {
        val list = launch(IntentFactory.typedTitleIntent(RuntimeEnvironment.getApplication(), null, userId, direction))
        // The test waits for Bob before typing, so the filter applies to the loaded list. A
        // predicate about missing names could otherwise pass before anything has loaded.
        waitUntil { texts(list.window.decorView).contains("Bob Svoboda") }
        list.findViewById<EditText>(R.id.edit_search_input).setText(query)
        waitUntil { shown(texts(list.window.decorView)) }
        return texts(list.window.decorView)
    }

    @Test
    fun searchInsideFollowersOrFollowing() {
        // Dan follows Alice: her followers are Bob, Carol and Dan, she follows Bob and Carol only
        login("dan@example.com", "dan12345")
        // Dan follows user 1 (Alice) before she signs in, which adds him to her followers.
        CoreApp.component().backendApi2().follow(ObjectType.USER, 1, LikeState.LIKE).blockingGet()
        val alice = login("alice@example.com", "alice123")
        val followers = search(alice, FollowDirection.FOLLOWERS, "dan") { it.contains("Dan Černý") && !it.contains("Bob Svoboda") }
        assertTrue(followers.toString(), followers.contains("Dan Černý") && !followers.contains("Bob Svoboda") && !followers.contains("Carol Dvořák"))
        // no match: the list says it is empty
        val empty = RuntimeEnvironment.getApplication().getString(R.string.followers_empty)
        // The predicate also waits for the empty text, because the missing names alone would hold
        // before the search finished.
        val following = search(alice, FollowDirection.FOLLOWING, "dan") { !it.contains("Bob Svoboda") && it.contains(empty) }
        assertTrue(following.toString(), !following.contains("Dan Černý") && !following.contains("Bob Svoboda") && !following.contains("Carol Dvořák"))
        assertTrue(following.toString(), following.contains(empty))
    }

    @Test
    fun rowsShowTheReadersRelationAndFollowFromTheList() {
        val dan = login("dan@example.com", "dan12345")
        // This is Alice's follower list (user 1), seen by Dan.
        val list = launch(IntentFactory.typedTitleIntent(RuntimeEnvironment.getApplication(), null, 1, FollowDirection.FOLLOWERS))
        val recycler = list.findViewById<RecyclerView>(R.id.recycler)
        // Only attached children of the RecyclerView are searched, so a row must be laid out on
        // screen to be found.
        fun row(name: String) = (0 until recycler.childCount).map { recycler.getChildAt(it) }.first { texts(it).contains(name) }
        assertTrue(waitUntil { texts(recycler).containsAll(listOf("Bob Svoboda", "Carol Dvořák")) })
        // data.json: Dan follows neither of Alice's followers; he asked to follow Carol (private profile)
        assertEquals(list.getString(R.string.follow_button), row("Bob Svoboda").findViewById<TextView>(R.id.followBtn).text.toString())
        assertEquals(View.GONE, row("Carol Dvořák").findViewById<View>(R.id.followBtn).visibility)
        // For Carol the follow button is hidden, and a request button shows the requested state
        // instead.
        assertEquals(list.getString(R.string.follow_requested), row("Carol Dvořák").findViewById<TextView>(R.id.followRequestBtn).text.toString())
        row("Bob Svoboda").findViewById<View>(R.id.followBtn).performClick()
        val api = CoreApp.component().backendApi2()
        // The third argument is the viewer, so this asks whether Dan now follows user 2.
        assertTrue(waitUntil { api.likeItems(ObjectType.USER, arrayOf(2L), dan).blockingGet().items.single().isMyFollow })
    }
}
