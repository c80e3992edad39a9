/*
 * Sealed base for feed rows, each wrapping one activity feed item.
 */
package app.feed

import app.diff.ObjectItem
import net.zalrenia.core.domain.model.ActivityFeedItem

sealed class FeedItemWrapper<T : ActivityFeedItem>(item: T) : ObjectItem<T>(item)
