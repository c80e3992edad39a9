/*
 * Shows categories as multi-selectable rows, keeping the selection in the mutable selected list
 * that row clicks toggle. setCategories diffs the new list against the current one by id, and a
 * category found in selected is always reported as changed so its row is rebound. A row is drawn
 * selected if its category is in selected, or if it sits at position 0 while selected is empty.
 * Because that position-0 state depends on the whole selection, each toggle also rebinds row 0.
 */
package adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.R
import net.zalrenia.core.domain.model.Category
import ui.lists.CategoryViewHolder

class CategoryAdapter : RecyclerView.Adapter<CategoryViewHolder>() {
    private var categories: List<Category> = emptyList()
    /**
     * Assigning a new list rebinds every row, while clicks change this list in place and notify
     * the affected rows themselves.
     */
    var selected: MutableList<Category> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private fun computeCallback(old: List<Category>, new: List<Category>): DiffUtil.DiffResult {
        return DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int {
                return old.size
            }

            override fun getNewListSize(): Int {
                return new.size
            }

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return old[oldItemPosition].id == new[newItemPosition].id
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldModel = old[oldItemPosition]
                return oldModel !in selected && oldModel == new[newItemPosition]
            }
        })
    }

    fun setCategories(value: List<Category>) {
        // The diff must be computed before categories is replaced, since the callback reads the
        // old list by position.
        val callback = computeCallback(categories, value)
        categories = value
        callback.dispatchUpdatesTo(this@CategoryAdapter)
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        return CategoryViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        (holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
            val margin = holder.itemView.context.resources.getDimensionPixelSize(R.dimen.margin)
            params.leftMargin = margin
            params.rightMargin = margin
            holder.itemView.layoutParams = params
        }
        val category = categories[position]
        // Example: with nothing selected, row 0 is highlighted; once any category is added, row 0
        // shows selected only if it is itself in the list.
        holder.bind(category, selected.isEmpty() && position == 0 || selected.contains(category))
        holder.itemView.setOnClickListener { view ->
            // A category with a negative id clears the selection
            if (category.id < 0) {
                if (!view.isSelected) {
                    selected.clear()
                    view.isSelected = true
                    // Redrawing all rows drops every other highlight at once.
                    notifyDataSetChanged()
                }
            } else {
                if (view.isSelected) {
                    selected.remove(category)
                } else {
                    selected.add(category)
                }
                view.isSelected = !view.isSelected
                notifySelectionChanged()
            }
        }
    }

    private fun notifySelectionChanged() {
        if (itemCount > 0) {
            notifyItemChanged(0)
        }
    }
}
