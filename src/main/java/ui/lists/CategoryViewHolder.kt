package ui.lists

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.ui.viewholder.BaseViewHolder
import app.util.android.inflateItemView
import net.zalrenia.core.domain.model.Category
import resources.Layouts

class CategoryViewHolder: BaseViewHolder {

    constructor(itemView: View) : super(itemView) {}

    companion object Factory {
        /**
         * Creates a brand new view holder instance
         */
        fun create(parent: ViewGroup): CategoryViewHolder {
            return CategoryViewHolder(BaseViewHolder.inflateItemView(parent, Layouts.item_category))
        }
    }

    /**
     * Binds the given item and sets values to the view.

     * @param category The item to bind.
     */
    fun bind(category: Category, selected: Boolean) {
        // For a root that isn't a Button, the as? cast gives null and bind changes nothing.
        val view = itemView as? Button
        if (view != null) {
            view.text = category.name
            // Selection comes from the caller, not from Category. It is set each time so recycled
            // buttons reset.
            view.isSelected = selected
        }
    }
}
