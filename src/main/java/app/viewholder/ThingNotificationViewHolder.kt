/*
 * Row for a promoted thing. It shows the thing's text with any placeholder stripped, flags the
 * avatar when a placeholder was present, loads a thumbnail and routes three separate taps to a
 * required NotificationActionListener.
 */
package app.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import app.adapter.NotificationActionListener
import app.ids.LayoutIds
import app.ids.ViewIds
import app.ticket.PlaceholderSpans
import app.ui.viewholder.BaseViewHolder
import app.util.android.defaultAvatarOptions
import app.util.android.inflateItemView
import app.util.android.isTablet
import com.bumptech.glide.Glide
import net.zalrenia.core.domain.model.Notification
import net.zalrenia.core.ui.widget.AvatarView

class ThingNotificationViewHolder(itemView: View) : BaseViewHolder(itemView) {

    /**
     * listener is non-null, so every tap always reaches it.
     */
    fun bindThing(item: Notification?, listener: NotificationActionListener) {
        if (item == null) {
            return
        }
        // Tap targets map as follows: the row to onNotificationMarkRead, the close button to
        // onNotificationOpen and the action button to onNotificationDelete.
        itemView.setOnClickListener { onItemClick(listener, item!!, it) }

        (itemView.findViewById(ViewIds.avatar) as AvatarView).ambassador = PlaceholderSpans.hasPlaceholder(item.thingLocalized ?: "")
        (itemView.findViewById(ViewIds.thingText) as TextView).text = PlaceholderSpans.stripPlaceholder(item.thingLocalized ?: "")
        (itemView.findViewById(ViewIds.closeButton) as ImageButton).setOnClickListener { onCloseClick(listener, item!!, it) }
        (itemView.findViewById(ViewIds.actionButton) as ImageButton).setOnClickListener { onActionClick(listener, item!!, it) }
        // The earlier Glide request on the avatar is cleared only on tablets. On other devices the
        // new load just targets the same view.
        if (context.isTablet) {
            Glide.with(context).clear(itemView.findViewById(ViewIds.avatar) as AvatarView)
        }
        Glide.with(context).load(item.getThumbnailImageSized("065")).apply(defaultAvatarOptions())
                .into(itemView.findViewById(ViewIds.avatar) as AvatarView)
    }

    companion object {
        fun createHolder(parent: ViewGroup): ThingNotificationViewHolder {
            return ThingNotificationViewHolder(BaseViewHolder.Companion.inflateItemView(parent, LayoutIds.thingLayout))
        }

        private fun onItemClick(listener: NotificationActionListener, item: Notification, v: View) {
            listener.onNotificationMarkRead(item)
        }

        private fun onCloseClick(listener: NotificationActionListener, item: Notification, v: View) {
            listener.onNotificationOpen(item)
        }

        private fun onActionClick(listener: NotificationActionListener, item: Notification, v: View) {
            listener.onNotificationDelete(item)
        }
    }
}
