/*
 * Carries the inputs for a ticket selection and passes the token on to NamedParams.
 */
package app.ticket

class SelectTicketsPayload(
    token: String?,
    val showId: Long,
    val saleId: Long,
    private val seatCount: Long,
    val couponId: Long?,
    val locale: String?
) : NamedParams(token)
