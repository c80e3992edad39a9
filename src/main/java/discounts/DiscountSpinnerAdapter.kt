/*
 * Spinner adapter listing the discounts for one deal price, each labelled with the price it gives.
 * The closed view and the drop-down rows share bindLabel. Only drop-down rows get the click
 * handler that reports to the listener.
 */
package discounts

import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.ids.LayoutIds
import app.util.android.centsToDecimal
import app.util.android.formatDecimal
import net.zalrenia.core.domain.model.Discount
import java.math.BigDecimal
import java.text.NumberFormat
import kotlin.math.max

/**
 * The discounts a deal can be bought with, each shown with the deal price it gives. A tap on an
 * entry of the drop-down goes to the listener, which moves the spinner itself.
 */
class DiscountSpinnerAdapter(
    context: Context,
    private val discounts: List<Discount>,
    private val priceCents: Long,
    private val format: NumberFormat
) : BaseAdapter() {

    private val inflater = LayoutInflater.from(context)

    /**
     * Receives the chosen discount and its position; while it is null, taps are ignored, but the
     * drop-down still closes.
     */
    private var listener: ((Discount, Int) -> Unit)? = null

    fun setListener(listener: ((Discount, Int) -> Unit)?) {
        this.listener = listener
    }

    override fun getCount(): Int = discounts.size

    override fun getItem(position: Int): Discount = discounts[position]

    /**
     * Uses the discount's own id, so row ids follow the data rather than the position.
     */
    override fun getItemId(position: Int): Long = discounts[position].id

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return bindLabel(position, convertView, parent)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = bindLabel(position, convertView, parent)
        // Set on every bind, so a recycled row reports its current position and discount.
        view.setOnClickListener {
            listener?.invoke(discounts[position], position)
            // The click is taken from the drop-down list, so the list is closed as a back press
            // would close it.
            val root = it.rootView
            root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        }
        return view
    }

    private fun bindLabel(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses convertView when one is given; the cast below needs the layout's root view to be
        // a TextView.
        val view = convertView ?: inflater.inflate(LayoutIds.itemSpinnerOption, parent, false)
        val discount = discounts[position]
        (view as TextView).text =
            "$discount – ${format.formatDecimal(discountedCents(discount).centsToDecimal())}"
        return view
    }

    /**
     * ABSOLUTE takes the value off (not below zero), TARGET is the price itself, RELATIVE takes
     * hundredths of a percent off, rounded up to a whole cent. Other discounts keep the price.
     */
    private fun discountedCents(discount: Discount): Long {
        return when (discount.method) {
            // Example: 1999 − 500 = 1499; a value of 2500 would go negative, so it is clamped to
            // 0.
            Discount.Method.ABSOLUTE -> max(0L, priceCents - discount.valueCents)
            Discount.Method.TARGET -> discount.valueCents
            // Example: 1999 cents with value 1500 gives 1999 × 8500 / 10000 = 1699.15, which is
            // rounded up to 1700.
            Discount.Method.RELATIVE ->
                BigDecimal(priceCents * (10000 - discount.valueCents))
                    .divide(BigDecimal(10000), BigDecimal.ROUND_CEILING)
                    .toLong()
            else -> priceCents
        }
    }
}
