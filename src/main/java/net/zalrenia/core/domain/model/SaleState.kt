/*
 * Lists the states a sale can be in, from no sale to cancelled.
 */
package net.zalrenia.core.domain.model

enum class SaleState {
    NO_SALE,
    ACTIVE,
    SOLD_OUT,
    HIDDEN,
    SCHEDULED,
    ENDED,
    CANCELLED
}
