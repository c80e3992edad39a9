/*
 * Notification row with a like button. After the base bind, the button's label, selected state and
 * click are set from the item's like state and type.
 */
package app.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.adapter.NotificationListener
import app.ids.LayoutIds
import app.ids.StringIds2
import app.ids.ViewIds
import app.model.LikeState
import app.util.android.inflateItemView
import net.zalrenia.core.domain.model.Notification
import net.zalrenia.core.domain.model.ObjectType
import app.ui.viewholder.BaseViewHolder

class LikeButtonViewHolder(itemView: View) : BaseNotificationViewHolder(itemView) {

    init {
        (itemView.findViewById(ViewIds.container) as View).background = null
    }

    override fun bindNotification(item: Notification?, listener: NotificationListener?) {
        super.bindNotification(item, listener)
        if (item == null) {
            return
        }
        // Only LIKE counts as selected; any other LikeState shows the unselected label.
        val selected = item!!.like == LikeState.LIKE
        // The label is picked from two inputs. For example, LIKE with SCHEDULE gives
        // likedScheduleLabel, LIKE with another type gives likedLabel, and not LIKE with SCHEDULE
        // gives likeScheduleLabel.
        val text = when {
            selected && item!!.itemType == ObjectType.SCHEDULE ->
                context.getString(StringIds2.likedScheduleLabel)
            selected -> context.getString(StringIds2.likedLabel)
            !selected && item!!.itemType == ObjectType.SCHEDULE ->
                context.getString(StringIds2.likeScheduleLabel)
            !selected -> context.getString(StringIds2.likeLabel)
            else -> null
        }
        (itemView.findViewById(ViewIds.toggleButton) as Button).text = text
        (itemView.findViewById(ViewIds.toggleButton) as Button).isSelected = selected
        (itemView.findViewById(ViewIds.toggleButton) as Button).setOnClickListener { onLikeToggle(listener, item!!, selected, it) }
    }

    companion object {
        fun createHolder(parent: ViewGroup): LikeButtonViewHolder {
            return LikeButtonViewHolder(BaseViewHolder.Companion.inflateItemView(parent, LayoutIds.likeLayout))
        }

        /**
         * Passes the target state, which is the inverse of the state shown when the row was bound.
         */
        private fun onLikeToggle(listener: NotificationListener?, item: Notification, selected: Boolean, v: View) {
            listener?.onNotificationToggled(item, !selected)
        }
    }
}
