/*
 * Ties a purchase hash to ticket ids and an optional discount id.
 */
package net.zalrenia.core.domain.request.sale

data class SaleDiscount(
    val purchaseHash: String,
    val ticketIds: List<Long>,
    val discountId: Long?
)
