package app.payment

import app.diff.DiffItem
import app.diff.ObjectItem
import net.zalrenia.core.domain.model.payment.PaymentOption

/**
 * list item wrapping a payment option, its content is compared by payment type
 */
open class PaymentOptionItem(data: PaymentOption) : ObjectItem<PaymentOption>(data) {
    /**
     * Items match only when both are PaymentOptionItem and the wrapped options are equal.
     */
    override fun isSameItem(other: DiffItem<*>): Boolean {
        val otherItem = other as? PaymentOptionItem ?: return false
        return value == otherItem.value
    }

    override fun isSameContent(other: DiffItem<*>): Boolean {
        val otherItem = other as? PaymentOptionItem ?: return false
        // Content is unchanged when payment types match, even if other fields of the option
        // differ.
        return value?.type == otherItem.value?.type
    }
}
