/*
 * Three outcomes a Google Pay attempt can end in: success, cancellation or error.
 */
package net.zalrenia.payment.model

enum class GooglePayResultState {
    OK, CANCELLED, ERROR
}
