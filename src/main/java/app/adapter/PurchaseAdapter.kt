/*
 * Shows purchases as one flat list of header strings and Purchase objects, grouped into current
 * tickets, reservations and old tickets. setPurchases rebuilds the list and records where old
 * tickets begin. getItemViewType uses that index to pick the old or normal purchase layout; every
 * non-purchase item is a header.
 */
package app.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.util.ViewInflater.getItemLayout
import net.zalrenia.core.domain.model.Purchase
import net.zalrenia.core.domain.model.PurchaseWrapper
import ui.tickets.HeaderViewHolder as PurchaseHeaderViewHolder
import ui.tickets.PurchaseViewHolder
import java.util.LinkedList

class PurchaseAdapter(private val currentHeader: String, private val reservationsHeader: String, private val oldHeader: String) : RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_OLD_PURCHASE = 3
        private const val TYPE_PURCHASE = 1
        private const val TYPE_HEADER = 2
        private const val TYPE_IGNORE = 1000
    }

    private var items: MutableList<Any> = ArrayList()
    /**
     * Index of the first old purchase; it starts at Integer.MAX_VALUE, so no row counts as old
     * until setPurchases sets it.
     */
    private var oldSectionStart = Integer.MAX_VALUE

    private fun getHeaderText(position: Int): String {
        return items[position] as String
    }

    /**
     * Throws ClassCastException when the position holds a header string.
     */
    fun getPurchase(position: Int): Purchase {
        return items[position] as Purchase
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // A negative position gets TYPE_IGNORE, which onCreateViewHolder treats like a header.
        if (position < 0) {
            return TYPE_IGNORE
        }

        val item = items[position]
        if (item is Purchase) {
            return if (position >= oldSectionStart) TYPE_OLD_PURCHASE else TYPE_PURCHASE
        }

        return TYPE_HEADER
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PurchaseViewHolder) {
            holder.bind(getPurchase(position))
        } else {
            (holder as PurchaseHeaderViewHolder).setHeaderText(getHeaderText(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_PURCHASE -> PurchaseViewHolder(getItemLayout(parent, R.layout.item_purchase))
            TYPE_OLD_PURCHASE -> PurchaseViewHolder(getItemLayout(parent, R.layout.item_purchase_old))
            else -> PurchaseHeaderViewHolder(getItemLayout(parent, PurchaseHeaderViewHolder.layoutRes))
        }
    }

    fun setPurchases(purchases: PurchaseWrapper) {
        items = LinkedList()

        if (purchases.tickets.size > 0) {
            items.add(currentHeader)
            items.addAll(purchases.tickets)
        }

        if (purchases.reservations.size > 0) {
            items.add(reservationsHeader)
            items.addAll(purchases.reservations)
        }

        // Each header is added only for a non-empty section, and oldSectionStart is read after the
        // old header goes in. Example: 2 tickets, no reservations and 3 old tickets put the header
        // at 0, tickets at 1 and 2, the old header at 3 and old tickets at 4 to 6, so
        // oldSectionStart is 4.
        if (purchases.oldTickets.size > 0) {
            items.add(oldHeader)
            oldSectionStart = items.size
            items.addAll(purchases.oldTickets)
        }


        // The whole list was replaced, so every row is rebound.
        notifyDataSetChanged()
    }
}
