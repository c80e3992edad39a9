/*
 * Lists tickets in a RecyclerView and keeps every row at least as tall as the tallest row measured
 * so far. Each new maximum is reported through onSizeChanged.
 */
package app.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ui.tickets.TicketViewHolder
import net.zalrenia.core.domain.model.Ticket

class TicketAdapter(
    private val onSizeChanged: (Int) -> Unit
) : RecyclerView.Adapter<TicketViewHolder>() {

    private var tickets: List<Ticket> = emptyList()

    /**
     * Never reset, not even by setTickets, so the minimum height only grows.
     */
    private var maxHeight = 0

    override fun onBindViewHolder(holder: TicketViewHolder, position: Int) {
        holder.bind(tickets[position])
        // Measures the bound row with no size limit to get its natural height.
        holder.itemView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val measuredHeight = holder.itemView.measuredHeight
        // all items share the height of the tallest one seen so far
        if (measuredHeight > maxHeight) {
            // Example: a 100 px row with 8 px top and bottom padding sets maxHeight to 136, and
            // the callback gets 100. A later 120 px row does not exceed 136, so nothing changes.
            val total = measuredHeight + holder.itemView.paddingTop + holder.itemView.paddingBottom
            maxHeight = total + 20
            onSizeChanged.invoke(measuredHeight)
        }
        holder.itemView.minimumHeight = maxHeight
        holder.itemView.requestLayout()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TicketViewHolder {
        return TicketViewHolder.create(parent)
    }

    fun setTickets(value: List<Ticket>) {
        this.tickets = value
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return tickets.size
    }
}
