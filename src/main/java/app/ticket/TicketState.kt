/*
 * The seven states a ticket can be in, one of which PaymentStatusUseCase can hold.
 */
package app.ticket

enum class TicketState {
    NEW, CLICKED_PAY, PAID, EXPIRED, CANCELLED, RESERVED, REFUSED
}
