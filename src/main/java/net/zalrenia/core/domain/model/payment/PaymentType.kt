/*
 * Lists the two payment kinds; PaymentOption writes these names into parcels, so renaming one
 * breaks reading older parcels.
 */
package net.zalrenia.core.domain.model.payment

enum class PaymentType {
    CARD,
    GOOGLE_PAY
}
