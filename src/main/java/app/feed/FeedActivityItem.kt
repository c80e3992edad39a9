/*
 * Wraps a feed activity as a diff row: rows are the same item when their values are equal and have
 * the same content when their ids are equal.
 */
package app.feed

import app.diff.DiffItem
import net.zalrenia.core.domain.model.FeedActivity

class FeedActivityItem(data: FeedActivity) : FeedItemWrapper<FeedActivity>(data) {

    override fun isSameItem(new: DiffItem<*>) =
            (new as? FeedActivityItem)?.let { value == it.value } ?: false

    override fun isSameContent(new: DiffItem<*>) =
            (new as? FeedActivityItem)?.let { value?.id == it.value?.id } ?: false

}
