/*
 * Screen contract that shows a list of event summaries or an empty state.
 */
package app.event.view

import app.model.EventSummary
import app.mvp.view.BaseView

interface EventListView : BaseView {
    fun showEmptyState()

    fun showEvents(eventSummaries: List<EventSummary>)
}
