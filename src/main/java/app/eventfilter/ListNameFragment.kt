/*
 * Lists a venue's events through the VenueEventsFragment presenter; the toolbar title is the venue
 * name, and setupActionBar leaves the bar unchanged.
 */
package app.eventfilter

import androidx.appcompat.app.ActionBar
import app.filter.VenueEventsFragment
import mvp.PresenterBinding

@PresenterBinding(VenueEventsFragment::class)
class ListNameFragment : AbstractScheduleListFragment<VenueEventsFragment>() {

  override fun setupActionBar(actionBar: ActionBar) {
    // no title is set here
  }

  override val toolbarTitle: CharSequence?
    get() = presenter.venue.name
}
