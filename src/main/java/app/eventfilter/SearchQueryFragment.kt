/*
 * Lists events matching a text query through the EventQueryFragment presenter. The action bar
 * title is built from the presenter's query by TextFormats. It is rebuilt at action-bar setup,
 * when the bar is ready, and after each refresh, so it keeps up with query changes.
 */
package app.eventfilter

import androidx.appcompat.app.ActionBar
import app.filter.EventQueryFragment
import mvp.PresenterBinding
import app.util.TextFormats

@PresenterBinding(EventQueryFragment::class)
class SearchQueryFragment : AbstractScheduleListFragment<EventQueryFragment>() {

  private fun showSearchQuery(actionBar: ActionBar?) {
    // A null argument, as onRefresh passes, falls back to the fragment's current bar; nothing
    // happens without a bar, a query or a context.
    val ab = actionBar ?: appCompatActionBar
    ab?.let {
      presenter.query?.let { query ->
        context?.let { context ->
          TextFormats.setTitleFromQuery(context, it, query)
        }
      }
    }
  }

  override fun onRefresh() {
    super.onRefresh()
    showSearchQuery(null)
  }

  override fun onActionBarReady(ab: ActionBar) {
    super.onActionBarReady(ab)
    ab.setDisplayHomeAsUpEnabled(true)
    showSearchQuery(ab)
  }

  override fun setupActionBar(actionBar: ActionBar) {
    showSearchQuery(actionBar)
  }

  override val toolbarTitle: CharSequence? get() = null
}
