/*
 * Defines a member-less ActivityFeedItem, told apart only by its class.
 */
package app.model

import net.zalrenia.core.domain.model.ActivityFeedItem

class ActivityFeedMarker : ActivityFeedItem
