package ui

import app.mvp.view.LoadableView
import net.zalrenia.core.domain.model.ActivityFeedItem
import net.zalrenia.core.domain.response.ActivityFeedResponse

/**
 * View of the activity feed: the paged feed list plus the dialogs and the login prompt that the
 * feed's like and auto-follow flows open.
 */
interface FeedView : LoadableView<ActivityFeedItem, ActivityFeedResponse> {

    /** A like failed for a reason the feed cannot explain. */
    fun showErrorDialog()

    /** A like was refused because the follow limit is reached. */
    fun showInfoDialog()

    /** A like needs a logged-in user. */
    fun openLoginToFollow()

    /** A like request finished; [isCityChanged] is true when the object is now liked. */
    fun showCityChangeDialog(isCityChanged: Boolean)

    /** Offers to follow the Facebook friends found for the user. */
    fun showFacebookAutoFollowDialog(venueName: String?, followedVenues: Int)
}
