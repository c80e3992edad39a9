/*
 * Maps payment options to drawable resource ids for their brand icons and masks card numbers for
 * display. getPaymentIcon reduces a PaymentOption to a PaymentDetailType, and getIconForType looks
 * that up in one four-entry map, which preloadIcons also walks to fill the DrawableCache.
 */
package app.util

import android.content.Context
import app.ticket.DrawableCache
import links.Icons
import net.zalrenia.core.domain.model.payment.Card
import net.zalrenia.core.domain.model.payment.PaymentOption
import net.zalrenia.core.domain.model.payment.PaymentType
import net.zalrenia.payment.model.PaymentDetailType

object PaymentIcons
{
    private val iconResources = mapOf(
        Pair(PaymentDetailType.VISA, Icons.visa),
        Pair(PaymentDetailType.MASTERCARD, Icons.mastercard),
        Pair(PaymentDetailType.UNKNOWN, Icons.genericCard),
        Pair(PaymentDetailType.GOOGLE_PAY, Icons.googlePay)
    )
    
    fun maskCardNumber(card : Card) : String
    {
        // Precondition: lastFour must be non-null or the !! throws; only those digits follow the
        // three masked groups.
        return "**** **** **** ${card.lastFour!!}"
    }
    
    fun getPaymentIcon(paymentOption : PaymentOption?) : Int?
    {
        if (paymentOption == null)
        {
            return null
        }
        else if (paymentOption.type == PaymentType.GOOGLE_PAY)
        {
            return getIconForType(PaymentDetailType.GOOGLE_PAY)
        }
        else if (paymentOption.type == PaymentType.CARD && paymentOption.card != null)
        {
            // A card whose type is null is shown with the generic icon via UNKNOWN.
            return getIconForType(paymentOption.card.type ?: PaymentDetailType.UNKNOWN)
        }
        
        // Reached for any other payment type, or for a CARD option whose card is null.
        return getIconForType(PaymentDetailType.UNKNOWN)
    }
    
    fun getIconForType(type : PaymentDetailType) : Int
    {
        // Falls back to the generic card icon for any type missing from the map.
        return iconResources[type] ?: Icons.genericCard
    }
    
    fun preloadIcons(context : Context, helper : DrawableCache)
    {
        for (icon in iconResources)
        {
            helper.addDrawable(context, icon.value)
        }
    }
}
