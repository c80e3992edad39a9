/*
 * Wraps a feed activity group as a diff row: rows are the same item when their values are equal
 * and have the same content when their group keys are equal.
 */
package app.feed

import app.diff.DiffItem
import net.zalrenia.core.domain.model.FeedActivityGroup

class FeedActivityGroupItem(data: FeedActivityGroup) : FeedItemWrapper<FeedActivityGroup>(data) {

    override fun isSameItem(new: DiffItem<*>) =
            (new as? FeedActivityGroupItem)?.let { value == it.value } ?: false

    override fun isSameContent(new: DiffItem<*>) =
            (new as? FeedActivityGroupItem)?.let { value?.groupKey == it.value?.groupKey } ?: false

}
