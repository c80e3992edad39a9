/*
 * Defines a member-less ActivityFeedItem type, identified solely by its class.
 */
package app.model

import net.zalrenia.core.domain.model.ActivityFeedItem

class ActivityFeedPlaceholder : ActivityFeedItem
