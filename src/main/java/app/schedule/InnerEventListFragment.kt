/*
 * Presenter, despite its name, that shows the events of a selected schedule's inner schedules.
 * loadSchedule reads the schedule from arguments built by createArguments and asks EventRepository
 * for those inner schedules on sale. Each delivery is split into showing the events or showing an
 * empty state on the view, and each load that goes ahead also records two analytics events.
 */
package app.schedule

import android.app.Activity
import android.os.Bundle
import app.core.EventRepository
import app.event.view.EventListView
import app.eventfilter.EventsFragment
import app.model.EventSummary
import app.presenter.BasePresenter
import di.component.Injector as ComponentProvider
import javax.inject.Inject
import io.reactivex.functions.BiConsumer
import nucleus5.presenter.delivery.Delivery
import net.zalrenia.core.domain.model.Schedule

/**
 * presenter for list of events of the inner schedules of the selected schedule
 */
class InnerEventListFragment : BasePresenter<EventListView>() {

    @Inject lateinit var repository: EventRepository
    private var selectedSchedule: Schedule? = null

    init {
        // Fills the @Inject repository at construction, so it is set before loadSchedule can use
        // it.
        ComponentProvider.component.inject(this)
    }
    companion object Factory {
        fun createArguments(parentId: Long?, schedule: Schedule): Bundle {
            val args = Bundle()
            args.putParcelable("arg_schedule_selection", schedule)
            // A null parentId is stored as 0; loadSchedule does not read this key.
            args.putLong("arg_parent_event", parentId ?: 0L)
            return args
        }
    }

    private fun subscribeToSchedules(current: Delivery<EventListView, List<EventSummary>>) {
        // Sends each delivery to onSchedulesLoaded on success or onLoadError on failure, together
        // with the delivered view.
        current.split(BiConsumer<EventListView, List<EventSummary>> { view, events ->
            onSchedulesLoaded(view, events)
        },
                BiConsumer<EventListView, Throwable> { view, throwable ->
                    onLoadError(view, throwable)
                }
        )
    }

    private fun onLoadError(view: EventListView, throwable: Throwable) {
        throwable.printStackTrace()
        // Any load error ends in the empty state, with no retry.
        view.showEmptyState()
    }

    private fun onSchedulesLoaded(view: EventListView, events: List<EventSummary>) {
        view.showEvents(events)
    }

    fun loadSchedule(arguments: Bundle?, savedInstanceState: Bundle?, activity: Activity){
        // When restored with saved state, nothing is subscribed or tracked again.
        if (savedInstanceState != null && isRestored) return
        // Without a schedule argument nothing loads and no analytics are sent.
        val schedule = arguments?.getParcelable<Schedule>("arg_schedule_selection") ?: return

        selectedSchedule = schedule
        addSubscription(repository.getSchedulesOnSale(selectedSchedule?.innerSchedules!!)
                .compose(observableMain())
                .compose(defaultTransformer())
                .subscribe({ this.subscribeToSchedules(it) }, { this.logError(it) } ))

        // Both analytics calls run on every load that passes the two early returns.
        repository.getAnalytics().trackScreenView(EventsFragment::class.java)
        repository.getAnalytics().trackUserVisit(activity, "Shopping", "InnerEventList", 0L)
    }
}
