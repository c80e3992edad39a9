/*
 * Serves events, schedules, venues, images and likes as Rx streams by combining local DAO queries,
 * two network APIs and the user store. Network fetches pass through NotModifiedTransformer, and
 * several are written to the database, so DAO streams watching those rows emit again. getEvent and
 * getEventWithCategories watch a stored event and, on the first emission after a reset, start one
 * network load through the shared `initial` flag. They then trim ended schedules, render the event
 * text and attach categories. getInnerScheduleEventsFor also updates `hasActiveSale` as a side
 * effect, and every date sent to the API goes through the one shared `dateFormat`.
 */
package app.core

import android.text.TextUtils

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

import app.util.ListUtils
import app.util.RxSchedulers

import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.TimeUnit

import markup.HtmlFormatter

import api2.RemoteApi as ObjectApi

import net.zalrenia.core.domain.model.Category
import net.zalrenia.core.domain.model.City
import net.zalrenia.core.domain.model.DataFilter
import net.zalrenia.core.domain.model.Event
import net.zalrenia.core.domain.model.EventDaos
import net.zalrenia.core.domain.model.EventQuery
import net.zalrenia.core.domain.model.Image
import net.zalrenia.core.domain.model.Interactors
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.model.Performer
import net.zalrenia.core.domain.model.SaleState
import net.zalrenia.core.domain.model.Schedule
import net.zalrenia.core.domain.model.Venue
import net.zalrenia.core.domain.model.Video
import net.zalrenia.core.domain.response.EventResponse
import net.zalrenia.core.domain.response.LikeResponse
import net.zalrenia.core.domain.response.model.LikeItem

import analytics.AnalyticsTracker

import app.model.Range as GenericRange
import app.model.EventSummary

import api2.EventApi

import logging.Logger

import transformers.NotModifiedTransformer

import markup.MarkupOptions

import markup.MarkupWriter

import storage.UserStore

/**
 * The database, API layer and user store are all reached through `interactors`, and the typed
 * queries through `daos`.
 */
class EventRepository(private val analytics: AnalyticsTracker,
                      private val eventApi: EventApi,
                      private val api: ObjectApi,
                      private val interactors: Interactors,
                      private val daos: EventDaos) {

    private val specialEventIds = setOf(3747759L, 274504L, 1543733L, 1870579L)

    /**
     * Gate for loadEventOnce: true at construction and after resetInitial, and cleared by the next
     * loadEventOnce call. This allows one network load per reset across every event stream of this
     * instance.
     */
    private var initial = true
    /**
     * Formats dates as year-month-day in the default locale. It is shared by every call that puts
     * a date into an API request.
     */
    private val dateFormat = SimpleDateFormat("yyy-MM-dd", Locale.getDefault())
    /**
     * Stays false until getInnerScheduleEventsFor emits, then holds the result for the most recent
     * list.
     */
    var hasActiveSale = false

    fun saveEventResponse(response: EventResponse): Single<EventResponse> {
        return interactors.db.saveObjectList(response)
    }

    /**
     * Each event with a non-empty innerScheduleIds starts its own fetch-and-save subscription. The
     * caller does not wait for it, so the response can reach the caller before the inner events
     * are stored. Failures are only logged.
     */
    private fun loadInnerEvents(response: EventResponse) {
        response.events
                .filter { it.innerScheduleIds != null && !it.innerScheduleIds!!.isEmpty() }
                .forEach {
                    getInnerEvents(it.id)
                            .flatMap(interactors.db::saveObjectList)
                            .compose(RxSchedulers.singleComputationTransformer())
                            .subscribe({ }, { Logger.d(it) })
                }
    }

    /**
     * A null price counts as 0, so the price must be above zero and the sale state ACTIVE. An
     * empty list gives false.
     */
    private fun updateHasActiveSale(list: List<EventSummary>) {
        hasActiveSale = list.any {
            s ->
            (s.price ?: 0L) > 0L && s.saleState == SaleState.ACTIVE
        }
    }

    /**
     * Emits the event from the DAO stream and drops the loaded value, so the network load only
     * delays the emission.
     */
    private fun keepEvent(e: Event, it: Any): Event {
        return e
    }

    /**
     * Schedules are replaced only if at least one is still running. With three schedules of which
     * two ended, one stays; if all three ended, all three are kept, and a null list stays null.
     */
    private fun removeEndedSchedules(event: Event) {
        val filtered = event.schedules?.filter { !it.isEnded }
        if (filtered != null && filtered.isNotEmpty()) {
            event.schedules = filtered
        }
    }

    fun getEventCategories(eventId: Long): Observable<List<Category>> {
        return daos.eventInCategoryDao.findCategoriesByObject(eventId)
    }

    /**
     * Null or empty text leaves formattedText unchanged. Otherwise the text is parsed as HTML and
     * the writer output is stored.
     */
    private fun formatEventText(event: Event) {
        if (!TextUtils.isEmpty(event.text)) {
            val formatter: HtmlFormatter = HtmlFormatter(MarkupOptions())
            val sw = StringWriter()
            val writer = MarkupWriter(sw)
            writer.setPrettyPrint(false)
            formatter.setWriter(writer)
            formatter.parse(event.text)
            event.formattedText = sw.toString()
        }
    }

    private fun attachCategories(e: Event, list: List<Category>): Event {
        e.categories = list
        return e
    }

    /**
     * fallbackId and excludeId become loadEventOnce's eventId and performerId. Every emitted event
     * waits on loadEventOnce, which after the first call returns at once. Events with an id of 0
     * or below are dropped, and the later steps modify the emitted object in place.
     */
    private fun getEventWithJoins(eventId: Observable<Event>, fallbackId: Long = 0, excludeId: Long = 0): Observable<Event> {
        return eventId.flatMapSingle { event -> loadEventOnce(fallbackId, excludeId).map { keepEvent(event, it) } }
                .filter { it.id > 0 }
                .doOnNext { removeEndedSchedules(it) }
                .doOnNext {
                    formatEventText(it)
                }
                // The categories are looked up with each emitted event's own id
                .switchMap { event ->
                    getEventCategories(event.id).map { list ->
                        attachCategories(event, list)
                    }
                }

    }

    /**
     * The id goes in as fallbackId, so the first load after a reset fetches dated performer events
     * for this id.
     */
    fun getEvent(eventId: Long): Observable<Event> {
        return getEventWithJoins(daos.eventDao.observeEvent(eventId), eventId)
    }

    /**
     * The id goes in as excludeId with fallbackId 0, so the first load after a reset fetches dated
     * venue events for this id.
     */
    fun getEventWithCategories(eventId: Long): Observable<Event> {
        return getEventWithJoins(daos.eventDao.observeDistinctEvent(eventId), 0, eventId)
    }

    /**
     * The response is saved before inner events are requested, so those loads start only after a
     * successful save.
     */
    private fun processEventSingle(single: Single<EventResponse>): Single<EventResponse> {
        return single.flatMap { interactors.db.saveObjectList(it) }
                .doOnSuccess { loadInnerEvents(it) }
    }

    /**
     * The date is today's date. useOffset selects the offset endpoint, and the result is saved
     * through processEventSingle.
     */
    private fun fetchDatedVenueEvents(venueId: Long, useOffset: Boolean = false): Single<EventResponse> {
        val date = dateFormat.format(Date())
        val api = when (useOffset) {
            true -> eventApi.getVenueEventsWithOffset(venueId, date, false)
            false -> eventApi.getVenueEventsFrom(venueId, date, false)
        }
        return processEventSingle(api.compose(NotModifiedTransformer()))
    }

    /**
     * Same flow as fetchDatedVenueEvents, using the performer endpoints.
     */
    private fun fetchDatedPerformerEvents(performerId: Long, useOffset: Boolean = false): Single<EventResponse> {
        specialEventIds.contains(performerId)
        val date = dateFormat.format(Date())
        val api = when (useOffset) {
            true -> eventApi.getPerformerEventsWithOffset(performerId, date, false)
            false -> eventApi.getPerformerEventsFrom(performerId, date, false)
        }
        return processEventSingle(api.compose(NotModifiedTransformer()))
    }

    /**
     * Unlike the dated fetches, this returns the network response without saving it.
     */
    fun getPerformerEvents(performerId: Long, value: Int): Single<EventResponse> {
        return eventApi.getEventsForPerformer(performerId, value)
                .compose(NotModifiedTransformer())
    }

    fun getVenueEvents(venueId: Long, value: Int): Single<EventResponse> {
        return eventApi.getEventsForVenue(venueId, value)
                .compose(NotModifiedTransformer())
    }

    /**
     * A null event gives an empty stream that completes without emitting. The query with the flag
     * true runs first; whenever it emits an empty list, the stream switches to the same query with
     * the flag false.
     */
    fun getEventSchedules(event: Event?, eventId: Long?): Observable<List<Schedule>> {
        event ?: return Observable.empty()
        return daos.scheduleDao.getSchedulesByEvent(event.id, getUser().getUserId(), eventId, true)
                .switchMap {
                    if (it.isEmpty()) {
                        daos.scheduleDao.getSchedulesByEvent(event.id, getUser().getUserId(), eventId, false)
                    } else {
                        Observable.just<List<Schedule>>(it)
                    }
                }
    }

    fun getUserEvents(userId: Int, eventId: Long, before: Boolean): Single<EventResponse> {
        // eventId is passed on only when it differs from the current user id: with user id 7,
        // eventId 7 sends null and eventId 9 sends 9.
        val user = eventId.takeIf { getUser().getUserId() != it }
        val api = when (before) {
            true -> {
                // For past events the range runs from today back five years. minDate is a separate
                // Date taken before the calendar is moved, so it keeps today's date.
                val today = Calendar.getInstance()
                val minDate = today.time
                today.add(Calendar.YEAR, -5)

                eventApi.getPastUserEvents(userId, dateFormat.format(minDate), dateFormat.format(today.time), user)
            }
            false -> eventApi.getUserEvents(userId, user)
        }
        return api.compose(NotModifiedTransformer())
    }

    /**
     * A null list gives a single empty list. Otherwise the ids are spread as varargs into the DAO
     * query.
     */
    fun getPerformers(followedPerformers: List<Long>?): Observable<List<Performer>> {
        return followedPerformers?.let {
            daos.performerDao.findPerformersInCategory(getUser().getUserId(), *it.toTypedArray())
        } ?: Observable.just(emptyList())
    }

    fun getEventVenues(eventId: Long): Observable<List<Venue>> {
        return daos.venueDao.findVenuesByEvent(eventId).map { sortVenuesByLocality(it) }
    }

    /**
     * Groups venues by locality in first-seen order and puts the user's own locality first. With
     * venues A(x), B(y), C(x) and user locality y, the result is B, A, C.
     */
    private fun sortVenuesByLocality(venues: List<Venue>): List<Venue> {
        val result = ArrayList<Venue>()
        val locality = getUser().getLocality()
        val localities = LinkedHashMap<String?, ArrayList<Venue>>()
        venues.forEach {
            val lastList = localities.getOrPut(it.locality?.enumString) { ArrayList() }
            lastList.add(it)
        }

        // First add location matching current user
        localities[locality]?.let { result.addAll(it) }

        // Then the remaining localities in their original order
        val sortedKeys = localities.keys.toMutableSet()
        sortedKeys.remove(locality)
        val sortedVenues = sortedKeys.mapNotNull { localities[it] }
        sortedVenues.forEach { result.addAll(it) }

        return result
    }

    fun getEventVideos(eventId: Long): Observable<List<Video>> {
        return daos.eventVideoDao.getVideos(eventId)
    }

    /**
     * A null query gives every event. Otherwise the query's filter is applied for the current
     * user.
     */
    fun getEventsByFilter(eventQuery: EventQuery?): Observable<List<EventSummary>> {
        eventQuery ?: return daos.eventDao.observeAll()
        return daos.eventDao.observePositions(eventQuery.dataFilter(), getUser().getUserId())
    }

    fun getFilteredEventsForQuery(dataFilter: DataFilter?): Observable<List<EventSummary>> {
        return dataFilter?.let { daos.eventDao.observePositions(it, getUser().getUserId()) }
                ?: daos.eventDao.observeAll()
    }

    fun getEventSummaries(id: Long): Observable<List<EventSummary>> {
        return daos.eventDao.observePerformerSchedules(id, getUser().getUserId())
    }

    fun getPastEvents(eventId: Long): Observable<List<EventSummary>> {
        return daos.eventDao.observeVenueSchedules(eventId, getUser().getUserId())
    }

    fun getFollowedEvents(user: Long, historic: Boolean): Observable<List<EventSummary>> {
        return daos.eventDao.observeLikedSchedules(user, historic, getUser().getUserId())
    }

    fun getSchedulesOnSale(scheduleSelection: String): Observable<List<EventSummary>> {
        return daos.eventDao.observeBySelection(scheduleSelection, SaleState.ACTIVE)
    }

    fun getAnalytics(): AnalyticsTracker {
        return analytics
    }

    /**
     * Emits once both sources have emitted, then on every change of either, as a pair of
     * (locality, cities).
     */
    fun getCitiesWithCurrent(): Observable<Pair<String, List<City>>> {
        return Observable.combineLatest(interactors.db.getCities(), getUser().localityObservable()) {
            t: List<City>, u: String ->
            u to t
        }
    }

    fun sendEvent(eventId: Long): Completable {
        return api.send(eventId, "event")
    }

    fun getFilteredEvents(dataFilter: DataFilter?, offset: Int): Single<EventResponse> {
        // A null filter yields a fresh empty EventResponse for each subscription, with no network
        // call.
        dataFilter ?: return Single.fromCallable(::EventResponse)
        val categoryId = dataFilter.category?.id
        var beforeDate: String? = null
        var afterDate: String? = null
        // In calendar mode with a lower date, the lower date goes first and the upper date, or the
        // lower date again, goes second. Picking a single day therefore sends the same day twice.
        if (dataFilter.time == "SCHEDULE_CALENDAR") {
            dataFilter.pickedDate?.let {
                if (it.lower != null) {
                    val beforeDateValue = it.upper ?: it.lower
                    beforeDate = dateFormat.format(it.lower)
                    afterDate = dateFormat.format(beforeDateValue)
                }
            }
        }
        val order = dataFilter.ordering
        // Genres without an enumName are dropped, and a null selection stays null.
        val genres = dataFilter.selectedGenres?.mapNotNull { it.enumName }
        val response: Single<EventResponse>? = afterDate?.let {
            eventApi.getEventsBetween(getUser().getLocality(), order, beforeDate, afterDate, categoryId, genres, offset, true)
        }
        // beforeDate is only set together with afterDate, so this fallback always receives a null
        // beforeDate.
        return (response ?: eventApi.getEvents(getUser().getLocality(), order, dataFilter.time, categoryId, genres, offset, beforeDate, true))
                .compose(NotModifiedTransformer())
    }

    fun getEventsByQuery(eventQuery: EventQuery, offset: Int): Single<EventResponse> {
        // A category of 0 or below is sent as null. The minimum date goes first and the maximum
        // second, each null when missing.
        val category = eventQuery.category.takeIf { it > 0 }
        val after = if (eventQuery.minimumDate != null) dateFormat.format(eventQuery.minimumDate) else null
        val before = if (eventQuery.maximumDate != null) dateFormat.format(eventQuery.maximumDate) else null
        return eventApi.getEventsBetween(getUser().getLocality(), eventQuery.tag, after, before, category, null, offset)
                .compose(NotModifiedTransformer())
    }

    /**
     * Missing input returns 1 without a network call. Otherwise the chain fetches the event, saves
     * it, loads follows for its schedules and saves them, emitting the saved LikeResponse.
     */
    fun followEvent(event: Event?, userId: Long?): Single<Any> {
        if (event == null || userId == null) return Single.just(1)
        return eventApi.getEvent(event.id, userId, false)
                .flatMap { saveEventList(it) }
                .flatMap { saveScheduleResponse(it) }
                .flatMap { saveLikeResponse(it) }
    }

    /**
     * Makes the next loadEventOnce call fetch from the network again.
     */
    fun resetInitial() {
        initial = true
    }

    /**
     * An empty response triggers the offset endpoint: performer events when eventId is above 0,
     * otherwise venue events for performerId. A non-empty response passes through unchanged.
     */
    private fun loadEventsOrFallback(it: EventResponse, eventId: Long, performerId: Long): Single<EventResponse> {
        return if (it.isEmpty) {
            if (eventId > 0) {
                fetchDatedPerformerEvents(eventId, true)
            } else {
                fetchDatedVenueEvents(performerId, true)
            }
        } else {
            Single.just(it)
        }
    }

    // Only the first call after a reset loads from the network
    private fun loadEventOnce(eventId: Long, performerId: Long): Single<Any> {
        // The flag is cleared when the method is called, not when the request succeeds, so a
        // failed request is not retried until resetInitial. Later calls emit eventId at once.
        if (initial){
            initial = false
            return when (eventId > 0) {
                true -> fetchDatedPerformerEvents(eventId)
                false -> fetchDatedVenueEvents(performerId)
            }
                    .flatMap { loadEventsOrFallback(it, eventId, performerId) }
                    .flatMap { saveScheduleResponse(it)}
                    .flatMap { saveLikeResponse(it)}
        } else {
            return Single.just(eventId)
        }
    }

    private fun saveLikeResponse(it: LikeResponse): Single<LikeResponse> {
        return interactors.db.saveLike(it)
    }

    fun getUser(): UserStore {
        return interactors.user
    }

    /**
     * Requests follow data for the response's schedules from the API layer and returns it as a
     * LikeResponse. Nothing is saved here.
     */
    private fun saveScheduleResponse(it: EventResponse): Single<LikeResponse> {
        return interactors.api.loadScheduleFollows(it.schedule)
    }

    /**
     * Only when there are schedules and the user is logged in are follows loaded for springId and
     * stored with the like state. Otherwise, and also after the update, the original response is
     * emitted.
     */
    fun followSchedules(response: EventResponse, before: Boolean, value: Int, springId: Long): Single<EventResponse> {
        return response.schedule
                .takeIf { it.isNotEmpty() && getUser().isLogged() }
                ?.let { schedules ->
                    interactors.api.loadScheduleFollowsForUser(schedules, springId)
                            .flatMap { saveLikes(value, springId, before, it) }
                            .map { keepResponse(response, it) }

                } ?: Single.just(response)
    }

    private fun saveLikes(i: Int, springId: Long, before: Boolean, it: LikeResponse): Single<LikeResponse> {
        return interactors.db.updateLikeState(it, i, springId, before)
    }

    private fun keepResponse(response: EventResponse, it: LikeResponse): EventResponse {
        return response
    }

    private fun keepLikeResponse(response: EventResponse, it: LikeResponse): EventResponse {
        return response
    }

    /**
     * Same conditions as followSchedules, but the loaded follows are saved with saveLike.
     */
    fun followScheduleLikes(response: EventResponse, userId: Long): Single<EventResponse> {
        return response.schedule
                .takeIf { it.isNotEmpty() && getUser().isLogged() }
                ?.let { schedules ->
                    interactors.api.loadScheduleFollowsForUser(schedules, userId)
                            .flatMap(interactors.db::saveLike)
                            .map { keepLikeResponse(response, it) }
                } ?: Single.just(response)
    }

    /**
     * A null id emits one empty list, which the hasImages filter then drops. zip pairs the nth
     * emissions of the two image streams. debounce passes only the last list in any 100 ms burst.
     */
    fun getEventImages(eventId: Long?, innerEvents: String?, limit: Int): Observable<List<Image>> {
        return when {
            eventId == null -> Observable.just(emptyList<Image>())
            innerEvents.isNullOrEmpty() -> daos.eventImageDao.getImagesByForeignKey(eventId)
            else -> Observable.zip(daos.eventImageDao.getImagesByForeignKey(eventId), daos.eventImageDao.findImagesByScheduleIds(innerEvents)) {
                event: List<Image>, inner: List<Image> ->
                concatLists(event, inner)
            }
        }
                .filter { hasImages(it) }
                .map { limitImages(limit, it) }
                .debounce(100L, TimeUnit.MILLISECONDS)
    }

    /**
     * Keeps the first `innerEvents` items as a subList view: a limit of 5 with 8 images gives 5,
     * and 0 gives an empty list.
     */
    private fun limitImages(innerEvents: Int, concatedImages: List<Image>): List<Image> {
        var concatedImages1 = concatedImages
        if (concatedImages1.size > innerEvents) {
            concatedImages1 = concatedImages1.subList(0, innerEvents)
        }
        return concatedImages1
    }

    private fun hasImages(mainEvent: List<Image>) = ListUtils.sizeOf(mainEvent) > 0

    private fun concatLists(mainEvent: List<Image>, innerEvents: List<Image>): List<Image> {
        // Copies into a new list so neither input list is modified.
        val concatedImages = ArrayList<Image>(mainEvent)
        concatedImages.addAll(innerEvents)
        return concatedImages
    }

    fun getInnerEvents(eventId: Long): Single<EventResponse> {
        return eventApi.getInnerEvents(eventId)
                .compose(NotModifiedTransformer())
    }

    private fun saveEventList(it: EventResponse): Single<EventResponse> = interactors.db.saveObjectList(it)

    /**
     * By start; sortedBy puts items without one first and keeps the order of
     * equal keys.
     */
    private fun sortByDate(it: List<EventSummary>): List<EventSummary> {
        return it.sortedBy { summary -> summary.start }
    }

    /**
     * An item without a start, or one not strictly after the current time, counts
     * as past; the clock is read once per item.
     */
    private fun partitionByDate(it: List<EventSummary>): GenericRange<List<EventSummary>> {
        val pastEvents: MutableList<EventSummary> = LinkedList()
        val futureEvents: MutableList<EventSummary> = LinkedList()
        it.forEach {
            val date = it.start
            if (date != null && date.time > System.currentTimeMillis()) {
                futureEvents.add(it)
            } else {
                pastEvents.add(it)
            }
        }

        return GenericRange(pastEvents, futureEvents)
    }

    /**
     * hasActiveSale is updated from each emitted list before sorting. Sorting before partitioning
     * keeps both parts in start order, with undated items leading the past part.
     */
    fun getInnerScheduleEventsFor(innerScheduleIds: String): Observable<GenericRange<List<EventSummary>>>{
        return daos.eventDao.observeByScheduleIds(innerScheduleIds)
                .doOnNext {
                    updateHasActiveSale(it)
                }
                .map { sortByDate(it) }
                .map { partitionByDate(it) }
    }

    /**
     * value > 1 is passed as a flag along with value itself. When springId is not the current
     * user, every schedule in the saved response is also marked as followed; the original response
     * is emitted either way.
     */
    fun saveResponseWithFollows(response: EventResponse, value: Int, springId: Long): Single<EventResponse> {
        var observable = interactors.db.updateEvent(response, value > 1, value, springId)
        if (getUser().getUserId() != springId) {
            observable = observable.flatMap { buildScheduleLikes(value, springId, it) }
                    .map { keepResponse(response, it) }
        }
        return observable
    }

    /**
     * Each schedule becomes a SCHEDULE like item with isMyFollow true and follows set to -1, then
     * the like state is updated for springId.
     */
    private fun buildScheduleLikes(i: Int, springId: Long, res: EventResponse): Single<LikeResponse> {
        val response = LikeResponse()
        response.type = ObjectType.SCHEDULE
        val schedule = res.schedule
        response.items = schedule.map {
            val item = LikeItem()
            item.isMyFollow = true
            item.follows = -1L
            item.id = it.id
            item
        }
        return interactors.db.updateLike(response, i, springId)
    }

    /**
     * As in saveResponseWithFollows, value > 1 is passed as a flag next to value.
     */
    fun saveFilteredResponse(response: EventResponse, filter: DataFilter, value: Int): Single<EventResponse> {
        return interactors.db.saveEvents(response, filter, value > 1, value)
    }

    fun saveQueryResponse(response: EventResponse, filter: EventQuery, value: Int): Single<EventResponse> {
        return interactors.db.searchEvents(response, filter, value > 1, value)
    }


}
