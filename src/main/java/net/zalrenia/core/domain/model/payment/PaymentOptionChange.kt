/*
 * Wraps a payment option that may be null, so a change can also carry no option.
 */
package net.zalrenia.core.domain.model.payment

data class PaymentOptionChange(val paymentOption: PaymentOption?)
