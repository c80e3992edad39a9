package app.model

import net.zalrenia.core.domain.model.ActivityFeedItem

/**
 * Header row on top of the activity feed; the adapter binds its action button to the header click.
 */
class FeedHeaderItem : ActivityFeedItem

/**
 * Placeholder row shown when the feed has no activities.
 */
class FeedEmptyItem : ActivityFeedItem

/**
 * Footer row added once the last page of the feed is loaded.
 */
class FeedEndItem : ActivityFeedItem
