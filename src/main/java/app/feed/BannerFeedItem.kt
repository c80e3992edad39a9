package app.feed

import app.diff.DiffItem
import app.model.ActivityFeedEntry

class BannerFeedItem(data: ActivityFeedEntry) : FeedItemWrapper<ActivityFeedEntry>(data) {

    /**
     * Returns true for any other banner item; rows of a different type are not the same.
     */
    override fun isSameItem(new: DiffItem<*>) = new is BannerFeedItem

    override fun isSameContent(new: DiffItem<*>) = true

}
