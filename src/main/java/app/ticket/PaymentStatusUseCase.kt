/*
 * Payment status use case keyed by IdParams, with an optional, mutable TicketState.
 */
package app.ticket

class PaymentStatusUseCase(
        params: IdParams,
        var state: TicketState? = null
) : ParamsUseCase<IdParams>(params)
