/*
 * Shows filter and ordering options and animates changes when filters is reassigned, matching rows
 * by tag and comparing contents by equality. The list passed to the constructor is set directly,
 * without a diff. selectedTag reports the tag of the first option marked selected.
 */
package adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewInflater.getItemLayout
import net.zalrenia.core.domain.model.FilterOrder
import ui.lists.FilterOrderViewHolder

class FilterOrderAdapter(items: List<FilterOrder>) : RecyclerView.Adapter<FilterOrderViewHolder>() {
    var filters: List<FilterOrder> = items
        set(value) {
            // The diff is built from the old value in field before it is overwritten, then
            // dispatched once the new list is in place.
            val diff = DiffUtil.calculateDiff(ChangeCallback(field, value))
            field = value
            diff.dispatchUpdatesTo(this@FilterOrderAdapter)
        }

    val selectedTag: String
        get() = filters.first { it.selected }.tag

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): FilterOrderViewHolder {
        return FilterOrderViewHolder(getItemLayout(parent, FilterOrderViewHolder.layoutRes))
    }

    override fun onBindViewHolder(holder: FilterOrderViewHolder, i: Int) {
        holder.bind(filters[i])
    }

    override fun getItemCount(): Int {
        return filters.size
    }

    class ChangeCallback(private val old: List<FilterOrder>, private val new: List<FilterOrder>) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return old.size
        }

        override fun getNewListSize(): Int {
            return new.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return old[oldItemPosition].tag == new[newItemPosition].tag
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return old[oldItemPosition] == new[newItemPosition]
        }
    }
}
