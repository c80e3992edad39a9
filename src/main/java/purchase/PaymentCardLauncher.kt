/*
 * Builds the intent that opens the card screen for a sale. The sale id and production flag go into
 * the bundle. If there are no payment options, the intent opens the add-card fragment. Otherwise
 * it opens the select-card fragment with the current card attached.
 */
package purchase

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.util.CollectionUtils
import app.util.android.toListString
import logging.Logger
import net.zalrenia.app.feature.all.ui.activity.CardActivity
import net.zalrenia.core.domain.model.payment.PaymentOption
import net.zalrenia.core.ui.activity.FragmentActivity
import payment.card.ui.AddCardFragment
import payment.card.ui.SelectCardFragment

/**
 * Contains logic for handling payment
 */
object PaymentCardLauncher {
    fun createChangeCardIntent(context: Context, saleId: Long, production: Boolean, cards: List<PaymentOption>, currentCard: PaymentOption?): Intent {
        val bundle = Bundle()
        // A new current card is appended to a copy, so the caller's list is not changed. For
        // example, two saved cards plus a new one gives three. A new card alone therefore leads to
        // the select screen.
        val card2Cards = if (currentCard != null && currentCard.isNew) {
            // Copy the options so the new card can be appended
            mutableListOf<PaymentOption>().apply {
                addAll(cards)
                add(currentCard)
            }
        } else {
            cards
        }

        // The log shows the caller's cards without the appended new card.
        Logger.log("Starting changePaymentCardIntent with options: ${cards.toListString(true)}")
        bundle.putLong("extra_sale_id", saleId)
        bundle.putBoolean("extra_production", production)

        return if (CollectionUtils.isEmpty(card2Cards)) {
            FragmentActivity.createActivityIntent(context, CardActivity::class.java, AddCardFragment::class.java, bundle)
        } else {
            // currentCard can be null here when saved cards exist but none is current.
            bundle.putParcelable("extra_current_card", currentCard)
            FragmentActivity.createActivityIntent(context, CardActivity::class.java, SelectCardFragment::class.java, bundle)
        }
    }
}
