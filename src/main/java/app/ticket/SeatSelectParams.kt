/*
 * Seat-selection parameters: event, event date, chosen seats and cart, plus the inherited token.
 */
package app.ticket

import net.zalrenia.core.domain.response.sale.SelectedSeatState

class SeatSelectParams(token: String?, val eventId: Long, val eventDateId: Long, val ticketList: List<SelectedSeatState>, val cartId: Long): NamedParams(token)
