/*
 * A single callback: handleActivityResult calls showSuccess for OK, cancelled and error outcomes
 * alike.
 */
package googlepay

import net.zalrenia.payment.model.GooglePayResult

/**
 * Receives the outcome of a Google Pay payment started with GooglePayHelper.requestPayment.
 */
interface GooglePayListener {
    fun showSuccess(paymentResult: GooglePayResult)
}
