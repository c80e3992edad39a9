/*
 * Builds a payment-option list in a ModelAdapter. setPaymentOptions sorts the raw options into
 * typed list items, getModelViewType maps each item class to a view type, and createModelHolder
 * inflates the matching holder. Card and alternative rows bind with the shared mode,
 * selectedOption, listener and renderers, which are read only at bind time.
 */
package app.adapter

import android.view.ViewGroup
import app.R
import app.diff.DiffItem
import app.diff.ObjectItem
import app.payment.CardComparedPaymentItem
import app.payment.CardPaymentItem
import app.payment.NonCardPaymentItem
import app.payment.PaymentCardItem
import app.ticket.DrawableCache
import app.ui.viewholder.BaseViewHolder
import app.ui.viewholder.LayoutViewHolder
import app.ui.viewholder.StringResViewHolder
import app.ui.viewholder.TextViewHolder
import net.zalrenia.core.domain.model.payment.PaymentOption
import net.zalrenia.core.domain.model.payment.PaymentType
import ui.ModelAdapter
import ui.payment.AddPaymentViewHolder
import ui.payment.CardViewHolder
import ui.payment.DeletePaymentViewHolder
import ui.payment.LayoutViewHolder as PaymentLayoutViewHolder
import ui.payment.PaymentOptionViewHolder
import java.security.InvalidParameterException

class PaymentOptionAdapter : ModelAdapter<PaymentOption>() {

    enum class PaymentOptionMode {
        DELETE, SELECT
    }

    companion object {
        private const val MODEL_PAYMENT_OPTION = 100
        private const val MODEL_ADD_PAYMENT_OPTION = 101
        private const val MODEL_ACTION_STATE = 102
        private const val MODEL_DISABLED_OPTION = 103
        private const val MODEL_INVALID_CARD_OPTION = 104;
        private const val MODEL_ALTERNATIVE_OPTION = 105;
    }

    /**
     * Setting this, mode, listener or renderers does not notify the list, so visible rows change
     * only when rebound.
     */
    var selectedOption: PaymentOption? = null
    var listener: PaymentOptionListener? = null
    var renderers = DrawableCache()
    var mode = PaymentOptionMode.SELECT

    override fun getModelViewType(position: Int): Int {
        // Out-of-range positions fail with IllegalStateException before any lookup.
        check(position in models.indices)
        val item = models[position]

        // The first matching branch wins, and an item of any other class is shown with the
        // disabled layout.
        return when (item) {
            is PaymentCardItem -> MODEL_ADD_PAYMENT_OPTION
            is CardComparedPaymentItem -> MODEL_INVALID_CARD_OPTION
            is NonCardPaymentItem -> MODEL_ALTERNATIVE_OPTION
            is CardPaymentItem -> MODEL_PAYMENT_OPTION
            else -> MODEL_DISABLED_OPTION
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The base class binds first; the branches below then fill only the holder types they
        // know.
        super.onBindViewHolder(holder, position)

        when (holder) {
            is PaymentOptionViewHolder -> holder.bind(getModelAt(position)!!, mode, selectedOption, listener, renderers)
            is CardViewHolder -> holder.bind(getModelAt(position)!!, mode, selectedOption, listener, renderers)
            is StringResViewHolder -> holder.setTextResource((models[position] as? ObjectItem<*>)?.value as Int?)
        }
    }

    override fun createModelHolder(parent: ViewGroup, viewType: Int): BaseViewHolder = when (viewType) {
        MODEL_PAYMENT_OPTION -> CardViewHolder.create(parent)
        MODEL_ADD_PAYMENT_OPTION -> AddPaymentViewHolder.create(parent)
        MODEL_ACTION_STATE -> StringResViewHolder.create(parent)
        MODEL_DISABLED_OPTION -> PaymentLayoutViewHolder.create(parent, R.layout.item_payment_option_disabled)
        MODEL_INVALID_CARD_OPTION -> DeletePaymentViewHolder.create(parent)
        MODEL_ALTERNATIVE_OPTION -> PaymentOptionViewHolder.create(parent)
        else -> throw InvalidParameterException("Unknown viewType")
    }

    override fun createLoaderHolder(parent: ViewGroup): TextViewHolder {
        return TextViewHolder.create(parent, R.layout.item_payment_text)
    }

    override fun createFooterHolder(parent: ViewGroup): LayoutViewHolder {
        return LayoutViewHolder.create(parent, R.layout.item_footer)
    }

    /**
     * Output order is fixed: the first new option, every non-new option with a card in input
     * order, the first card-type option without a card, then the first Google Pay option. For
     * example [new, cardA, cardB, cardless CARD, GOOGLE_PAY] gives five items in that order. An
     * empty input clears the list.
     */
    fun setPaymentOptions(paymentOptions: List<PaymentOption>) {
        val newItems = mutableListOf<DiffItem<*>>()

        if (paymentOptions.isNotEmpty()) {
            val addNewOption = paymentOptions.firstOrNull { it.isNew }

            if (addNewOption != null) {
                newItems.add(PaymentCardItem(addNewOption))
            }

            paymentOptions
                    .filter { !it.isNew && it.card != null }
                    .map { CardPaymentItem(it) }
                    .let { newItems.addAll(it) }

            // This lookup and the Google Pay one below don't exclude new or carded options, so one
            // option can yield two items.
            paymentOptions
                    .firstOrNull { it.type == PaymentType.CARD && it.card == null }
                    ?.let { newItems.add(CardComparedPaymentItem(it)) }

            paymentOptions.firstOrNull { it.type == PaymentType.GOOGLE_PAY }?.let {
                newItems.add(NonCardPaymentItem(it))
            }
        }

        updateModels(newItems)
    }
}
