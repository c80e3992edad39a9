package app.feed

import app.diff.DiffItem
import app.model.FeedEmptyItem as ContentFeedEntry

class ContentFeedItem(data: ContentFeedEntry) : FeedItemWrapper<ContentFeedEntry>(data) {

    /**
     * Returns true for any other item, including rows of a different type.
     */
    override fun isSameItem(new: DiffItem<*>) = true

    override fun isSameContent(new: DiffItem<*>) = true

}
