package app.feed

import app.diff.DiffItem
import app.model.FeedEndItem as RecommendedFeedEntry

class RecommendedFeedItem(data: RecommendedFeedEntry) : FeedItemWrapper<RecommendedFeedEntry>(data) {

    /**
     * Returns true only for another recommended end row.
     */
    override fun isSameItem(new: DiffItem<*>) = new is RecommendedFeedItem

    override fun isSameContent(new: DiffItem<*>) = true

}
