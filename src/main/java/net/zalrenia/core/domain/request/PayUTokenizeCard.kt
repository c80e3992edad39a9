/*
 * Card details to tokenize, with the expiry month and year kept as strings.
 */
package net.zalrenia.core.domain.request

data class PayUTokenizeCard(
    val number: String,
    val cvv: String,
    val expirationMonth: String,
    val expirationYear: String
)
