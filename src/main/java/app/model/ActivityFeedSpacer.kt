/*
 * Defines another member-less ActivityFeedItem, distinguished only by its class.
 */
package app.model

import net.zalrenia.core.domain.model.ActivityFeedItem

class ActivityFeedSpacer : ActivityFeedItem
