package net.zalrenia.app.feature.invite.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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

/** Inviting followers to an event, and sharing through other apps. */
@RunWith(RobolectricTestRunner::class)
class InviteActivityTest {
    companion object {
        @JvmStatic @BeforeClass
        fun startBackend() { TestBackend.start() }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /** Texts of one tab of the invite pager: 0 followers, 1 following, 2 invited. */
    private fun tab(invite: Activity, index: Int) = texts((invite.findViewById<ViewPager>(R.id.frameView)).getChildAt(index))

    private fun rowOf(root: View, name: String): View? {
        if (root is TextView && root.text.toString() == name) return root.parent as View
        if (root is ViewGroup) for (i in 0 until root.childCount) rowOf(root.getChildAt(i), name)?.let { return it }
        return null
    }

    @Test
    fun invitesTheSelectedFollowerOnly() {
        login("alice@example.com", "alice123")
        // data.json: Bob and Carol follow Alice
        val invite = launch(IntentFactory.typedItemIntent(app, ObjectType.SCHEDULE, 3001))
        assertTrue(waitUntil { tab(invite, 0).containsAll(listOf("Bob Svoboda", "Carol Dvořák")) })
        assertTrue(tab(invite, 2).none { it == "Bob Svoboda" })
        val pager = invite.findViewById<ViewPager>(R.id.frameView)
        rowOf(pager.getChildAt(0), "Bob Svoboda")!!.findViewById<View>(R.id.btn_follow).performClick()
        invite.findViewById<QuickMenuSheet>(R.id.quickMenu).getButton(0).performClick()
        // what the app sent: the backend's shared list of this schedule holds Bob only
        val social = CoreApp.component().retrofit().create(SocialApi::class.java)
        assertTrue(waitUntil { social.invitees(ObjectType.SCHEDULE, 3001).blockingGet().invitees == listOf(2L) })
    }

    @Test
    fun appShareSendsTheShareTextThroughTheChooser() {
        login("alice@example.com", "alice123")
        val share = launch(IntentFactory.typedContentIntent(app, ObjectType.APP))
        share.findViewById<View>(R.id.moreButton).performClick()
        val chooser = shadowOf(share).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(app.getString(R.string.share_default_text), send.getStringExtra(Intent.EXTRA_TEXT))
    }
}
