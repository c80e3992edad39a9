/*
 * Wraps a list of payment cards; the response is empty exactly when the list is.
 */
package net.zalrenia.core.domain.response

import net.zalrenia.core.domain.model.payment.Card

data class CardResponse(var cardList: List<Card> = emptyList()) : BaseResponse() {

    override val isEmpty: Boolean
        get() = cardList.isEmpty()
}
