/*
 * Builds request and use-case objects for the sale flow. Each method packs the token and ids into
 * one params object and wraps it in its request type.
 */
package app.ticket

import net.zalrenia.core.domain.response.sale.SelectedSeatState

object SaleRequestFactory {

    fun seatSelect(token: String?, eventId: Long, eventDateId: Long, ticketList: List<SelectedSeatState>, cartId: Long): SeatSelectRequest {
        return SeatSelectRequest(SeatSelectParams(token, eventId, eventDateId, ticketList, cartId))
    }

    /**
     * Here cartId may be null, while seatSelect requires one.
     */
    fun ticketSelect(token: String?, ticketIds: List<Long>, eventId: Long, cartId: Long?): TicketUseCase {
        return TicketUseCase(TicketsParams(token, ticketIds, eventId, cartId))
    }

    fun saleSelect(token: String?, showId: Long, ticketId: Long, seatCount: Long, reservationNumber: Long?, paymentTransactionId: String?): SaleSelectRequest {
        return SaleSelectRequest(SelectTicketsPayload(token, showId, ticketId, seatCount, reservationNumber, paymentTransactionId))
    }

    /**
     * Carries only the token, as IdParams.
     */
    fun saleDetail(token: String?): PaymentStatusUseCase {
        return PaymentStatusUseCase(IdParams(token))
    }
}
