/*
 * Groups the card with agreement and language strings for tokenizing.
 */
package net.zalrenia.core.domain.request

data class PayUTokenizeData(
    val card: PayUTokenizeCard,
    val agreement: String,
    val language: String
)
