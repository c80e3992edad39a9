/*
 * Maps tokenized card data to a Card, using the token as the id, the full mask, and the mask's
 * last four characters.
 */
package app.ids

import com.payu.android.front.sdk.payment_library_api_client.internal.rest.model.TokenizedCardData
import net.zalrenia.core.domain.model.payment.Card

fun TokenizedCardData.toCard(): Card =
    Card()
        .also { it.lastFour = cardMask.substring(cardMask.length - 4) }
        .also { it.mask = cardMask }
        .also { it.cardId = cardToken }
