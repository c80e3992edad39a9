package ui.lists

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.ui.viewholder.BaseViewHolder
import app.util.android.inflateItemView
import net.zalrenia.core.domain.model.Performer
import resources.Layouts

class PerformerViewHolder(itemView: View) : BaseViewHolder(itemView) {

    companion object Factory {
        /**
         * Creates a brand new view holder instance
         */
        fun create(parent: ViewGroup): PerformerViewHolder {
            return PerformerViewHolder(BaseViewHolder.inflateItemView(parent, Layouts.item_performer))
        }
    }

    /**
     * Binds the given item and sets its value to the view.

     * @param performer The item to bind.
     */
    fun bind(performer: Performer) {
        // A root that isn't a Button is ignored instead of raising ClassCastException.
        val view = itemView as? Button
        if (view != null) {
            // Only the text is updated. No click listener or selection state is set here.
            view.setText(performer.name)
        }
    }
}
