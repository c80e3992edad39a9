/*
 * Payment methods a user can pick in the payment options sheet.
 */
package payment.sheet

enum class PaymentOption {
    EVENT, GOOGLE_GATEWAY
}
