/*
 * Declares purchase tracking: terms shown, the completed purchase with its deal-to-ticket-ids
 * cart, and checkout. AnalyticsTracker2 implements it.
 */
package analytics

import net.zalrenia.core.domain.model.Deal
import net.zalrenia.core.domain.model.Event
import net.zalrenia.core.domain.model.Sale
import net.zalrenia.core.domain.request.sale.Order

interface PurchaseTracker {
    fun trackTermsShown()
    fun trackPurchase(event: Event, ticketPrice: Int, sale: Sale, id: Long, dealsTicketsMap: Map<Deal, List<Long>>)
    fun trackCheckout(order: Order, sale: Sale, dealsTicketsMap: Map<Deal, List<Long>>)
}
