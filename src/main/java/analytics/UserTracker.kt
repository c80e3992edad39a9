/*
 * Declares attaching a user to tracking; AnalyticsTracker2 sets the user's id.
 */
package analytics

import net.zalrenia.core.domain.model.User

interface UserTracker {
    fun trackUser(user: User)
}
