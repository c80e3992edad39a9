/*
 * A use case wrapping SeatSelectParams through ParamsUseCase; it adds no state of its own.
 */
package app.ticket

class SeatSelectRequest(params: SeatSelectParams): ParamsUseCase<SeatSelectParams>(params)
