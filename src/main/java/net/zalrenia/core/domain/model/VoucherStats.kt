/*
 * Holds a voucher's value and the amount already spent, both in cents; the spendable rest never
 * goes below zero.
 */
package net.zalrenia.core.domain.model

import kotlin.math.max

data class VoucherStats(
    var voucherValueCents: Long = 0,
    var spentBeforeCents: Long = 0,
    var currencyLocalized: String? = null,
) {

    fun canSpendCents(): Long =
        max(voucherValueCents - spentBeforeCents, 0)
}
