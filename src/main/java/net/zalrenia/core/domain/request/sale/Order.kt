/*
 * Mutable purchase order bound from JSON, holding the payment method, buyer details, up to four
 * extra fields, discount, consent flags and payment tokens. Jackson reads the keys token and
 * mailingAgreed into cardId and marketingApproved, and ignores fields, whose setter copies a list
 * into field1 to field4.
 */
package net.zalrenia.core.domain.request.sale

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty


import net.zalrenia.payment.model.PaymentDetailType

class Order {

    /**
     * String values that type is compared against.
     */
    object Type {
        const val FREE = "free"
        const val PAYU = "payu"
        const val GOOGLE_PAY = "google_pay_transfer"
    }

    @JsonProperty("token")
    var cardId: String? = null
    var cardMask: String? = null
    var type: String? = null
    var cardType: PaymentDetailType? = null
    var ticketCount: Int = 0
    var ticketPriceCents: Long = 0
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var phone: String? = null
    var field1: String? = null
    var field2: String? = null
    var field3: String? = null
    var field4: String? = null
    // Spreads the first four values into field1..field4
    @JsonIgnore
    var fields: List<String> = emptyList()
        set(value) {
            // With a two-item list, field1 and field2 are set while field3 and field4 keep their
            // old values, and items past the fourth stay only in fields.
            field = value
            if (!value.isEmpty()) field1 = value[0]
            if (value.size >= 2) field2 = value[1]
            if (value.size >= 3) field3 = value[2]
            if (value.size >= 4) field4 = value[3]
        }
    var saleDiscount: String? = null
    @JsonProperty("mailingAgreed")
    var marketingApproved: Boolean = false
    var cardSave: Boolean = false
    var multipleUseToken: String? = null
    var googlePayToken: String? = null
    var purchaseHash: String? = null
    var fingerprint: Long = 0
}
