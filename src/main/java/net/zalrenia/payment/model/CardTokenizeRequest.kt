/*
 * Mutable holder for card form input that turns it into the payment library's CardInformation; the
 * four card fields must all be set before converting.
 */
package net.zalrenia.payment.model

import com.payu.android.front.sdk.payment_library_api_client.internal.rest.model.Card
import com.payu.android.front.sdk.payment_library_api_client.internal.rest.model.CardInformation

class CardTokenizeRequest {
    var cardNumber: String? = null
    var expirationMonth: CharSequence? = null
    var expirationYear: CharSequence? = null
    var cvv: CharSequence? = null
    var posId: Long = 0
    var isSaveCard: Boolean = false

    /**
     * Throws NullPointerException if cardNumber, cvv or either expiry part is still null; the
     * CharSequence fields become Strings, the type is fixed as "STANDARD" and isSaveCard is
     * carried over.
     */
    fun toCardInformation(): CardInformation = CardInformation(
            Card(
                    cardNumber!!,
                    cvv!!.toString(),
                    expirationMonth!!.toString(),
                    expirationYear!!.toString()
            ),
            "STANDARD",
            isSaveCard
    )
}
