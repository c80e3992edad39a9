/*
 * Payment exception whose toString includes the current ticket state.
 */
package app.util.android

import app.ticket.TicketState

class PaymentNotPaidException(private val state: TicketState) : Exception() {

	override fun toString() =
		"Payment is not paid. Current state is ${state}."
}
