/*
 * Binds one saved payment card row: the masked card number with its icon, delete-mode styling,
 * click handlers and the selected state. All of this runs only when the option has a card;
 * otherwise bind leaves the recycled view as it was. Clicks are passed to the listener with the
 * holder's adapter position read at click time, so the adapter finds the row where it is now, not
 * where it was when bound.
 */
package ui.payment

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.adapter.PaymentOptionAdapter
import app.adapter.PaymentOptionListener
import app.ids.ColorIds2
import app.ids.LayoutIds
import app.ids.ViewIds
import app.ticket.DrawableCache
import app.ui.viewholder.BaseViewHolder
import app.util.PaymentIcons
import app.util.android.inflateItemView
import net.zalrenia.core.domain.model.payment.PaymentOption

open class CardViewHolder(itemView: View) : BaseViewHolder(itemView) {

    open fun bind(
        paymentOption: PaymentOption,
        viewHolderMode: PaymentOptionAdapter.PaymentOptionMode,
        option: PaymentOption?,
        listener: PaymentOptionListener?,
        drawableCache: DrawableCache?,
    ) {
        paymentOption.card?.let { card ->
            itemView.findViewById<TextView>(ViewIds.cardNumber).text =
                PaymentIcons.maskCardNumber(card)
            val iconId = PaymentIcons.getPaymentIcon(paymentOption)
            // When there is no cache the icon is null, and setCompoundDrawables then clears any
            // start drawable left over from a recycled row.
            val icon = drawableCache?.getDrawable(iconId)
            itemView.findViewById<TextView>(ViewIds.cardNumber).setCompoundDrawables(
                icon,
                null,
                null,
                null
            )
            // Delete mode hides the selection icon and shows the delete button; any other mode
            // does the reverse and sets a fixed dark text color, which a recycled row needs after
            // it was shown in delete mode.
            if (viewHolderMode == PaymentOptionAdapter.PaymentOptionMode.DELETE) {
                itemView.findViewById<ImageView>(ViewIds.selectedIcon).visibility = View.GONE
                itemView.findViewById<ImageButton>(ViewIds.deleteButton).visibility = View.VISIBLE
                itemView.findViewById<TextView>(ViewIds.cardNumber)
                    .setTextColor(ContextCompat.getColor(context, ColorIds2.cardDeleteText))
            } else {
                itemView.findViewById<TextView>(ViewIds.cardNumber).setTextColor(0xff262626.toInt())
                itemView.findViewById<ImageView>(ViewIds.selectedIcon).visibility = View.VISIBLE
                itemView.findViewById<ImageButton>(ViewIds.deleteButton).visibility = View.GONE
            }
            // Without a listener no click handlers are set here, and the delete button is hidden
            // even in delete mode.
            listener?.let { listener ->
                itemView.findViewById<ImageButton>(ViewIds.deleteButton)
                    .setOnClickListener {
                        onRemoveClick(
                            listener,
                            paymentOption,
                            this,
                            it
                        )
                    }
                itemView.setOnClickListener {
                    onItemClick(
                        listener,
                        paymentOption,
                        this,
                        it
                    )
                }
            } ?: let {
                itemView.findViewById<ImageButton>(ViewIds.deleteButton).visibility = View.GONE
            }
            // A chosen option takes priority, and the row is selected only when it equals that
            // option; with no chosen option the card's default flag decides. For example, option
            // null with isDefault true gives a selected row.
            val isSelected = option?.let { paymentOption == option } ?: let {
                paymentOption.isDefault
            }
            itemView.isSelected = isSelected
        }
    }

    private fun onRemoveClick(
        listener: PaymentOptionListener,
        paymentOption: PaymentOption,
        holder: CardViewHolder,
        view: View
    ) {
        // adapterPosition can be RecyclerView.NO_POSITION (-1) if the row is being removed when
        // the click arrives.
        listener.onPaymentOptionDelete(paymentOption, holder.adapterPosition)
    }

    private fun onItemClick(
        listener: PaymentOptionListener,
        paymentOption: PaymentOption,
        holder: CardViewHolder,
        view: View
    ) {
        listener.onPaymentOptionSelected(paymentOption, holder.adapterPosition)
    }

    companion object {
        fun create(parent: ViewGroup) =
            CardViewHolder(BaseViewHolder.inflateItemView(parent, LayoutIds.paymentCardItem))
    }
}
