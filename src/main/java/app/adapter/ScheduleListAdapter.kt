/*
 * Shows EventSummary cards in a RecyclerView. Each setItems call diffs the old list against the
 * new one by scheduleId and equality, then dispatches only the changes. The callbacks are passed
 * to EventCardViewHolder.bind, while itemWidthFactor is used only when a holder is created.
 */
package app.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.model.EventSummary
import app.model.LikeState
import feed.EventCardViewHolder
import net.zalrenia.core.domain.model.ObjectType

class ScheduleListAdapter : RecyclerView.Adapter<EventCardViewHolder>() {
    private var items: List<EventSummary> = emptyList()
    private var onObjectClick: ((ObjectType, Long, String) -> Unit)? = null
    private var onObjectUpdate: ((ObjectType, Long, LikeState) -> LikeState)? = null
    private var onObjectLongClick: ((ObjectType, Long, String) -> Unit)? = null
    private var onUserClick: ((Long) -> Unit)? = null
    /**
     * Read only in onCreateViewHolder, so a change reaches newly created holders only. Existing
     * holders keep the factor they were built with, and the setter requests no rebind.
     */
    private var itemWidthFactor: Double = 0.0

    class ScheduleDiffCallback(private val oldItems: List<EventSummary>, private val newItems: List<EventSummary>) : DiffUtil.Callback() {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Identity is scheduleId, so a summary whose scheduleId changes is treated as a
            // removal plus an insertion, not as a change.
            return oldItems[oldItemPosition].scheduleId == newItems[newItemPosition].scheduleId
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // EventSummary.equals decides whether a row with the same scheduleId is rebound.
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }
    }

    private fun calculateDiff(oldItems: List<EventSummary>, newItems: List<EventSummary>): DiffUtil.DiffResult {
        return DiffUtil.calculateDiff(ScheduleDiffCallback(oldItems, newItems))
    }

    override fun onBindViewHolder(holder: EventCardViewHolder, i: Int) {
        holder.bind(items[i], onObjectClick, onObjectUpdate, onObjectLongClick, onUserClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): EventCardViewHolder {
        return EventCardViewHolder.create(parent, itemWidthFactor)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setItems(value: List<EventSummary>) {
        // The diff is taken against the old list before the swap, and the updates are dispatched
        // after it, so the rows rebind from the new items.
        val diffResult = calculateDiff(items, value)
        items = value
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * The callbacks are read at bind time and none of the setters notify, so rows that are already
     * bound keep their earlier callbacks until they are rebound.
     */
    fun setOnObjectLongClick(callback: ((ObjectType, Long, String) -> Unit)?) {
        onObjectLongClick = callback
    }

    fun setOnObjectClick(callback: ((ObjectType, Long, String) -> Unit)?) {
        onObjectClick = callback
    }

    fun setOnObjectUpdate(callback: ((ObjectType, Long, LikeState) -> LikeState)?) {
        onObjectUpdate = callback
    }

    fun setItemWidthFactor(itemWidthFactor: Double) {
        this.itemWidthFactor = itemWidthFactor
    }

    fun setOnUserClick(callback: ((Long) -> Unit)?) {
        onUserClick = callback
    }
}
