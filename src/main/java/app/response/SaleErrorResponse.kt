/*
 * Error response that also carries a seat selection state for each Long key.
 */
package app.response

import net.zalrenia.core.domain.response.sale.SelectedSeatState

data class SaleErrorResponse(
    var result: Map<Long, SelectedSeatState>? = null
) : ErrorResponse()
