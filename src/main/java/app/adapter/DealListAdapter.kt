/*
 * Shows purchasable deals, each with a ticket counter. setDeals keeps only deals that are not
 * hidden, are active and have isicDiscountId 0. Counts live in a LongSparseArray keyed by deal id,
 * not by position. addTicket and removeTicket change one count, rebind that row and return the
 * deal price in cents so the caller can keep a running total, and restoreState replaces all
 * counts. The format, discounts, price override, showPrices flag and listener are passed unchanged
 * to each DealViewHolder.bind.
 */
package app.adapter

import android.view.ViewGroup
import androidx.collection.LongSparseArray
import androidx.recyclerview.widget.RecyclerView
import app.profile.DealViewHolder
import app.util.CollectionUtils
import java.text.NumberFormat
import net.zalrenia.core.domain.model.Deal
import net.zalrenia.core.domain.model.Discount

class DealListAdapter : RecyclerView.Adapter<DealViewHolder>() {
    private var deals: List<Deal>? = null
    private var priceOverrides: Map<Long, Long>? = null
    private var discounts: List<Discount>? = null
    private var listener: DealListener? = null
    private var showPrices = false
    /**
     * Setting a new format rebinds every row; the notify is skipped when there are no rows.
     */
    var priceFormat: NumberFormat = NumberFormat.getNumberInstance()
        set(value) {
            field = value
            getItemCount().takeIf { it > 0 }?.let { notifyItemRangeChanged(0, it) }
        }

    fun getPriceOverrides(): Map<Long, Long>? = priceOverrides
    private val ticketCounts = LongSparseArray<Int>()

    /**
     * Sums every stored count, including counts for deal ids that are no longer in the filtered
     * list.
     */
    val totalTickets: Int
        get() {
            var sum = 0
            val count = ticketCounts.size()
            for (index in 0 until count) {
                val k = ticketCounts.keyAt(index)
                val c = ticketCounts.get(k, 0)
                sum += c
            }

            return sum
        }

    /**
     * Returns null for an out-of-range position or when the cap is exceeded; the cap is
     * maxTicketSelect, or 10 when that is 0. For example, with a cap of 10 and a count of 10, the
     * count goes to 11, is set back to 10, and null is returned with no rebind.
     */
    fun addTicket(i: Int): Int? {
        if (i < 0 || CollectionUtils.size(deals) <= i) return null
        val deal = deals!![i]
        val dealId = deal.id
        val currentCount = if (ticketCounts[dealId] != null) ticketCounts[dealId]!! + 1 else 1
        ticketCounts.put(dealId, currentCount)
        val maxTicketSelect = deal.maxTicketSelect
        val limit = if (maxTicketSelect == 0) 10 else maxTicketSelect
        if (ticketCounts[dealId]!! > limit) {
            ticketCounts.put(dealId, limit)
            return null
        }
        notifyItemChanged(i)
        return deal.priceCents.toInt()
    }

    /**
     * Replaces every count, including counts for ids that are not among the current deals, then
     * rebinds all rows.
     */
    fun restoreState(state: Map<Long, Int>) {
        ticketCounts.clear()
        for (entry in state.entries) {
            ticketCounts.put(entry.key, entry.value)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(
        holder: DealViewHolder,
        i: Int,
    ) {
        deals?.get(i)?.also { deal ->
            holder.bind(
                priceFormat,
                deal,
                ticketCounts[deal.id],
                discounts,
                priceOverrides?.get(deal.id),
                showPrices,
                listener,
            )
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        i: Int,
    ): DealViewHolder {
        return DealViewHolder.create(parent)
    }

    /**
     * Returns 0 when nothing changed. A count of 1 removes the entry, so the row is then bound
     * with a null count rather than 0.
     */
    fun removeTicket(i: Int): Int {
        if (i < 0 || CollectionUtils.size(deals) <= i) return 0
        val deal = deals!![i]
        val dealId = deal.id
        val currentCount = ticketCounts[dealId]
        if (currentCount == null) {
            return 0
        } else if (currentCount <= 1) {
            ticketCounts.remove(dealId)
        } else {
            ticketCounts.put(dealId, currentCount - 1)
        }
        notifyItemChanged(i)
        return deal.priceCents.toInt()
    }

    fun setDeals(list: List<Deal>?) {
        // A null list becomes an empty one, so afterwards deals is never null.
        deals = mutableListOf<Deal>().apply {
            list?.forEach { deal ->
                if (!deal.isHidden && deal.isActive && deal.isicDiscountId == 0L) {
                    add(deal)
                }
            }
        }
        notifyDataSetChanged()
    }

    fun setDiscounts(discounts: List<Discount>?) {
        this.discounts = discounts
        getItemCount().takeIf { it > 0 }?.let { notifyItemRangeChanged(0, it) }
    }

    fun setListener(listener: DealListener?) {
        this.listener = listener
        notifyDataSetChanged()
    }

    fun setShowPrices(showPrices: Boolean) {
        this.showPrices = showPrices
        notifyDataSetChanged()
    }

    fun setPriceOverrides(priceOverrides: Map<Long, Long>?) {
        this.priceOverrides = priceOverrides
        getItemCount().takeIf { it > 0 }?.let { notifyItemRangeChanged(0, it) }
    }

    override fun getItemCount(): Int {
        return CollectionUtils.size(deals)
    }
}
