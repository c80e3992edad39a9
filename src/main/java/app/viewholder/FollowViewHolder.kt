/*
 * Notification row with a follow toggle. The base class binds the shared row content, then this
 * sets the toggle's like state and label and reports taps to the listener.
 */
package app.viewholder

import android.view.View
import android.view.ViewGroup
import app.adapter.NotificationListener
import app.ids.LayoutIds
import app.ids.ViewIds
import app.model.LikeState
import app.util.android.inflateItemView
import net.zalrenia.core.domain.model.Notification
import net.zalrenia.core.ui.widget.FollowButton
import app.ui.viewholder.BaseViewHolder

class FollowViewHolder(itemView: View) : BaseNotificationViewHolder(itemView) {

    /**
     * Done once per holder in init, so every bind keeps the container without a background.
     */
    init {
        (itemView.findViewById(ViewIds.container) as View).background = null
    }

    override fun bindNotification(item: Notification?, listener: NotificationListener?) {
        super.bindNotification(item, listener)
        // This check is repeated after super because the base return only exits the base method.
        if (item == null) {
            return
        }
        (itemView.findViewById(ViewIds.toggleButton) as FollowButton).likeState = item!!.like
        (itemView.findViewById(ViewIds.toggleButton) as FollowButton).userText = item!!.thingLocalized
        (itemView.findViewById(ViewIds.toggleButton) as FollowButton).setOnClickListener { onFollowClick(item, listener, it) }
    }

    companion object {
        fun createHolder(parent: ViewGroup): FollowViewHolder {
            return FollowViewHolder(BaseViewHolder.Companion.inflateItemView(parent, LayoutIds.followLayout))
        }

        private fun onFollowClick(item: Notification, listener: NotificationListener?, v: View) {
            // Sends true when the item's current like state is UNLIKE, i.e. the state the toggle
            // should move to. The value is read from item at tap time.
            listener?.onNotificationToggled(item, item!!.like == LikeState.UNLIKE)
        }
    }
}
