package app.feed

import app.diff.DiffItem
import app.model.FeedEndItem as RecommendedFeedEntry

class RecommendedFeedItem(data: RecommendedFeedEntry) : FeedItemWrapper<RecommendedFeedEntry>(data) {

    /**
     * Returns true for any other item, including rows of a different type.
     */
    override fun isSameItem(new: DiffItem<*>) = true

    override fun isSameContent(new: DiffItem<*>) = true

}
