/*
 * Presents a paged event list for a DataFilter and shows that filter as a title and subtitle.
 * Setting filter calls setupFacebookLogin and restarts loader 123. That loader reads the current
 * filter and passes it through deliverLatestCache to showFilter on the view. A change of locality
 * from UserStore restarts the request. Each page is fetched and saved with the filter, and then
 * the schedule likes are followed for the logged user.
 */
package app.filter

import android.content.Context
import android.os.Bundle
import app.R
import app.event.view.SearchDetailView
import app.eventfilter.EventListFragment
import app.model.EventSummary
import app.util.TextFormats
import di.component.Injector as AppComponent
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiConsumer
import javax.inject.Inject
import net.zalrenia.core.domain.model.DataFilter
import net.zalrenia.core.domain.response.EventResponse
import storage.UserStore

class EventSearchFragment : EventListBasePresenter<SearchDetailView>() {

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var user: UserStore

    /**
     * Defaults to an empty DataFilter, so filterKey and cachedItems work before any argument is
     * applied.
     */
    var filter: DataFilter = DataFilter()
        set(value) {
            field = value
            setupFacebookLogin()
            restartLoader(123)
        }

    init {
        AppComponent.get().inject(this)
    }

    companion object Factory {

        fun newInstance(filter: DataFilter?) = EventListFragment().apply {
            arguments = Bundle().apply {
                putParcelable("query", filter)
            }
        }
    }

    private fun showFilter(view: SearchDetailView, filter: DataFilter) {
        val labels = TextFormats.getFilterLabelPair(context, filter)
        view.showTitleAndSubtitle(labels.first, labels.second)
    }

    override val filterKey: FilterKey
        get() = Pair(filter.toString(), 0L)

    override val cachedItems: Observable<List<EventSummary>>
        get() = repository.getFilteredEventsForQuery(filter)

    override fun getEmptyMessage(context: Context): CharSequence =
        context.getString(R.string.empty_events)

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)

        // Loader 123 is restarted whenever the filter changes
        registerLoader(123) {
            // The callable reads filter at subscription time, so each restart of loader 123
            // delivers the newest value; errors passed to split are only printed.
            Observable.fromCallable { filter }
                    .compose(deliverLatestCache())
                    .subscribe({ observable ->
                        observable.split(BiConsumer(this::showFilter), BiConsumer { _, u -> u.printStackTrace() })
                    }, ::logError)
        }
        addSubscription(user.localityObservable().subscribe({ restartRequest() }, Throwable::printStackTrace))
    }

    override fun restoreState(state: Bundle?, argument: Bundle?) {
        // When shouldSkipRestore is true the filter keeps its current value, and the setter, with
        // its loader restart, does not run.
        if (shouldSkipRestore(state)) return
        argument?.getParcelable<DataFilter>("query")?.let { filter = it }
    }

    override fun loadPageData(page: Int): Single<EventResponse> =
        repository.getFilteredEvents(filter, page)

    override fun buildRequest(events: EventResponse): Single<EventResponse> =
        repository.saveFilteredResponse(events, filter, page)
                .flatMap { repository.followScheduleLikes(events, user.getUserId()) }

}
