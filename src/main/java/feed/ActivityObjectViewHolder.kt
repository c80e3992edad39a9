/*
 * Holder for a single activity card inside a group's horizontal list. It sizes the card and adapts
 * the click callback, then leaves the feed binding to ActivityFeedViewHolder.
 */
package feed

import android.view.View
import android.view.ViewGroup
import app.ids.LayoutIds
import app.model.LikeState
import app.ui.viewholder.BaseViewHolder
import app.util.android.inflateItemView
import net.zalrenia.core.domain.model.FeedActivity
import net.zalrenia.core.domain.model.ObjectType

/**
 * One activity of a group, shown as a card in the group's horizontal list: the activity text and
 * the object (user, venue or performer) with its follow button.
 */
class ActivityObjectViewHolder(itemView: View) : ActivityFeedViewHolder(itemView) {

    /**
     * Sets the card width in pixels; zero or less leaves the layout's own width.
     */
    fun setAvailableWidth(width: Int) {
        if (width > 0) {
            // Assigning layoutParams again, rather than only changing them, makes the view request
            // a new layout.
            itemView.layoutParams = itemView.layoutParams.apply { this.width = width }
        }
    }

    fun bind(
        activity: FeedActivity,
        onObjectClick: ((ObjectType, Long, String) -> Unit)?,
        onObjectUpdate: ((ObjectType, Long, LikeState) -> LikeState)?
    ) {
        // The parent accepts a nullable name, so a null name reaches onObjectClick as ""; a null
        // click callback stays null.
        val itemClick = onObjectClick?.let { click -> { type: ObjectType, id: Long, name: String? -> click(type, id, name ?: "") } }
        super.bind(activity, itemClick, onObjectUpdate)
    }

    companion object {
        fun create(parent: ViewGroup): ActivityObjectViewHolder {
            return ActivityObjectViewHolder(BaseViewHolder.inflateItemView(parent, LayoutIds.item_activity_feed))
        }
    }
}
