/*
 * Pairs the current ticket entries with a state; current defaults to empty and state to null.
 */
package net.zalrenia.core.domain.response.sale

import app.ticket.TicketState
import net.zalrenia.core.domain.response.BaseResponse

data class PurchaseStateResponse (
    var current : List<StateTicket>? = emptyList(),
    var state: TicketState? = null
) : BaseResponse()
