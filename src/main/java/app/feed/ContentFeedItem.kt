package app.feed

import app.diff.DiffItem
import app.model.FeedEmptyItem as ContentFeedEntry

class ContentFeedItem(data: ContentFeedEntry) : FeedItemWrapper<ContentFeedEntry>(data) {

    /**
     * Returns true for any other item of this type.
     */
    override fun isSameItem(new: DiffItem<*>) = new is ContentFeedItem

    override fun isSameContent(new: DiffItem<*>) = true

}
