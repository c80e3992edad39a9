/*
 * Mutable holder pairing a tokenization status with card data, both nullable.
 */
package net.zalrenia.core.domain.response

import net.zalrenia.core.domain.model.payu.PayUCard

class PayUTokenizationResponse {
    var status: PayUTokenizeStatus? = null
    var data: PayUCard? = null
}
