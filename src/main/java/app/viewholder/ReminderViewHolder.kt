/*
 * Reminder row showing an icon at the end of the text, the notification text and an avatar
 * thumbnail. A tap reports the item as dismissed.
 */
package app.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.adapter.NotificationListener
import app.ids.Colors
import app.ids.LayoutIds
import app.ids.ViewIds
import app.ui.viewholder.BaseViewHolder
import app.util.android.defaultAvatarOptions
import app.util.android.getDrawableWithBounds
import app.util.android.inflateItemView
import com.bumptech.glide.Glide
import links.NotificationTextBuilder
import net.zalrenia.core.domain.model.Notification
import net.zalrenia.core.ui.widget.AvatarView

class ReminderViewHolder(view: View) : BaseViewHolder(view) {

    fun bindReminder(item: Notification?, listener: NotificationListener?) {
        if (item == null) {
            return
        }
        (itemView.findViewById(ViewIds.notificationText) as TextView).setCompoundDrawables(
                null,
                null,
                context.getDrawableWithBounds(Colors.iconRes),
                null
        )
        (itemView.findViewById(ViewIds.notificationText) as TextView).text = NotificationTextBuilder.buildText(context, item)
        // A null listener turns the tap into a no-op.
        itemView.setOnClickListener { v -> onRowClick(listener, item, v) }
        // Clearing cancels a pending load from this holder's earlier item before the new thumbnail
        // loads.
        Glide.with(context).clear(itemView.findViewById(ViewIds.avatar) as AvatarView)
        Glide.with(context).load(item.getThumbnailImageSized("065")).apply(defaultAvatarOptions())
                .into(itemView.findViewById(ViewIds.avatar) as AvatarView)
    }

    companion object {
        fun createHolder(parent: ViewGroup): ReminderViewHolder {
            return ReminderViewHolder(BaseViewHolder.Companion.inflateItemView(parent, LayoutIds.reminderLayout))
        }

        private fun onRowClick(listener: NotificationListener?, item: Notification, v: View) {
            listener?.onNotificationDismissed(item)
        }
    }
}
