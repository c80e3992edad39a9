/*
 * Use case whose parameters are TicketsParams; adds nothing to ParamsUseCase.
 */
package app.ticket

class TicketUseCase(params: TicketsParams) : ParamsUseCase<TicketsParams>(params)
