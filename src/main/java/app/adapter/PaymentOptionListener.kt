/*
 * Callbacks for selecting or deleting a payment option at an index, or adding one.
 */
package app.adapter

import net.zalrenia.core.domain.model.payment.PaymentOption

interface PaymentOptionListener {
    fun onPaymentOptionSelected(paymentOption: PaymentOption, index: Int)
    fun onPaymentOptionDelete(paymentOption: PaymentOption, index: Int)
    fun onAddPaymentOption()
}
