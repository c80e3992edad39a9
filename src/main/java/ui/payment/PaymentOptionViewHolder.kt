/*
 * Binds a payment option row: a fixed localized title with the option's icon, delete-mode
 * coloring, the selected state, and a click that reports selection. Unlike CardViewHolder, it does
 * all of this unconditionally and has no delete button. So in delete mode a click still reports a
 * selection.
 */
package ui.payment

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.adapter.PaymentOptionAdapter
import app.adapter.PaymentOptionListener
import app.ids.ColorIds2
import app.ids.Colors
import app.ids.LayoutIds
import app.ids.StringIds2
import app.ids.ViewIds
import app.ticket.DrawableCache
import app.ui.viewholder.BaseViewHolder
import app.util.PaymentIcons
import app.util.android.getDrawableWithBounds
import app.util.android.inflateItemView
import net.zalrenia.core.domain.model.payment.PaymentOption

class PaymentOptionViewHolder(itemView: View) : BaseViewHolder(itemView) {

    fun bind(
        paymentOption: PaymentOption,
        viewHolderMode: PaymentOptionAdapter.PaymentOptionMode,
        option: PaymentOption?,
        listener: PaymentOptionListener?,
        drawableCache: DrawableCache?,
    ) {
        val addIcon = itemView.findViewById<ImageView>(ViewIds.selectedIcon)
        val titleView = itemView.findViewById<TextView>(ViewIds.paymentOptionTitle)
        val isRemoveMode = viewHolderMode == PaymentOptionAdapter.PaymentOptionMode.DELETE
        if (isRemoveMode) {
            titleView.setTextColor(ContextCompat.getColor(context, ColorIds2.paymentOptionDeleteText))
        } else {
            titleView.setTextColor(0xff4a4a4c.toInt())
        }
        // The add icon is shown outside delete mode and hidden in it, in step with the text color
        // chosen above.
        addIcon.visibility = if (!isRemoveMode) View.VISIBLE else View.GONE
        // Same rule as CardViewHolder: a chosen option decides by equality, otherwise the option's
        // default flag decides.
        val isSelected = option?.let { paymentOption == option } ?: let {
            paymentOption.isDefault
        }
        itemView.isSelected = isSelected
        itemView.setOnClickListener { onSelectClick(listener, paymentOption, this, it) }
        // Every option gets the same title string; only the icon differs.
        itemView.findViewById<TextView>(ViewIds.paymentOptionTitle).text =
            context.getString(StringIds2.paymentOptionName)

        val imageResId = PaymentIcons.getPaymentIcon(paymentOption)
        // Falls back to the default icon when the cache is absent or returns null for this icon
        // id.
        itemView.findViewById<TextView>(ViewIds.paymentOptionTitle)
            .setCompoundDrawables(
                drawableCache?.getDrawable(imageResId)
                    ?: context.getDrawableWithBounds(Colors.defaultPaymentIcon), null, null, null
            )
    }

    private fun onSelectClick(
        listener: PaymentOptionListener?,
        paymentOption: PaymentOption,
        holder: PaymentOptionViewHolder,
        view: View
    ) {
        listener?.onPaymentOptionSelected(paymentOption, holder.adapterPosition)
    }

    companion object {
        fun create(parent: ViewGroup) =
            PaymentOptionViewHolder(BaseViewHolder.inflateItemView(parent, LayoutIds.paymentOptionItem))
    }
}
