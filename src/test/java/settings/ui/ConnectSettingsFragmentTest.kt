/*
 * Drives the Facebook switch of ConnectSettingsFragment inside UserSettingsActivity without a real
 * Facebook login. After the click starts FacebookActivity, a login result is passed straight to
 * the presenter's facebookAuth callback. open launches the settings at item 5 and waits until the
 * nested fragment has a view. Launching, signing in, waiting and reading dialog texts come from
 * other test classes' companions. Each test signs in as a different backend user, whose Facebook
 * state in the backend data decides the outcome.
 */
package settings.ui

import android.widget.Switch
import com.facebook.FacebookActivity
import host.TestBackend
import net.zalrenia.app.R
import net.zalrenia.app.feature.all.ui.activity.FollowersActivityTest.Companion.dialogTexts
import net.zalrenia.app.feature.all.ui.activity.FollowersActivityTest.Companion.facebookLogin
import net.zalrenia.app.feature.all.ui.activity.profile.UserProfileActivityTest.Companion.launch
import net.zalrenia.app.feature.all.ui.activity.profile.UserProfileActivityTest.Companion.login
import net.zalrenia.app.feature.all.ui.activity.profile.UserProfileActivityTest.Companion.waitUntil
import net.zalrenia.app.feature.all.ui.activity.profile.UserSettingsActivity
import net.zalrenia.core.CoreApp
import net.zalrenia.core.domain.model.ObjectType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Facebook connection switch of the settings: connect (and auto-follow friends) or disconnect. */
@RunWith(RobolectricTestRunner::class)
class ConnectSettingsFragmentTest {
    companion object {
        @JvmStatic @BeforeClass
        fun startBackend() { TestBackend.start() }
    }

    /** The settings as the profile's calendar-sync header opens them (item 5: the connections). */
    private fun open(): Pair<UserSettingsActivity, ConnectSettingsFragment> {
        val settings = launch(UserSettingsActivity.createIntentForItem(RuntimeEnvironment.getApplication(), 5)) as UserSettingsActivity
        lateinit var fragment: ConnectSettingsFragment
        // The connect fragment lives in the child fragment manager of the host tagged
        // ParentConnectSettingsFragment. Every lookup is therefore null-safe and retried until
        // that fragment exists and has a view, and also stores the last fragment found for the
        // return.
        assertTrue(waitUntil {
            val host = settings.supportFragmentManager.findFragmentByTag("ParentConnectSettingsFragment") as SettingsHostFragment?
            (host?.childFragmentManager?.findFragmentByTag("ConnectSettings") as ConnectSettingsFragment?)?.also { fragment = it }?.view != null
        })
        return settings to fragment
    }

    private fun switchOf(fragment: ConnectSettingsFragment) = fragment.requireView().findViewById<Switch>(R.id.switchButton)

    @Test
    fun connectingFacebookFollowsTheFriendsFound() {
        val bob = login("bob@example.com", "bob12345")
        val (settings, fragment) = open()
        // The switch starts off for this account, so the click below asks to connect rather than
        // disconnect.
        assertFalse(switchOf(fragment).isChecked)
        switchOf(fragment).performClick()
        // The click only records the activity started for a result; the test checks that it is
        // FacebookActivity and never runs it.
        assertEquals(FacebookActivity::class.java.name, shadowOf(settings).nextStartedActivityForResult.intent.component!!.className)
        // Passing a login result with the given token to facebookAuth.onSuccess is the call a
        // finished Facebook login makes.
        fragment.presenter.facebookAuth.onSuccess(facebookLogin("fb-token-bob"))
        // data.json: Bob's Facebook friend is Dan, and Bob agreed to follow his friends
        val shown = dialogTexts(fragment.parentFragmentManager, "FacebookAutoFollowDialogFragment")
        // The expected text is built from the same plural resource with a count of 1, so the check
        // follows the app's wording for one friend.
        assertTrue(shown.toString(), shown.contains(settings.resources.getQuantityString(R.plurals.count_label, 1, 1)))
        // The answer for user 4, with the signed-in token, must hold exactly one item, already
        // marked as followed; single() throws otherwise.
        assertTrue(CoreApp.component().backendApi2().likeItems(ObjectType.USER, arrayOf(4L), bob).blockingGet().items.single().isMyFollow)
        assertTrue(switchOf(fragment).isChecked)
    }

    @Test
    fun anotherUsersFacebookAccountIsRefused() {
        login("carol@example.com", "carol123")
        val (_, fragment) = open()
        switchOf(fragment).performClick()
        // data.json: this token belongs to Alice
        fragment.presenter.facebookAuth.onSuccess(facebookLogin("fb-token-alice"))
        // The refusal shows facebookConnectError in a dialog, and the switch must fall back to
        // off.
        assertTrue(dialogTexts(fragment.parentFragmentManager).contains(fragment.getString(R.string.facebookConnectError)))
        assertFalse(switchOf(fragment).isChecked)
    }

    @Test
    fun disconnectingFacebook() {
        // data.json: Dan's account is connected to Facebook
        login("dan@example.com", "dan12345")
        val (_, fragment) = open()
        // The checked state is awaited, because it may be set only after the view first appears.
        assertTrue(waitUntil { switchOf(fragment).isChecked })
        switchOf(fragment).performClick()
        assertTrue(dialogTexts(fragment.parentFragmentManager).contains(fragment.getString(R.string.facebookLoginMessage)))
        // The disconnect must clear the Facebook id both on the server, read back through the
        // profile call, and in the local userStore.
        assertNull(CoreApp.component().backendApi2().profile.blockingGet().user!!.facebookId)
        assertNull(CoreApp.getInstance().userStore.getFacebookId())
    }
}
