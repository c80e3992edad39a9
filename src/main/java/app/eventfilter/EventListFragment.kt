/*
 * Shows event search results through the EventSearchFragment presenter, with an up button and a
 * city button in the menu. The presenter supplies title and subtitle through SearchDetailView. The
 * city button takes its icon from the hosting EventListActivity's badge drawable. When tapped, it
 * hands the presenter's current filter to that activity's showCityButton. In any other host, both
 * steps do nothing.
 */
package app.eventfilter

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.app.ActionBar
import app.event.view.SearchDetailView
import app.filter.EventSearchFragment
import mvp.PresenterBinding
import net.zalrenia.app.feature.event.ui.activity.EventListActivity
import res.R

@PresenterBinding(EventSearchFragment::class)
class EventListFragment : AbstractScheduleListFragment<EventSearchFragment>(), SearchDetailView {
  override fun showTitleAndSubtitle(title: CharSequence?, subtitle: CharSequence?) {
    // Does nothing when no action bar is attached.
    appCompatActionBar?.apply {
      setTitle(title)
      setSubtitle(subtitle)
    }
  }

  override fun setupActionBar(actionBar: ActionBar) {
    // the search list does not set its own title
  }

  override val toolbarTitle: CharSequence? get() = null

  override fun onActionBarReady(ab: ActionBar) {
    super.onActionBarReady(ab)
    ab.setDisplayHomeAsUpEnabled(true)
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    inflater.inflate(R.menu.event_list, menu)
    menu.findItem(R.id.cityButton)?.let { cityButton ->
      val activity = activity as? EventListActivity
      // The menu resource's own icon stays when the activity has no badge drawable.
      activity?.badgeDrawable?.let {
        cityButton.icon = it
      }
    }
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == R.id.cityButton) {
      val eventListActivity = activity as? EventListActivity
      eventListActivity?.showCityButton(presenter.filter)
      // The click is consumed even when the host is not an EventListActivity.
      return true
    }
    return super.onOptionsItemSelected(item)
  }
}
