/*
 * Lists a performer's events through the PerformerEventsFragment presenter; the toolbar title is
 * the performer's name, and setupActionBar leaves the bar unchanged.
 */
package app.eventfilter

import androidx.appcompat.app.ActionBar
import app.filter.PerformerEventsFragment
import mvp.PresenterBinding

@PresenterBinding(PerformerEventsFragment::class)
class ProfileListFragment : AbstractScheduleListFragment<PerformerEventsFragment>() {
  override fun setupActionBar(actionBar: ActionBar) {
    // no title is set here
  }

  override val toolbarTitle: CharSequence?
    get() = presenter.performer.name
}
