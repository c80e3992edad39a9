/*
 * Shows the liked performers list. The row layout depends on whether the list belongs to the
 * current user, and each row's action button opens the root screen.
 */
package ui.performer

import android.os.Bundle
import app.deeplink.IntentFactory
import app.performer.LikedPerformersPresenter
import mvp.PresenterBinding
import performers.LayoutRes
import performers.StringRes
import performers.ViewIdRes

/**
 * List of all favorites of the user
 */

@PresenterBinding(LikedPerformersPresenter::class)
class FavoritePerformersFragment : PerformerListFragment<LikedPerformersPresenter>() {

    override val toolbarTitle: CharSequence? get() = getString(StringRes.favoritePerformersTitle)

    /**
     * Read once in the base onCreate when the adapter is built, so the presenter must already
     * answer isCurrentUser at that point.
     */
    override val layoutResource: Int
        get() = if (presenter.isCurrentUser()) LayoutRes.currentUserPerformerItem else LayoutRes.otherUserPerformerItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come after super.onCreate, because the base class creates the adapter there.
        adapter.holderBinder = { holder ->
            holder.setButtonClickListener(
                ViewIdRes.actionButton
            ) { startActivity(IntentFactory.itemRootIntent(requireContext())) }
        }
    }
}
