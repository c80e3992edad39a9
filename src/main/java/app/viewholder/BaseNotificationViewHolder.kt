/*
 * Base row for notification lists. It sizes the avatar badge once at construction, then on each
 * bind tints the row by seen state, wires the row and avatar clicks to the listener, loads the
 * thumbnail through Glide and builds the text with a styled time-ago suffix. Subclasses call
 * bindNotification first and then add their own button state.
 */
package app.viewholder

import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.TextView
import app.adapter.NotificationListener
import app.ids.Colors
import app.ids.DimenIds
import app.ids.ViewIds
import app.text.StringUtils
import app.ui.viewholder.BaseViewHolder
import app.util.DateFormatter
import app.util.android.defaultAvatarOptions
import app.util.android.dpToPx
import app.util.android.getDrawableWithBounds
import com.bumptech.glide.Glide
import links.NotificationTextBuilder
import net.zalrenia.core.domain.model.Notification
import net.zalrenia.core.ui.widget.AvatarView

abstract class BaseNotificationViewHolder(itemView: View) : BaseViewHolder(itemView) {
    init {
        val avatarView = itemView.findViewById(ViewIds.avatar) as AvatarView
        // Converts 10dp to whole pixels for the avatar's badge.
        avatarView.ambassadorIconSize = context.dpToPx(10f).toInt()
    }

    open fun bindNotification(item: Notification?, listener: NotificationListener?) {
        if (item == null) {
            return
        }
        val seen = item.seen
        // A null or blank seen value counts as unseen.
        val tintColor = if (seen == null || StringUtils.isBlank(seen)) {
            Colors.unseenColor
        } else {
            Colors.seenColor
        }
        itemView.background = context.getDrawableWithBounds(tintColor)
        // A row tap reports onNotificationDismissed, while an avatar tap reports
        // onNotificationClick. A null listener makes both taps do nothing.
        itemView.setOnClickListener { v -> onPrimaryClick(listener, item, v) }
        val context = itemView.context
        (itemView.findViewById(ViewIds.avatar) as AvatarView).ambassador = item.thingPromoted
        // Clearing first cancels any Glide load still pending from the item this recycled holder
        // showed before.
        Glide.with(context).clear(itemView.findViewById(ViewIds.avatar) as AvatarView)
        Glide.with(context).load(item.getThumbnailImageSized("065")).apply(defaultAvatarOptions())
                .into(itemView.findViewById(ViewIds.avatar) as AvatarView)
        (itemView.findViewById(ViewIds.avatar) as AvatarView).setOnClickListener { v -> onSecondaryClick(listener, item, v) }
        // The suffix is a space, a bullet and a no-break space, followed by the time-ago text.
        val date = " \u2022\u00a0" + DateFormatter.formatTimeAgoMillis(context, item.created.time)
        val notificationText = NotificationTextBuilder.buildText(context, item)
        notificationText.append(date)
        // The span covers only the appended suffix. If the built text has 20 chars and date has 8,
        // the span runs from 20 to 28.
        notificationText.setSpan(TextAppearanceSpan(context, DimenIds.timeTextAppearance), notificationText.length - date.length, notificationText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        (itemView.findViewById(ViewIds.notificationText) as TextView).text = notificationText
    }

    companion object {
        private fun onPrimaryClick(listener: NotificationListener?, item: Notification, v: View) {
            listener?.onNotificationDismissed(item)
        }

        private fun onSecondaryClick(listener: NotificationListener?, item: Notification, v: View) {
            listener?.onNotificationClick(item)
        }
    }
}
