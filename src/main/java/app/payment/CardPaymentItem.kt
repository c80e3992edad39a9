package app.payment

import app.diff.DiffItem
import net.zalrenia.core.domain.model.payment.PaymentOption

/**
 * payment option item whose content is compared by payment type and card id
 */
open class CardPaymentItem(data: PaymentOption) : PaymentOptionItem(data) {
    override fun isSameContent(other: DiffItem<*>): Boolean{
        // Only a CardPaymentItem or subclass can match; anything else counts as different content.
        val otherItem = (other as? CardPaymentItem ?: return false).value
        // Two options of the same type but with different card ids differ.
        return value?.type == otherItem?.type && value?.card?.cardId == otherItem?.card?.cardId
    }
}
