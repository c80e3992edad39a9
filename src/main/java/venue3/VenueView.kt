/*
 * View for a single venue that shows it, its images and its status, or a loading, empty or error
 * state.
 */
package venue3

import app.mvp.view.BaseView
import net.zalrenia.core.domain.model.Image
import net.zalrenia.core.domain.model.Venue

interface VenueView : BaseView {

    fun showVenue(venue: Venue)

    fun showVenueError(throwable: Throwable?)

    fun showImages(images: List<Image>)

    fun showEmptyVenue()

    fun showVenueStatus(venue: Venue, visible: Boolean)

    fun showVenueLoading()

}
