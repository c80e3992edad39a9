/*
 * Loadable venue list view that also shows one venue's header, flags and details, and its favorite
 * state.
 */
package venue3

import app.mvp.view.LoadableView
import net.zalrenia.core.domain.model.Venue
import net.zalrenia.core.domain.response.VenueModelResponse

interface VenueDataView : LoadableView<Venue, VenueModelResponse> {
    fun showVenueHeader(venue: Venue)

    fun onFavoriteStateChanged(state: Boolean)

    fun showVenueFlags(venue: Venue, visible: Boolean)

    fun showVenueDetails(venue: Venue)
}
