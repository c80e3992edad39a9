/*
 * Holds a masked card number and token from PayU and converts them into the app's Card model.
 */
package net.zalrenia.core.domain.model.payu

import net.zalrenia.core.domain.model.payment.Card

class PayUCard {
    var mask: String? = null
    var token: String? = null

    fun toCard(): Card {
        val card = Card()
        mask?.let {
            // Keeps the mask's last four characters; a mask shorter than four characters makes
            // substring throw.
            card.lastFour = it.substring(it.length - 4)
        }
        card.mask = mask
        card.cardId = token
        return card
    }
}
