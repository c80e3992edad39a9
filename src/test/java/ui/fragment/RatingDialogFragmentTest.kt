/*
 * Tests when the request to rate the app appears on the ticket screen, driven by how many follow
 * calls the like service has received. Each test logs in and buys through the Purchases helper,
 * then opens TicketDetailActivity and finds the dialog by its fragment tag. After a button is
 * pressed, the main looper is idled so that the dismissal and any started activity are done before
 * the assertions. The first test traces the threshold across "later", rating and further follows;
 * the second shows the dialog by hand and checks it survives recreation.
 */
package ui.fragment

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import app.account.TicketDetailPresenter
import app.ticket.RatingDialogHelper
import app.model.LikeState
import host.Purchases
import host.Screens
import host.TestBackend
import net.zalrenia.app.feature.all.ui.activity.TicketDetailActivity
import net.zalrenia.core.CoreApp
import net.zalrenia.core.domain.model.ObjectType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The request to rate the app, shown after an in-app purchase once the user has followed enough. */
@RunWith(RobolectricTestRunner::class)
class RatingDialogFragmentTest {
    companion object {
        @JvmStatic @BeforeClass
        fun startBackend() { TestBackend.start() }
    }

    /** Follows or unfollows venue 120 the given number of times through the app's like service. */
    private fun follows(times: Int) {
        // Alternates LIKE and UNLIKE starting with LIKE, so the tests count calls rather than the
        // final state: four calls and then one add up to the five that bring the request back.
        repeat(times) { i ->
            CoreApp.component().likeService().setLike(ObjectType.VENUE, 120, if (i % 2 == 0) LikeState.LIKE else LikeState.UNLIKE).blockingGet()
        }
    }

    /** The ticket screen as the sale form opens it after paying, and the rating dialog it shows, if any. */
    private fun afterPurchase(purchaseId: Long): Pair<TicketDetailActivity, RatingDialogFragment?> {
        // The "sale_form" action is what makes the screen treat this open as following a payment.
        val intent = TicketDetailPresenter.createIntentById(CoreApp.getInstance(), purchaseId).setAction("sale_form")
        val ticket = Screens.open<TicketDetailActivity>(intent)
        // The nullable cast yields null when no fragment has that tag.
        return ticket to ticket.supportFragmentManager.findFragmentByTag("RatingDialogFragment") as RatingDialogFragment?
    }

    private fun RatingDialogFragment.press(button: Int) {
        (dialog as AlertDialog).getButton(button).performClick()
        Screens.idle()
    }

    @Test
    fun askedAfterFiveFollowsAgainAfterLaterAndNeverAfterRating() {
        Purchases.login("alice@example.com", "alice123")
        val id = Purchases.buy(500, 601, 1, "payu", "card-a1")
        follows(5)
        val (_, first) = afterPurchase(id)
        first!!.press(DialogInterface.BUTTON_NEUTRAL)   // "later": the count starts again
        assertFalse(first.isAdded)
        follows(4)
        // Four follows after "later" stay below the threshold; the next call reaches it again.
        assertNull(afterPurchase(id).second)
        follows(1)
        val (ticket, again) = afterPurchase(id)
        again!!.press(DialogInterface.BUTTON_POSITIVE)   // rate: the store opens, and the app never asks again
        val store = shadowOf(ticket).nextStartedActivity
        // Comparing as one list reports both action and data in a single failure.
        assertEquals(listOf<Any?>(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.zalrenia.app")), listOf(store.action, store.data))
        follows(5)
        // After rating, even a fresh run of five follows brings no dialog.
        assertNull(afterPurchase(id).second)
    }

    @Test
    fun shownRequestIsRestoredWhenTheScreenIsRecreated() {
        Purchases.login("alice@example.com", "alice123")
        val id = Purchases.buy(500, 601, 1, "payu", "card-a1")
        // Opened without the "sale_form" action, so the dialog is shown explicitly on the next
        // line.
        val controller = Robolectric.buildActivity(TicketDetailActivity::class.java, TicketDetailPresenter.createIntentById(CoreApp.getInstance(), id)).setup()
        RatingDialogHelper.createRatingDialog(controller.get()).showRatingDialog(controller.get().supportFragmentManager)
        Screens.idle()
        // After recreation the fragment manager restores the dialog under the same tag, and its
        // buttons still work.
        val restored = Screens.recreate(controller).supportFragmentManager.findFragmentByTag("RatingDialogFragment") as RatingDialogFragment
        restored.press(DialogInterface.BUTTON_NEUTRAL)
        assertFalse(restored.isAdded)
    }
}
