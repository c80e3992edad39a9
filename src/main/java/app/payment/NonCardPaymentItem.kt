/*
 * Payment option item that keeps PaymentOptionItem's type-only content comparison.
 */
package app.payment

import net.zalrenia.core.domain.model.payment.PaymentOption

class NonCardPaymentItem(data: PaymentOption) : PaymentOptionItem(data)
