/*
 * Drives the event detail screen: it loads an event with its performers, videos, venues, images,
 * follow state and schedules through the repository, picks a current schedule and pushes each
 * result to the attached ScheduleView. Loading starts in onIntent, whose event stream goes through
 * subscribeEvent. subscribeEvent registers restartable task 1 (images) and task 2 (follow state,
 * then schedules), and the first loaded event runs both through start. The choice of schedule
 * depends on state shared across calls: scheduleId, scheduleKey and innerSchedule come from the
 * intent, and hasMultipleVenues comes from the venue list. Picking a schedule loads its tickets
 * into a separately held subscription, while likes go through followRepository and the sale checks
 * read the current schedule and the repository flag.
 */
package app.event.schedule

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import app.core.EventRepository
import app.core.LikeService
import app.deeplink.IntentFactory
import app.event.view.ScheduleView
import app.model.EventSummary
import app.model.Range as GenericRange
import app.model.LikeState
import app.mvp.view.BaseView
import app.presenter.BasePresenter
import app.schedule.InnerEventListFragment
import io.reactivex.Observable
import io.reactivex.ObservableSource
import di.component.Injector as DiComponent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.Exceptions
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Consumer
import retrofit2.HttpException
import timber.log.Timber
import storage.SettingsStore
import ui.event.EventDetailWrapper
import net.zalrenia.app.feature.event.ui.activity.EventDetailActivity
import net.zalrenia.core.domain.exception.InvalidLoginException
import net.zalrenia.core.domain.exception.UserNotLoggedException
import net.zalrenia.core.domain.model.Event
import net.zalrenia.core.domain.model.Image
import net.zalrenia.core.domain.model.Like
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.model.SaleState
import net.zalrenia.core.domain.model.Schedule
import net.zalrenia.core.domain.model.Venue
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject

class EventSchedulePresenter : BasePresenter<ScheduleView>() {

    @Inject
    lateinit var repository: EventRepository
    @Inject
    lateinit var settings: SettingsStore
    @Inject
    lateinit var followRepository: LikeService

    /**
     * Backing value for eventId; 0 means no event id, and loadFollowState then passes null
     * instead.
     */
    private var currentEventId: Long = 0

    var eventId: Long
        get() = currentEventId
        set(eventId) {
            Timber.d("Id: " + eventId)
            // Setting the same id again does nothing; a different id clears the schedule and
            // reloads schedules through resetToEvent.
            if (eventId != currentEventId) {
                resetToEvent(eventId)
            }
        }

    var schedule: Schedule? = null
        set(schedule) {
            field = schedule
            // Keeps scheduleId in step with the schedule, so clearing the schedule resets
            // scheduleId to 0 and the next schedules result picks a schedule anew.
            this.scheduleId = if (schedule != null) schedule.id else 0
        }

    /**
     * Can also be set directly from the intent while schedule stays null; onSchedulesResult then
     * looks this id up in the loaded list.
     */
    private var scheduleId: Long = 0

    var event: EventDetailWrapper? = null
        private set

    /**
     * Holds only the tickets request from onScheduleSelected, outside addSubscription, so it can
     * be cancelled when another schedule is picked and again in onDestroy.
     */
    private var subscription: Disposable? = null
    /**
     * Schedule object passed in the intent arguments; only canBuyTickets reads it.
     */
    private var innerSchedule: Schedule? = null
    /**
     * Start time text from the intent, matched against schedule starts when several schedules
     * load.
     */
    private var scheduleKey: String? = null
    /**
     * Starts true and is replaced by each venues result in loadEventDetails; onSchedulesResult
     * uses it to choose how a schedule is selected.
     */
    private var hasMultipleVenues = true

    /**
     * Venue picked on the detail screen, kept here so it survives the view being recreated. Null
     * until a venue is picked.
     */
    var selectedVenueId: Long? = null
    /**
     * Lower and upper ticket lists of the picked schedule joined together; emptied whenever a new
     * schedule is picked.
     */
    var tickets: Collection<EventSummary> = emptyList()
        private set
    /**
     * Makes only the first loaded event start the image and schedule loaders; later emissions just
     * update event and price.
     */
    private var isFirstLoad = true

    /**
     * Fills the injected fields, which every loader reads, so this runs before any other call can
     * use them.
     */
    init {
        DiComponent.getInstance().inject(this)
    }

    // Clears the events error on the attached view
    private fun loadSchedules() {
        // The view from viewChain is cast to ScheduleView on the main thread; failures only reach
        // logError.
        addSubscription(
                viewChain(this)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<BaseView> {
                            override fun accept(view: BaseView) {
                                resetView(view as ScheduleView)
                            }

                            private fun resetView(view: ScheduleView) {
                                view.showEventsError(null)
                            }
                        }, Consumer<Throwable> { this.logError(it) })
        )
    }


    private fun handleEventError(view: ScheduleView, error: Throwable) {
        val httpError = error as? HttpException

        // A 304 is not printed; any other HTTP code and any non-HTTP error is.
        if (httpError == null || httpError.code() != 304) {
            error.printStackTrace()
        }

        // Only non-HTTP errors and 5xx codes reach the view: 503 is printed and shown, 404 is
        // printed but not shown, and 304 is neither.
        if (httpError == null || httpError.code() / 100 == 5) {
            view.showLoadError(error)
        }
    }

    private fun printError(view: ScheduleView, throwable: Throwable) {
        throwable.printStackTrace()
    }

    private fun handleLikeError(view: ScheduleView, error: Throwable) {
        if (error is InvalidLoginException) {
            view.hideProgress()
        } else if (error is UserNotLoggedException) {
            view.showLoading()
        } else {
            view.hideSchedules()
        }
    }

    /**
     * Loads the event by id and feeds it into the same detail pipeline that loadEvent uses.
     */
    private fun onEventById(id: Long) {
        val event = repository!!.getEvent(id)
        subscribeEvent(event)
    }

    private fun showLikeResult(view: ScheduleView, schedule: Schedule, isLiked: Boolean) {
        view.showSchedule(schedule, isLiked)
    }

    private fun showError(view: ScheduleView, error: Throwable) {
        Timber.e(error)
        view.showEventsError(error)
    }

    /**
     * Null is ignored, and dispose is called only when d.isDisposed is false.
     */
    override fun disposeSafe(d: Disposable?) {
        if (d != null && !d.isDisposed) {
            d.dispose()
        }
    }

    fun onScheduleSelected(schedule: Schedule) {
        // The previous tickets request is dropped first, so an older schedule's result cannot
        // replace tickets, and the older schedule's tickets are cleared.
        disposeSafe(subscription)
        tickets = emptyList()
        // Reruns restartable 1, the image loader registered in subscribeEvent.
        start(1)
        // TextUtils.isEmpty is true for null as well as for empty text, so such a schedule only
        // clears the events error and its tickets stay empty.
        if (TextUtils.isEmpty(schedule.innerSchedules)) {
            loadSchedules()
        } else if (schedule.innerSchedules != null) {
            // The result is split per view: ranges go to onTicketsLoaded and errors to showError,
            // while errors outside the delivery are only logged.
            subscription = repository.getInnerScheduleEventsFor(schedule.innerSchedules!!)
                    .compose(observableMain())
                    .compose(mainScheduler())
                    .subscribe(
                            { delivery ->
                                delivery.split(
                                        BiConsumer<ScheduleView, GenericRange<List<EventSummary>>> { view, schedules -> onTicketsLoaded(view, schedules) },
                                        BiConsumer<ScheduleView, Throwable> { view, throwable -> showError(view, throwable) })
                            },
                            { Timber.e(it) })
        } else {
            repository!!.hasActiveSale = false
        }
    }


    override fun attachView(view: ScheduleView) {
        super.attachView(view)
        // Each attach reruns restartable 2, so follow state and schedules are fetched again for
        // the new view.
        start(2)
    }

    private fun onLikeError(e: Throwable) {
        e.printStackTrace()
        addSubscription(viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<BaseView> { view -> handleLikeError(view as ScheduleView, e) }, Consumer<Throwable> { this.logError(it) })
        )
    }

    private fun onLikeSuccess(schedule: Schedule) {
        addSubscription(viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<BaseView> {
                    override fun accept(view: BaseView) {
                        onLikeResult(view as ScheduleView)
                    }

                    private fun onLikeResult(view: ScheduleView) {
                        // The view gets the negation of schedule.isLiked, since this method leaves
                        // the schedule object as it was: a schedule with isLiked false is shown as
                        // liked after a successful request.
                        showLikeResult(view, schedule, !schedule.isLiked)
                    }
                }, Consumer<Throwable> { this.logError(it) })
        )
    }

    /**
     * The Disposable returned by subscribe is not kept, which the lint suppression covers; the
     * Like result is replaced by the same schedule for onLikeSuccess.
     */
    @SuppressLint("CheckResult")
    private fun toggleLike(schedule: Schedule) {
        // Sends the opposite of the current state: true when isLiked is false, and false when it
        // is true.
        val like = !schedule.isLiked

        followRepository.setLike(ObjectType.SCHEDULE, schedule.id, LikeState.fromBoolean(like))
                .compose(singleMain())
                .map { _: Like -> schedule }
                .subscribe({ this.onLikeSuccess(it) }, { this.onLikeError(it) })
    }

    private fun onSchedulesResult(view: ScheduleView, schedules: List<Schedule>) {
        // && binds tighter than ||. A single venue with no scheduleId, or several venues with an
        // eventId above 0, go to selectFirstSchedule; a single venue with scheduleId 7 selects
        // schedule 7; several venues with eventId 0 select nothing. The list is shown in every
        // case.
        if (!hasMultipleVenues && scheduleId == 0L || hasMultipleVenues && eventId > 0L) {
            selectFirstSchedule(schedules)

        } else if (!hasMultipleVenues && scheduleId > 0) {

            selectScheduleById(schedules, scheduleId)
        }
        view.showSchedules(schedules)
    }

    /**
     * Only logged; the view is left unchanged.
     */
    private fun onSchedulesError(view: ScheduleView, error: Throwable) {
        Timber.e(error, "Schedules cannot be loaded")
    }

    private fun selectFirstSchedule(schedules: List<Schedule>) {
        // Date matching runs only when no schedule is chosen and there are at least two schedules;
        // a single schedule is taken directly below.
        if (scheduleId == 0L && schedules.size > 1) {
            selectByStartDate(schedules, scheduleKey)

        }

        // A value of 0 here means no date matched, so the first schedule is taken; an empty list
        // makes first() throw NoSuchElementException.
        if (scheduleId == 0L) {
            schedule = schedules.first()
            scheduleId = schedule!!.id
        }
    }

    private fun selectScheduleById(schedules: List<Schedule>, itemId: Long) {
        // first with a predicate throws NoSuchElementException when no schedule has this id.
        schedule = schedules.first{it.id == itemId}
    }

    private fun selectByStartDate(schedules: List<Schedule>, key: String?) {
        // A null or empty key leaves the selection unchanged.
        if (TextUtils.isEmpty(key)) {
            return
        }
        // The key is parsed in the device's default locale and time zone, and a schedule matches
        // only when its start equals the parsed value.
        val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        try {
            val date = df.parse(key)
            for (schedule in schedules) {
                if (schedule.start == date) {
                    scheduleId = schedule.id
                    this.schedule = schedule
                    return
                }
            }
        } catch (e: ParseException) {
            // Unparseable text is printed and no schedule is selected.
            e.printStackTrace()
        }

    }

    private fun onEventLoaded(view: ScheduleView, result: EventDetailWrapper) {
        event = result
        view.showPrice(result)

        // The event is stored before the loaders start because both read event?.event: the images
        // request uses its id, and the follow state request passes it to the repository.
        if (isFirstLoad) {
            isFirstLoad = false
            refreshSchedules()
            start(1)
        }
    }

    private fun showImages(view: ScheduleView, images: List<Image>) {
        view.showImages(images)
    }

    private fun onTicketsLoaded(view: ScheduleView, schedules: GenericRange<List<EventSummary>>) {
        // Lower comes before upper, so lower [a, b] and upper [c] give tickets [a, b, c], while
        // the view gets upper first: showFilteredEvents([c], [a, b]).
        tickets = listOf(schedules.lower, schedules.upper).flatten()
        view.showFilteredEvents(schedules.upper, schedules.lower)
    }

    private fun refreshSchedules() {
        start(2)
    }

    private fun loadEvent(eventId: Long) {
        // Called from onIntent with scheduleId, then goes through the same pipeline as
        // onEventById.
        val event = repository!!.getEventWithCategories(eventId)
        subscribeEvent(event)
    }

    private fun loadEventDetails(event: Event): ObservableSource<EventDetailWrapper> {

        val performers = repository!!.getPerformers(event.performers)
        val event1 = Observable.just<Event>(event)
        val videos = repository!!.getEventVideos(event.id)
        val venues = repository!!.getEventVenues(event.id)
        // combineLatest waits until every source has emitted and emits again whenever any source
        // emits later; a source that completes without emitting ends it with no result.
        // hasMultipleVenues is set before the wrapper reaches onEventLoaded, so the schedule
        // selection that follows sees the current venue count.
        return Observable.combineLatest(event1, performers, videos, venues) { ev, performers, videos, venues ->
            hasMultipleVenues = venues.size > 1

            EventDetailWrapper(ev, venues, performers, videos)
        }
    }

    private fun subscribeEvent(p: Observable<Event>) {
        // Registers ids 1 and 2, which the start(1) and start(2) calls in this class refer to;
        // each call to subscribeEvent registers them again.
        restartable(1) {
            loadRelatedEvents()
        }
        restartable(2) {
            loadFollowState()
        }
        // flatMap starts a details load for each emitted event; results are split per view into
        // onEventLoaded or handleEventError.
        addSubscription(p
                .flatMap { event -> loadEventDetails(event) }
                .compose(observableMain())
                .compose(mainScheduler())
                .subscribe(
                        { delivery ->
                            delivery.split(
                                    BiConsumer<ScheduleView, EventDetailWrapper> { view, result -> onEventLoaded(view, result) },
                                    BiConsumer<ScheduleView, Throwable> { view, error -> handleEventError(view, error) })
                        },
                        { this.logError(it) })
        )
    }

    private fun loadRelatedEvents(): Disposable {
        // The event id is null until an event has loaded, and innerSchedules comes from the
        // current schedule field, which may still be null.
        return repository!!.getEventImages(event?.event?.id, schedule?.innerSchedules, 20)
                .compose(observableMain())
                .compose(mainScheduler())
                .subscribe(
                        { delivery ->
                            delivery.split(
                                    BiConsumer<ScheduleView, List<Image>> { view, images -> showImages(view, images) },
                                    BiConsumer<ScheduleView, Throwable> { view, throwable -> printError(view, throwable) })
                        },
                        { Timber.e(it) })
    }

    private fun loadFollowState(): Disposable {
        // Both arguments are read once when the task starts and reused for the schedules request;
        // an eventId of 0 is sent as null.
        val fixedEvent = event?.event
        val fixedId = if (eventId > 0) eventId else null
        return repository!!.followEvent(fixedEvent, fixedId)
                .onErrorReturn { error ->
                    val httpException = error as? HttpException
                    // 304 is the one HTTP code answered with a plain value instead of going to
                    // Exceptions.propagate, and schedules are fetched afterwards.
                    if (httpException != null && httpException.code() == 304) {
                        1
                    } else {
                        Exceptions.propagate(error)
                    }
                }
                .flatMapObservable { repository!!.getEventSchedules(fixedEvent, fixedId) }
                .compose(observableMain())
                .compose(mainScheduler())
                .subscribe(
                        { delivery ->
                            delivery.split(
                                    BiConsumer<ScheduleView, List<Schedule>> { view, schedules -> onSchedulesResult(view, schedules) },
                                    BiConsumer<ScheduleView, Throwable> { view, throwable -> onSchedulesError(view, throwable) })
                        },
                        { this.logError(it) })
    }

    /**
     * True only when the schedule is sold out and no ticket is active: a sold-out schedule with
     * empty tickets gives true, while tickets [SOLD_OUT, ACTIVE] give false.
     */
    fun isSoldOutWithActiveItem(): Boolean {
        return schedule?.saleState == SaleState.SOLD_OUT
                && tickets.map { it.saleState }.firstOrNull { it == SaleState.ACTIVE } == null
    }

    fun getVenueIntent(context: Context, venue: Venue?): Intent? {
        return if (venue != null)
            IntentFactory.venueItemIntent(context, venue.id)
        else
            null
    }

    /**
     * Reads the same setting that setNotifications writes.
     */
    fun isEnabled() = settings.isLikeInfoDialog()

    fun resetToEvent(eventId: Long) {
        // Sets the id even when it is unchanged, unlike the eventId setter; clearing schedule
        // resets scheduleId to 0 before schedules reload.
        currentEventId = eventId
        schedule = null
        refreshSchedules()
    }

    /**
     * Handles web content directed to this activity
     * @param activity current activity - self
     * @param intent received intent
     * @param savedInstanceState instance state
     */
    fun onIntent(activity: Activity, intent: Intent, savedInstanceState: Bundle?) {
        //Reads the item id from the URL query
        var id: Long
        val data = intent.data
        val segment = data?.getQueryParameter("itemId")

        // A missing or non-numeric itemId gives 0.
        id = segment?.toLongOrNull() ?: 0

        val extras = intent.extras

        val args = extras?.getBundle("data")

        if (args != null && args.containsKey("schedule")) {
            val schedule = args.get("schedule")

            // The value's type decides its meaning: a Long is a schedule id, a String is a start
            // time for date matching, and a Schedule is kept for canBuyTickets; other types are
            // ignored.
            if (schedule is Long) {
                // Set without the schedule setter, so schedule stays null until onSchedulesResult
                // selects one.
                scheduleId = schedule
            } else if (schedule is String) {
                scheduleKey = schedule
            } else if (schedule is Schedule) {
                innerSchedule = schedule
            }
        }

        if (!shouldSkipRestore(savedInstanceState)) {
            repository!!.resetInitial()
            //Initial loading
            if (id > 0) {
                subscribeRequest(repository!!.sendEvent(id))
                onEventById(id)
            } else if (scheduleId > 0) {
                loadEvent(scheduleId)
            }
            // Analytics run on every intent that is not skipped, even when nothing was loaded; a
            // missing itemId is reported as "0".
            openEventDetail(activity, id)
        }
    }

    private fun openEventDetail(activity: Activity, id: Long) {
        repository!!.getAnalytics().trackScreenView(EventDetailActivity::class.java)
        repository!!.getAnalytics().trackUserVisit(activity, "EventDetail", id.toString(), 0)
        repository!!.getAnalytics().trackSource("event")
    }

    fun canBuyTickets(): Boolean {
        // Needs a schedule, and then any one of these: its own sale that is enabled, an active
        // sale in the repository, or a sale on the intent's inner schedule. A schedule without a
        // sale gives true while hasActiveSale is true.
        return schedule != null
                && (schedule!!.getHasSale() && schedule!!.isSaleEnabled
                || repository!!.hasActiveSale
                || innerSchedule != null && innerSchedule!!.getHasSale())
    }

    fun hasSale(): Boolean {
        // Unlike canBuyTickets, hasActiveSale alone gives true even with no schedule, and the sale
        // must be above 0 instead of passing getHasSale.
        return schedule != null && schedule!!.sale > 0 && schedule!!.isSaleEnabled || repository!!.hasActiveSale
    }

    override fun onDestroy() {
        super.onDestroy()
        // The tickets request is outside addSubscription, so it is disposed here.
        disposeSafe(subscription)
    }

    fun like(schedule: Schedule?) {
        if (schedule != null) {
            toggleLike(schedule)
        }
    }

    fun createScheduleIntent(context: Context, schedule: Schedule?): Intent? {
        if (schedule != null) {
            // event!!.event!! throws NullPointerException if no event has loaded; the new Event
            // carries only the given schedule.
            val event = Event(event!!.event!!)
            event.schedules = listOf(schedule)
            return IntentFactory.typedContentIntent(context, ObjectType.SCHEDULE, event)
        }
        return null
    }

    fun getEventIntent(context: Context?, id: Long): Intent? {
        return if (context == null)
            null
        else
            IntentFactory.scheduledItemIntent(context, id)
    }

    fun setNotifications(notifications: Boolean) {
        settings.setLikeInfoDialog(notifications)
    }

    fun buildArguments(currentSchedule: Schedule): Bundle {
        // The event id is null until an event has loaded.
        return InnerEventListFragment.createArguments(event?.event?.id, currentSchedule)
    }

    companion object
}
