/*
 * Shows a list of Venue or Schedule items with at most one highlighted row, tracked by id in
 * selectedId rather than by position. setItems stores the selection and then diffs the new list,
 * where identity is the id of two Venues or two Schedules. selectId moves the highlight by finding
 * the old and new rows, rebinding just those two, and returns the new row so a caller can scroll
 * to it. Items of other types are never matched by id and never drawn selected.
 */
package adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import net.zalrenia.core.domain.model.Schedule
import net.zalrenia.core.domain.model.Venue
import ui.lists.ScheduleVenueViewHolder

class GenericListAdapter<Data> : RecyclerView.Adapter<ScheduleVenueViewHolder<Data>>() {
    var clickCallback: ((Data) -> Unit)? = null
    private var items: List<Data> = emptyList()

    private fun computeDiff(oldData: List<Data>, new: List<Data>): DiffUtil.DiffResult {
        return DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int {
                return oldData.size
            }

            override fun getNewListSize(): Int {
                return new.size
            }

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldEntry = oldData[oldItemPosition]
                val newEntry = new[newItemPosition]
                return if (oldEntry is Venue && newEntry is Venue) {
                    oldEntry.id == newEntry.id
                } else if (oldEntry is Schedule && newEntry is Schedule) {
                    oldEntry.id == newEntry.id
                } else false
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return oldData[oldItemPosition] == new[newItemPosition]
            }
        })
    }

    private fun updateItems(items: List<Data>) {
        val diff = computeDiff(this.items, items)
        this.items = items
        diff.dispatchUpdatesTo(this)
    }

    private var selectedId: Long? = null

    fun clearSelection() {
        selectId(null)
    }

    fun selectId(id: Long?): Int? {
        // The old index must be found before selectedId changes. Example: with id 7 at row 2 and
        // id 9 at row 5, selectId(9) rebinds rows 2 and 5 and returns 5.
        val old = indexOfId(selectedId)
        val new = indexOfId(id)
        selectedId = id
        if (old != null) {
            notifyItemChanged(old)
        }
        if (new != null) {
            notifyItemChanged(new)
        }
        return new
    }

    fun setItems(items: List<Data>, selectedId: Long?) {
        // Selection is stored before the diff runs, so rows rebound by the update already see it.
        this.selectedId = selectedId
        updateItems(items)
    }

    fun indexOfId(id: Long?): Int? {
        if (id == null) {
            return null
        }
        return items.indexOfFirst {
            val vid = if (it is Venue) {
                it.id
            } else if (it is Schedule) {
                it.id
            } else null
            vid == id
        }.takeIf { it >= 0 }
    }

    override fun onBindViewHolder(holder: ScheduleVenueViewHolder<Data>, position: Int) {
        val model = items[position]
        val selected = if (model is Venue) {
            val vid = model.id
            vid == selectedId
        } else if (model is Schedule) {
            val vid = model.id
            vid == selectedId
        } else false
        holder.bind(model, selected, clickCallback)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScheduleVenueViewHolder<Data> {
        return ScheduleVenueViewHolder.create(parent)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
