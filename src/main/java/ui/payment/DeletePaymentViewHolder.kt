/*
 * A row that asks the listener to add a payment option when it is clicked. Its bind replaces
 * CardViewHolder's bind entirely and uses only the listener, so no card text, icon or selection
 * state is set.
 */
package ui.payment

import android.view.View
import android.view.ViewGroup
import app.adapter.PaymentOptionAdapter
import app.adapter.PaymentOptionListener
import app.ids.LayoutIds
import app.ticket.DrawableCache
import app.ui.viewholder.BaseViewHolder
import app.util.android.inflateItemView
import net.zalrenia.core.domain.model.payment.PaymentOption

class DeletePaymentViewHolder(itemView: View) : CardViewHolder(itemView) {

    override fun bind(
        paymentOption: PaymentOption,
        viewHolderMode: PaymentOptionAdapter.PaymentOptionMode,
        option: PaymentOption?,
        listener: PaymentOptionListener?,
        drawableCache: DrawableCache?,
    ) {
        itemView.setOnClickListener { onDeleteClick(listener, it) }
    }

    private fun onDeleteClick(listener: PaymentOptionListener?, view: View) {
        listener?.onAddPaymentOption()
    }

    companion object {
        /**
         * Uses its own delete item layout, unlike CardViewHolder and AddPaymentViewHolder.
         */
        fun create(parent: ViewGroup) =
            DeletePaymentViewHolder(BaseViewHolder.inflateItemView(parent, LayoutIds.paymentDeleteItem))
    }
}
