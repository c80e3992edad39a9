/*
 * Pairs a promo code with a purchase hash in one request.
 */
package net.zalrenia.core.domain.request.sale

data class PromoCodeRequest(val promoCode: String, val purchaseHash: String)
