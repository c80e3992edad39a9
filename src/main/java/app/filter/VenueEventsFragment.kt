/*
 * Presents a paged list of a venue's events and uses the no-past-events empty text. restoreState
 * reads the Venue argument. filterKey pairs a fixed label with venue.id, so each venue gets its
 * own cache key, while cachedItems reads past events for that id.
 */
package app.filter

import android.content.Context
import android.os.Bundle
import app.R
import app.event.view.EventDetailView
import app.eventfilter.ListNameFragment
import app.model.EventSummary
import di.component.Injector as AppComponent
import io.reactivex.Observable
import io.reactivex.Single
import net.zalrenia.core.domain.model.Venue
import net.zalrenia.core.domain.response.EventResponse

class VenueEventsFragment : EventListBasePresenter<EventDetailView>() {

    init {
        AppComponent.get().inject(this)
    }

    companion object Factory {

        fun newInstance(venue: Venue) = ListNameFragment().apply {
            arguments = Bundle().apply {
                putParcelable("venue", venue)
            }
        }
    }

    lateinit var venue: Venue

    override val filterKey: FilterKey
        get() = Pair("VenueEvents", venue.id)

    override val cachedItems: Observable<List<EventSummary>>
        get() = repository.getPastEvents(venue.id)

    override fun getEmptyMessage(context: Context): CharSequence =
        context.getString(R.string.no_past_events)

    override fun restoreState(state: Bundle?, argument: Bundle?) {
        if (shouldSkipRestore(state)) return
        // !! throws NullPointerException when the venue argument is absent, so this fragment
        // cannot start without one.
        venue = argument?.getParcelable<Venue>("venue")!!
        setupFacebookLogin()
    }

    override fun loadPageData(page: Int): Single<EventResponse> = repository.getVenueEvents(venue.id, page)

}
