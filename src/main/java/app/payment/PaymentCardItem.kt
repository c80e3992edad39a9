/*
 * Item that keeps CardPaymentItem's type-and-card-id content comparison unchanged.
 */
package app.payment

import net.zalrenia.core.domain.model.payment.PaymentOption

class PaymentCardItem(data: PaymentOption) : CardPaymentItem(data)
