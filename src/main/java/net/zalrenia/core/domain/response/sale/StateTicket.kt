/*
 * Pairs a ticket id with a deal id, both defaulting to 0.
 */
package net.zalrenia.core.domain.response.sale

data class StateTicket (
    var ticketId: Long = 0,
    var dealId  : Long = 0
)
