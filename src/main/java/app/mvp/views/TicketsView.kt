/*
 * View contract that shows a purchase result and a list of tickets.
 */
package app.mvp.views

import app.mvp.view.BaseView
import net.zalrenia.core.domain.model.Purchase
import net.zalrenia.core.domain.model.Ticket

interface TicketsView : BaseView {
    fun showPurchaseResult(result: Purchase)
    fun showTickets(tickets: List<Ticket>)
}
