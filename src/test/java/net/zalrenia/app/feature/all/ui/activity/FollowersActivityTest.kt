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

/** Lists of a user's followers and of the users they follow, as the profile's count buttons open them. */
@RunWith(RobolectricTestRunner::class)
class FollowersActivityTest {
    companion object {
        @JvmStatic @BeforeClass
        fun startBackend() { TestBackend.start() }
    }

    private fun listOf(userId: Long, direction: FollowDirection): List<String> {
        val activity = launch(IntentFactory.typedTitleIntent(RuntimeEnvironment.getApplication(), null, userId, direction))
        waitUntil { texts(activity.window.decorView).size > 3 }
        return texts(activity.window.decorView)
    }

    @Test
    fun followersAndFollowingOfAUser() {
        val alice = login("alice@example.com", "alice123")
        // data.json: Bob and Carol follow Alice; Alice follows Bob and Carol; Bob follows Alice only
        val followers = listOf(alice, FollowDirection.FOLLOWERS)
        assertTrue(followers.toString(), followers.containsAll(listOf("Bob Svoboda", "Carol Dvořák")))
        val following = listOf(2, FollowDirection.FOLLOWING)
        assertTrue(following.toString(), following.contains("Alice Nováková") && !following.contains("Carol Dvořák"))
    }
}
