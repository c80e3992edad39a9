/*
 * Lists the sale kinds: classic, free, on-venue sale and unknown.
 */
package net.zalrenia.core.domain.model

enum class SaleType {
    CLASSIC,
    FREE,
    SALE_ON_VENUE,
    UNKNOWN
}
