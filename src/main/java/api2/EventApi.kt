/*
 * Declares the event queries the app makes as Retrofit methods. Every method is a GET on the same
 * feeder path, so only the query parameters tell the requests apart. Each call returns a Single
 * that emits the parsed EventResponse once or fails. The @Query key, not the Kotlin parameter
 * name, decides what the server receives: the venue and performer variants send their id as
 * schedule or event. getEventsBetween's groupByEvent default of true is a Kotlin default, so Java
 * callers must pass it themselves.
 */
package api2

import io.reactivex.Single
import net.zalrenia.core.domain.response.EventResponse
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Query

/**
 * Interface specification of the event endpoints, used for Retrofit generation. Every list comes
 * from the feeder's events endpoint; the parameters pick which events. Dates are sent as
 * yyyy-MM-dd. A null @Query value is left out of the URL. groupByEvent=true gives one entry per
 * event, false one entry per schedule.
 */
interface EventApi {

    // One event with its schedules, with the follow state of the given user.
    @GET("/services/feeder/v1/events")
    fun getEvent(@Query("event") eventId: Long, @Query("user") userId: Long, @Query("groupByEvent") groupByEvent: Boolean): Single<EventResponse>

    // The same request without the HTTP cache: the caller passes headers (If-Modified-Since) that
    // make the server answer in full.
    @GET("/services/feeder/v1/events")
    fun getEventNonCached(@Query("event") eventId: Long, @Query("groupByEvent") groupByEvent: Boolean, @HeaderMap headers: Map<String, String>): Single<EventResponse>

    // The events of a locality, filtered by time tag, category and genres; genres repeat once per
    // value.
    @GET("/services/feeder/v1/events")
    fun getEvents(@Query("locality") locality: String?, @Query("order") order: String?, @Query("time") time: String?, @Query("category") categoryId: Long?, @Query("genres") genres: List<String>?, @Query("page") page: Int, @Query("dateFrom") dateFrom: String?, @Query("groupByEvent") groupByEvent: Boolean): Single<EventResponse>

    // The events of a locality between two dates.
    @GET("/services/feeder/v1/events")
    fun getEventsBetween(@Query("locality") locality: String?, @Query("order") order: String?, @Query("dateFrom") dateFrom: String?, @Query("dateTo") dateTo: String?, @Query("category") categoryId: Long?, @Query("genres") genres: List<String>?, @Query("page") page: Int, @Query("groupByEvent") groupByEvent: Boolean = true): Single<EventResponse>

    /**
     * Sends only the performer id and the page, so no groupByEvent or date bound goes into the
     * query.
     */
    @GET("/services/feeder/v1/events")
    fun getEventsForPerformer(@Query("performer") performerId: Long, @Query("page") page: Int): Single<EventResponse>

    /**
     * The same paged listing for a venue, again with nothing in the query but the id and the page.
     */
    @GET("/services/feeder/v1/events")
    fun getEventsForVenue(@Query("venue") venueId: Long, @Query("page") page: Int): Single<EventResponse>

    // The schedules of the event a schedule belongs to, from the date on (EventRepository.loadEventOnce
    // gives a schedule id: EventDetail's getEventWithCategories); the WithOffset variant up to the date.
    @GET("/services/feeder/v1/events")
    fun getVenueEventsFrom(@Query("schedule") venueId: Long, @Query("dateFrom") date: String, @Query("groupByEvent") groupByEvent: Boolean): Single<EventResponse>

    /**
     * Bounds the schedules with dateTo where getVenueEventsFrom uses dateFrom. The venueId value
     * is sent under the schedule key, so it must hold a schedule id.
     */
    @GET("/services/feeder/v1/events")
    fun getVenueEventsWithOffset(@Query("schedule") venueId: Long, @Query("dateTo") date: String, @Query("groupByEvent") groupByEvent: Boolean): Single<EventResponse>

    // The schedules of one event from the date on (EventRepository.loadEventOnce gives an event id:
    // EventDetail's getEvent); the WithOffset variant up to the date, asked for when none lie ahead.
    @GET("/services/feeder/v1/events")
    fun getPerformerEventsFrom(@Query("event") performerId: Long, @Query("dateFrom") date: String, @Query("groupByEvent") groupByEvent: Boolean): Single<EventResponse>

    /**
     * Bounds the schedules with dateTo where getPerformerEventsFrom uses dateFrom. The performerId
     * value is sent under the event key, so it must hold an event id.
     */
    @GET("/services/feeder/v1/events")
    fun getPerformerEventsWithOffset(@Query("event") performerId: Long, @Query("dateTo") date: String, @Query("groupByEvent") groupByEvent: Boolean): Single<EventResponse>

    // The events a user follows; a null user means the signed-in one.
    @GET("/services/feeder/v1/events?tag=liked")
    fun getUserEvents(@Query("page") page: Int, @Query("user") userId: Long?): Single<EventResponse>

    // The followed events between two dates; the later date comes first.
    @GET("/services/feeder/v1/events?tag=liked")
    fun getPastUserEvents(@Query("page") page: Int, @Query("dateTo") dateTo: String, @Query("dateFrom") dateFrom: String, @Query("user") userId: Long?): Single<EventResponse>

    // The events that belong to a parent event, e.g. the parts of a festival.
    @GET("/services/feeder/v1/events")
    fun getInnerEvents(@Query("parent") eventId: Long): Single<EventResponse>
}
