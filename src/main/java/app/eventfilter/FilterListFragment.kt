/*
 * Lists liked events through the LikedEventsFragment presenter. Presenter flags choose the title
 * (past or current liked events) and the layout (own profile or someone else's). If presenter
 * state cannot be restored, the error is logged and the screen closes.
 */
package app.eventfilter

import android.os.Bundle
import androidx.appcompat.app.ActionBar
import app.deeplink.IntentFactory
import app.filter.LikedEventsFragment
import mvp.PresenterBinding
import net.zalrenia.core.domain.model.DataFilter
import res.R

@PresenterBinding(LikedEventsFragment::class)
class FilterListFragment : AbstractScheduleListFragment<LikedEventsFragment>() {
  override fun setupActionBar(actionBar: ActionBar) {
    actionBar.title = toolbarTitle
  }

  override val toolbarTitle: CharSequence
    get() = getString(if (presenter.pastEvents) R.string.past_liked_events_title else R.string.liked_events_title)

  override fun initPresenter(bundle: Bundle?) {
    try {
      presenter.restoreState(bundle, arguments)
    } catch (ignored: IllegalStateException) { // close the screen when the state cannot be restored
      // Only IllegalStateException is handled this way; any other exception from restoreState
      // propagates.
      presenter.logError(ignored)
      activity?.finish()
    }
  }

  override fun onCreate(bundle: Bundle?) {
    super.onCreate(bundle)
    // The filter button opens the filter screen with a new DataFilter, not the presenter's current
    // filter.
    adapter.scrollAction = { holder ->
      holder.setButtonClickListener(R.id.filterButton) {
        val context = requireContext()
        startActivity(IntentFactory.filterIntent(context, DataFilter()))
      }
    }
  }

  override val layoutId: Int
    get() = if (presenter.isOwnProfile) R.layout.likedevents_own_profile else R.layout.likedevents
}
