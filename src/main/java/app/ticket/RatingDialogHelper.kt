/*
 * Process-wide helper that decides when to show a rating dialog and handles its three callbacks.
 * incrementCounter counts up in memory, and shouldShowRating needs more than four counts plus the
 * user setting. Each callback resets the counter, and two of them also turn the dialog off in
 * UserStore.
 */
package app.ticket

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import app.deeplink.IntentFactory
import net.zalrenia.core.CoreApp
import storage.UserStore
import ui.fragment.RatingDialogFragment
import dagger.Lazy

object RatingDialogHelper {

    lateinit var userInteractor: Lazy<UserStore>
    private var ratingCounter: Int = 0

    init {
        // The initializer asks the app component to inject userInteractor, so CoreApp's component
        // must be ready before this object is first used.
        CoreApp.getComponent().inject(this)
    }

    fun createRatingDialog(activity: Activity): RatingDialogFragment {
        return RatingDialogFragment(
                { di -> openStoreAndDisable(activity, di) },
                { di -> closeRatingDialog(di) },
                { di -> disableRatingDialog(di) }
        )
    }

    private fun closeRatingDialog(di: DialogInterface?) {
        resetCounter()
        di?.dismiss()
    }

    private fun disableRatingForever() {
        resetCounter()
        userInteractor.get().setRatingDialogEnabled(false)
    }

    private fun disableRatingDialog(di: DialogInterface?) {
        di?.dismiss()
        disableRatingForever()
    }

    private fun openStoreAndDisable(activity: Activity, di: DialogInterface?) {
        di?.dismiss()
        disableRatingForever()
        try {
            // If no activity handles the market intent, playStoreIntent is tried instead.
            activity.startActivity(IntentFactory.marketIntent())
        } catch (anf: ActivityNotFoundException) {
            activity.startActivity(IntentFactory.playStoreIntent())
        }
    }

    fun incrementCounter() {
        ratingCounter++
    }

    private fun resetCounter() {
        ratingCounter = 0
    }

    fun shouldShowRating(): Boolean {
        return ratingCounter > 4 && userInteractor.get().isRatingDialogEnabled()
    }
}
