/*
 * Presents a paged event list driven by an EventQuery. restoreState pulls the query from the
 * arguments, and its setter rejects null and calls setupFacebookLogin. The base presenter then
 * uses filterKey, cachedItems, loadPageData and buildRequest, all keyed on that query. Each
 * fetched page is saved against the query and page number before the schedule likes are followed
 * for the current user.
 */
package app.filter

import android.content.Context
import android.os.Bundle
import app.R
import app.event.view.EventDetailView
import app.eventfilter.SearchQueryFragment
import app.model.EventSummary
import di.component.Injector as AppComponent
import io.reactivex.Observable
import io.reactivex.Single
import net.zalrenia.core.domain.model.EventQuery
import net.zalrenia.core.domain.response.EventResponse

class EventQueryFragment : EventListBasePresenter<EventDetailView>() {

    init {
        AppComponent.get().inject(this)
    }

    companion object Factory {

        fun newInstance(queryList: EventQuery?) = SearchQueryFragment().apply {
            arguments = Bundle().apply {
                putParcelable("queryList", queryList)
            }
        }
    }

    var query : EventQuery? = null
        set(value) {
            // Assigning null throws IllegalStateException, so once set the query stays non-null
            // for the !! uses below.
            checkNotNull(value) { "Query must be set" }
            field = value
            setupFacebookLogin()
        }

    override val filterKey: FilterKey
        get() = Pair(query.toString(), 0L)

    override val cachedItems: Observable<List<EventSummary>>
        get() = repository.getEventsByFilter(query)

    /**
     * A query tagged FOR_ME gets its own empty text; any other tag, or a null query, gets the
     * generic one.
     */
    override fun getEmptyMessage(context: Context): CharSequence =
        if ("FOR_ME" == query?.tag) context.getString(R.string.empty_app_events)
        else context.getString(R.string.empty_events)


    override fun restoreState(state: Bundle?, argument: Bundle?) {
        argument?.getParcelable<EventQuery>("queryList")?.let { query = it }
    }

    override fun loadPageData(page: Int): Single<EventResponse> {
        checkNotNull(query) { "Query must be set" }
        return repository.getEventsByQuery(query!!, page)
    }

    override fun buildRequest(events: EventResponse): Single<EventResponse> {
        return repository.saveQueryResponse(events, query!!, page).flatMap {
            repository.followScheduleLikes(events, repository.getUser().getUserId())
        }
    }
}
