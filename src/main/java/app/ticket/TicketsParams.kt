/*
 * Ticket request parameters: token for NamedParams, ticket ids, event id and optional seat id.
 */
package app.ticket

class TicketsParams(
        token: String?,
        val ticketIds: List<Long>,
        val eventId: Long,
        val seatId: Long?
) : NamedParams(token)
