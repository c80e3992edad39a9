/*
 * Binds one deal row in a ticket-buying list: name, formatted price, description, sold-out or
 * buying state, click handlers and a discount spinner. A holder is made only through create(), and
 * init looks up the views once. bind is the entry point. It runs bindStatus, then bindListeners,
 * then filters the discounts for this deal and passes them to updateDiscountSpinner. bindListeners
 * must run before updateDiscountSpinner because it sets discountListener, which the spinner's new
 * adapter picks up.
 */
package app.profile

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.adapter.DealListener
import app.util.android.centsToDecimal
import app.util.android.formatDecimal
import app.util.android.getDrawableWithBounds
import app.util.android.getItemLayout
import discounts.DiscountSpinnerAdapter
import net.zalrenia.core.domain.model.Deal
import net.zalrenia.core.domain.model.Discount
import ui.tooltip.ArrowOffsetDrawable
import java.text.NumberFormat

/**
 * The constructor is private, so the layout passed in is always the one inflated in create().
 */
class DealViewHolder private constructor(view: View) : RecyclerView.ViewHolder(view) {
    private val nameView: TextView
    private val priceView: TextView

    private val removeDealButton: ImageButton
    private val ticketNumberView: TextView
    private val addDealButton: ImageButton
    private val soldOutView: TextView
    private val discountSpinner: Spinner
    /**
     * Replaced on every bind by bindListeners and read by updateDiscountSpinner when it builds the
     * adapter. It is null only before the first bind.
     */
    private var discountListener: ((Discount, Int) -> Unit)? = null

    /**
     * Shows the discount spinner when it is enabled and there is more than one discount.
     */
    private fun updateDiscountSpinner(
        context: Context, format: NumberFormat, isDisabled: Boolean, discounts: List<Discount>?,
        discountId: Long?, priceCents: Long, ticketNumber: Int?
    ) {
        // The spinner is hidden when discounts are disabled, when no list was given, or when it
        // has 0 or 1 entries. A list holding only the id-0 entry has size 1, so it hides the
        // spinner.
        if (isDisabled || discounts == null || discounts.size <= 1) {
            discountSpinner.visibility = View.GONE
            return
        }
        // A null count counts as 0, so the spinner can only be changed once at least one ticket is
        // chosen. In open code mode bind passes 0, so the spinner is disabled.
        discountSpinner.isEnabled = (ticketNumber ?: 0) > 0
        // A new adapter is built on each bind, with this deal's price in cents and the caller's
        // format.
        val adapter = DiscountSpinnerAdapter(context, discounts, priceCents, format)
        adapter.setListener(discountListener)
        discountSpinner.adapter = adapter
        // A discountId of null, 0 or less leaves the adapter's default selection alone.
        if ((discountId ?: 0) > 0) { // Restore the selected discount
            var selectedDiscount: Discount? = null
            for (discount in discounts) {
                if (discountId != null && discount.id == discountId
                ) {
                    selectedDiscount = discount
                    break
                }
            }
            // The loop keeps the first discount whose id matches, and its index in the same list
            // becomes the spinner position.
            val position = discounts.indexOf(selectedDiscount)
            discountSpinner.setSelection(position)
        }
        discountSpinner.visibility = View.VISIBLE
    }

    private fun bindListeners(listener: DealListener?, soldOut: Boolean, deal: Deal) {
        if (listener != null && !soldOut) {
            // adapterPosition is read when the button is clicked, not when it is bound, so it
            // gives the holder's position at click time.
            addDealButton.setOnClickListener { listener.onDealFavoriteChanged(deal, adapterPosition) }
            removeDealButton.setOnClickListener { listener.onDealClicked(deal, adapterPosition) }
        } else {
            // Clearing the handlers stops a recycled holder from firing the callbacks of the deal
            // it showed before.
            addDealButton.setOnClickListener(null)
            removeDealButton.setOnClickListener(null)
        }
        // This callback is set even when the listener is null or the deal is sold out. It moves
        // the spinner to the chosen position and passes the deal and discount to the listener if
        // there is one.
        discountListener = { discount: Discount, position: Int ->
            discountSpinner.setSelection(position)
            listener?.onDiscountSelected(deal, discount)
        }
    }

    private fun bindStatus(soldOut: Boolean, context: Context, ticketSelectedNumber: Int?, deal: Deal) {
        itemView.findViewById<TextView>(R.id.dealDescription).text = deal.description
        // A null or blank description hides the view, so it takes no space.
        itemView.findViewById<TextView>(R.id.dealDescription).visibility =
            if (deal.description.isNullOrBlank()) View.GONE else View.VISIBLE
        // A sold-out deal gets the sold-out color and the sold-out label, and its buy controls are
        // hidden.
        if (soldOut) {
            val color = ContextCompat.getColor(context, R.color.text_sold_out)
            priceView.setTextColor(color)
            nameView.setTextColor(color)
            showSoldOutControls()
        } else {
            val defaultColor = ContextCompat.getColor(context, R.color.text_default)
            priceView.setTextColor(defaultColor)
            nameView.setTextColor(defaultColor)
            showBuyingControls()
            // The color depends on the count. For example, 2 gives text_selected, while 0 or null
            // gives text_unselected. The same color is applied to the number, price and name, and
            // a null count shows "0".
            if (ticketSelectedNumber != null) {
                ticketNumberView.text = ticketSelectedNumber.toString()
                val color = if (ticketSelectedNumber > 0) {
                    ContextCompat.getColor(context, R.color.text_selected)
                } else {
                    ContextCompat.getColor(context, R.color.text_unselected)
                }
                ticketNumberView.setTextColor(color)
                priceView.setTextColor(color)
                nameView.setTextColor(color)
            } else {
                ticketNumberView.text = "0"
                val color = ContextCompat.getColor(context, R.color.text_unselected)
                ticketNumberView.setTextColor(color)
                priceView.setTextColor(color)
                nameView.setTextColor(color)
            }
        }
    }

    private fun showBuyingControls() {
        setControlsVisibility(View.GONE, View.VISIBLE)
    }

    private fun showSoldOutControls() {
        // INVISIBLE, not GONE, so the hidden buttons still keep their space in the layout.
        setControlsVisibility(View.VISIBLE, View.INVISIBLE)
    }

    /**
     * The first value applies to the sold-out label, and the second applies to all three buying
     * controls together.
     */
    private fun setControlsVisibility(soldOutViewVisibility: Int, controlsVisibility: Int) {
        soldOutView.visibility = soldOutViewVisibility
        removeDealButton.visibility = controlsVisibility
        ticketNumberView.visibility = controlsVisibility
        addDealButton.visibility = controlsVisibility
    }

    /**
     * @param openCodeMode if an Open code mode is currently active. The ticket number is then treated as zero
     */
    fun bind(
        format: NumberFormat, deal: Deal, count: Int?, allDiscounts: List<Discount>?,
        discountId: Long?, openCodeMode: Boolean, dealListener: DealListener?
    ) {
        nameView.text = deal.name
        // The price is stored in cents, converted to a decimal and then formatted with the
        // caller's NumberFormat.
        priceView.text = format.formatDecimal(deal.priceCents.centsToDecimal())
        val soldOut = deal.isSoldOut
        val context = itemView.context
        bindStatus(soldOut, context, count, deal)
        bindListeners(dealListener, soldOut, deal)
        // Discount can be only applied to buying (not to sold out)
        var discounts: ArrayList<Discount>? = null

        // Filter for this deal
        if (allDiscounts != null) {
            // A discount is kept if its id is 0, or if its discountDealIds contain this deal's id
            // and it is active and not hidden. For example, a discount for ids [5, 7] on deal 7 is
            // kept only if active and not hidden. The id-0 entry is kept whatever its flags. A
            // null allDiscounts leaves discounts null.
            discounts = ArrayList()
            for (discount in allDiscounts) {
                val discountDealIds = discount.discountDealIds
                if (discountDealIds != null && discountDealIds.contains(deal.id) ||
                    discount.id == 0L
                ) {
                    if (discount.id == 0L || discount.active && !discount.hidden) {
                        discounts.add(discount)
                    }
                }
            }
        }
        // Hide discount list when discounts are ignored or the deal is sold out
        val spinnerDisabled = deal.isIgnoreDiscounts || soldOut
        // In open code mode the count is replaced by 0, which disables the spinner as described at
        // its enable check.
        updateDiscountSpinner(
            context, format, spinnerDisabled, discounts, discountId, deal.priceCents,
            if (openCodeMode) 0 else count
        )
    }

    companion object {
        fun create(parent: ViewGroup): DealViewHolder {
            // Inflates the item_deal_buying layout into the parent through getItemLayout.
            return DealViewHolder(getItemLayout(parent, R.layout.item_deal_buying))
        }
    }

    init {
        nameView = view.findViewById(R.id.nameView)
        priceView = view.findViewById(R.id.priceView)

        // Initialize buying controls
        removeDealButton = view.findViewById(R.id.removeDealButton)
        ticketNumberView = view.findViewById(R.id.ticketNumberView)
        addDealButton = view.findViewById(R.id.addDealButton)

        // Initialize sold out controls
        soldOutView = view.findViewById(R.id.soldOutView)

        discountSpinner = view.findViewById(R.id.discountSpinner)
        // The background is wrapped only when the drawable resolves. Otherwise the spinner keeps
        // the background from the layout.
        val background = view.context.getDrawableWithBounds(
            R.drawable.bg_discount_spinner
        )
        if (background != null) {
            discountSpinner.background = ArrowOffsetDrawable(background)
        }
    }
}
