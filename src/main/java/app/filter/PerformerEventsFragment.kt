/*
 * Presents a paged list of a performer's events. restoreState reads the Parcelable performer
 * argument, and filterKey, cachedItems and loadPageData are all built from performer.id.
 */
package app.filter

import android.content.Context
import android.os.Bundle
import app.R
import app.event.view.EventDetailView
import app.eventfilter.ProfileListFragment
import app.model.EventSummary
import di.component.Injector as AppComponent
import io.reactivex.Observable
import io.reactivex.Single
import net.zalrenia.core.domain.model.Performer
import net.zalrenia.core.domain.response.EventResponse

class PerformerEventsFragment : EventListBasePresenter<EventDetailView>() {

    init {
        AppComponent.get().inject(this)
    }

    companion object Factory {

        fun newInstance(performer: Performer) = ProfileListFragment().apply {
            arguments = Bundle().apply {
                putParcelable("performer", performer)
            }
        }
    }

    /**
     * Because this is lateinit, reading filterKey, cachedItems or loadPageData before restoreState
     * assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var performer: Performer

    override val filterKey: FilterKey
        get() = Pair("VenueEvents", performer.id)

    override val cachedItems: Observable<List<EventSummary>>
        get() = repository.getEventSummaries(performer.id)

    override fun getEmptyMessage(context: Context): CharSequence =
        context.getString(R.string.empty_user_events)


    override fun restoreState(state: Bundle?, argument: Bundle?) {
        if (shouldSkipRestore(state)) return
        // A missing argument makes !! throw NullPointerException rather than leave performer
        // unset.
        performer = argument?.getParcelable<Performer>("performer")!!
        setupFacebookLogin()
    }

    override fun loadPageData(page: Int): Single<EventResponse> = repository.getPerformerEvents(performer.id, page)

}
