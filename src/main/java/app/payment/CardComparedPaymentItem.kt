package app.payment

import app.diff.DiffItem
import net.zalrenia.core.domain.model.payment.PaymentOption

/**
 * payment option item whose content is compared by payment type and card id
 */
class CardComparedPaymentItem(data: PaymentOption) : PaymentOptionItem(data) {
    override fun isSameContent(other: DiffItem<*>): Boolean{
        // This is not a CardPaymentItem subclass, so items of the two classes never match content.
        val otherItem = (other as? CardComparedPaymentItem ?: return false).value
        return value?.type == otherItem?.type && value?.card?.cardId == otherItem?.card?.cardId
    }
}
