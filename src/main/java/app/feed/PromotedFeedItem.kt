package app.feed

import app.diff.DiffItem
import app.model.FeedHeaderItem as PromotedFeedEntry

class PromotedFeedItem(data: PromotedFeedEntry) : FeedItemWrapper<PromotedFeedEntry>(data) {

    /**
     * Returns true for any other promoted feed item, and false for rows of a different type.
     */
    override fun isSameItem(new: DiffItem<*>) = new is PromotedFeedItem

    override fun isSameContent(new: DiffItem<*>) = true

}
