/*
 * Shows notification wrappers, each wrapped in a NotificationWrapperItem by setWrappers before
 * updateModels. getItemViewType splits rows into two view types by wrapper type. Item rows are
 * bound with the stored action listener and a flag marking the end of a block, and the placeholder
 * slot is built as a header holder with controls shown.
 */
package app.notification

import android.view.ViewGroup
import app.R
import app.viewholder.HeaderViewHolder
import app.viewholder.NotificationItemViewHolder
import app.listitems.NotificationWrapperItem
import net.zalrenia.core.domain.model.NotificationItemWrapper
import app.sale.view.ValueChangeListener
import ui.ModelAdapter
import app.ui.viewholder.BaseViewHolder
import app.ui.viewholder.LayoutViewHolder
import app.ui.viewholder.PlaceholderViewHolder
import app.ui.viewholder.TextViewHolder

class NotificationWrapperAdapter: ModelAdapter<NotificationItemWrapper>() {

    /**
     * Read at bind time, so rows bound before setOnActionListener keep the earlier listener until
     * they are rebound.
     */
    private var actionListener: ValueChangeListener? = null

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // When the next model is null, the safe call makes the comparison false, so such an item
        // also counts as last in its block.
        when(holder) {
            is NotificationItemViewHolder -> {
                // The item is the last one of its block when the next item is not of type 1
                holder.bindItem(getModelAt(position), getModelAt(position + 1)?.type() != 1, actionListener)
            }
            is HeaderViewHolder -> holder.bindHeader(getModelAt(position), showControls = true)
            is PlaceholderViewHolder -> holder.setTextValue(emptyText, R.id.empty_placeholder)
        }
    }

    override fun createModelHolder(parent: ViewGroup, viewType: Int): NotificationItemViewHolder {
        return NotificationItemViewHolder.createHolder(parent, R.layout.notification_item_layout)
    }

    /**
     * The placeholder slot is a HeaderViewHolder, so onBindViewHolder binds it through the header
     * branch.
     */
    override fun createPlaceholderHolder(parent: ViewGroup): BaseViewHolder {
        return HeaderViewHolder.createHolder(parent, R.layout.header_layout)
    }

    override fun createLoaderHolder(parent: ViewGroup): TextViewHolder {
        return TextViewHolder.create(parent, R.layout.text_view_layout)
    }

    override fun createFooterHolder(parent: ViewGroup): LayoutViewHolder {
        return LayoutViewHolder.create(parent, R.layout.layout_view_layout)
    }

    override fun getItemViewType(position: Int): Int {
        // Wrappers of type 2 are shown with view type -3, all others with 0
        return if (getModelAt(position)?.type() == 2) {
            -3
        } else {
            0
        }
    }

    fun setOnActionListener(listener: ValueChangeListener?) {
        actionListener = listener
    }

    fun setWrappers(data: List<NotificationItemWrapper>) {
        updateModels(data.map { NotificationWrapperItem(it) })
    }

}
