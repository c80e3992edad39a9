/*
 * A performer list driven by PerformerEventsPresenter with no toolbar title; all behavior comes
 * from PerformerListFragment.
 */
package ui.performer

import app.performer.PerformerEventsPresenter
import mvp.PresenterBinding

@PresenterBinding(PerformerEventsPresenter::class)
class PerformerEventsFragment : PerformerListFragment<PerformerEventsPresenter>() {

    override val toolbarTitle: CharSequence? get() {
        return null
    }
}
