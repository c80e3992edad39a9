/*
 * A use case around SelectTicketsPayload, with a writable response slot that starts as null.
 */
package app.ticket

import net.zalrenia.core.domain.response.sale.SaleSelectResponse

class SaleSelectRequest(params: SelectTicketsPayload, var response: SaleSelectResponse? = null) : ParamsUseCase<SelectTicketsPayload>(params)
