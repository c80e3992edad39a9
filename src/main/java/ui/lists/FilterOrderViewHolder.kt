package ui.lists

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.zalrenia.core.domain.model.FilterOrder
import resources.Layouts

class FilterOrderViewHolder: RecyclerView.ViewHolder {


    companion object Factory {
        @JvmStatic
        val layoutRes: Int = Layouts.item_filter_order
    }

    constructor(itemView: View) : super(itemView) {}

    /**
     * Binds the given item and sets its values to the view.

     * @param item The item to bind.
     */
    fun bind(item: FilterOrder) {
        // The as? cast yields null for a non-TextView root, and bind then leaves the view
        // untouched.
        val itemView = itemView as? TextView
        if (itemView != null) {
            itemView.text  = item.caption
            // Set on every bind so a recycled row doesn't keep an earlier selection.
            itemView.isSelected = item.selected
        }
    }
}
