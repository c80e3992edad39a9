/*
 * A CardViewHolder whose factory inflates the same payment card layout as CardViewHolder.create,
 * with no behavior of its own.
 */
package ui.payment

import android.view.View
import android.view.ViewGroup
import app.ids.LayoutIds
import app.ui.viewholder.BaseViewHolder
import app.util.android.inflateItemView

class AddPaymentViewHolder(itemView: View) : CardViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup) =
            AddPaymentViewHolder(BaseViewHolder.inflateItemView(parent, LayoutIds.paymentCardItem))
    }
}
