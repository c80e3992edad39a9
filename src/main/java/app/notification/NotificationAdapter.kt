/*
 * Adapts a list of notifications for display on top of ModelAdapter, which owns the item list and
 * the slot kinds. setNotifications wraps each Notification in a NotificationListItem and passes
 * the result to updateModels. Binding then hands each model and the shared listener to its holder.
 */
package app.notification

import app.adapter.NotificationActionListener
import android.view.ViewGroup
import app.R
import app.viewholder.ThingNotificationViewHolder
import app.listitems.NotificationListItem
import net.zalrenia.core.domain.model.Notification
import ui.ModelAdapter
import app.ui.viewholder.BaseViewHolder
import app.ui.viewholder.LayoutViewHolder
import app.ui.viewholder.TextViewHolder

class NotificationAdapter(private val listener: NotificationActionListener) : ModelAdapter<Notification>() {

    /**
     * Base binding runs first. Any TextViewHolder, including the loader holder made below, then
     * shows the empty-notifications text.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        when (holder) {
            is ThingNotificationViewHolder -> holder.bindThing(getModelAt(position), listener)
            is TextViewHolder -> holder.setTextResource(R.string.notifications_empty)
        }
    }

    override fun createModelHolder(parent: ViewGroup, viewType: Int) = ThingNotificationViewHolder.createHolder(parent)

    override fun createLoaderHolder(parent: ViewGroup): TextViewHolder {
        return TextViewHolder.create(parent, R.layout.text_view_layout)
    }

    override fun createFooterHolder(parent: ViewGroup): LayoutViewHolder {
        return LayoutViewHolder.create(parent, R.layout.layout_view_layout)
    }

    fun setNotifications(data: List<Notification>) {
        updateModels(data.map { NotificationListItem(it) })
    }
}
