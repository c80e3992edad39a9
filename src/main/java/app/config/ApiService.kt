/*
 * Declares the data-layer contract that takes server response objects in and hands domain models
 * back out through RxJava types. Writers (save, update, search, sync) take a response plus options
 * such as status, order, append or override, and emit through Single so callers can chain on the
 * result. Readers emit through Observable. A few members return Int, Boolean or Unit directly and
 * so run on the calling thread. The types of order and status vary between methods, so named
 * arguments guard against swapped positional values.
 */
package app.config

import app.model.Range as GenericRange
import app.model.LikeState
import app.model.ProfileIdentity
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import net.zalrenia.core.domain.model.Category
import net.zalrenia.core.domain.model.City
import net.zalrenia.core.domain.model.Country
import net.zalrenia.core.domain.model.DataFilter
import net.zalrenia.core.domain.model.Event
import net.zalrenia.core.domain.model.EventQuery
import net.zalrenia.core.domain.model.Follower
import net.zalrenia.core.domain.model.Image
import net.zalrenia.core.domain.model.Notification
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.model.PendingAction
import net.zalrenia.core.domain.model.Performer
import net.zalrenia.core.domain.model.Purchase
import net.zalrenia.core.domain.model.Schedule
import net.zalrenia.core.domain.model.Ticket
import net.zalrenia.core.domain.model.Venue
import net.zalrenia.core.domain.model.Video
import net.zalrenia.core.domain.response.BaseObjectListResponse
import net.zalrenia.core.domain.response.BaseResponse
import net.zalrenia.core.domain.response.CitiesResponse
import net.zalrenia.core.domain.response.EventResponse
import net.zalrenia.core.domain.response.FollowResponse
import net.zalrenia.core.domain.response.FollowerResponse
import net.zalrenia.core.domain.response.LikeResponse
import net.zalrenia.core.domain.response.NotificationResponse
import net.zalrenia.core.domain.response.PerformerModelResponse
import net.zalrenia.core.domain.response.TicketsResponse
import net.zalrenia.core.domain.response.UserCountsResponse
import net.zalrenia.core.domain.response.VenueModelResponse

/**
 * Save, update and sync methods wrap their results in Single, while getters wrap theirs in Observable.
 */
interface ApiService {

    /**
     * updateVenueById takes the same two values in the opposite order (order, then status); with
     * literals a swap still compiles, because Kotlin integer literals adapt to Int or Long.
     */
    fun saveVenue(response: VenueModelResponse, status: Int, order: Long): Single<VenueModelResponse>
    fun savePerformer(response: PerformerModelResponse): Single<PerformerModelResponse>

    /**
     * The type parameter makes the Single emit the same concrete response subtype that was passed
     * in, so callers keep their specific type without casting.
     */
    fun <T : BaseObjectListResponse<*>> saveObjectList(response: T): Single<T>
    /**
     * Has exactly the same signature as saveObjectList, so only the implementation tells the two
     * apart.
     */
    fun <T : BaseObjectListResponse<*>> saveResponseList(response: T): Single<T>


    /**
     * searchEvents takes the same response, append and progress arguments, but an EventQuery in
     * place of this DataFilter.
     */
    fun saveEvents(response: EventResponse, filter: DataFilter, append: Boolean, progress: Int): Single<EventResponse>
    /**
     * Emits only a BaseResponse, not the CitiesResponse, so a caller that needs the cities must
     * keep its own reference or read them back through getCities.
     */
    fun saveCities(response: CitiesResponse): Single<BaseResponse>

    fun saveLike(response: LikeResponse): Single<LikeResponse>

    /**
     * This returns Single of Long, whereas saveFollowFor returns the FollowResponse itself.
     */
    fun saveFollow(response: FollowResponse, requestCode: Long): Single<Long>
    /**
     * Takes an ObjectType as requestCode, where saveFollow takes a Long.
     */
    fun saveFollowFor(response: FollowResponse, requestCode: ObjectType): Single<FollowResponse>

    fun saveFollower(response: FollowerResponse): Single<FollowerResponse>
    /**
     * Here order is an Int, while most other methods take order as a Long.
     */
    fun saveNotification(response: NotificationResponse, order: Int): Single<NotificationResponse>

    // Update methods
    fun updateEvent(response: EventResponse, override: Boolean, status: Int, order: Long): Single<EventResponse>
    /**
     * value is nullable, and unlike updatePerformerById there is no order argument.
     */
    fun updatePerformer(response: PerformerModelResponse, value: String?, status: Int): Single<PerformerModelResponse>
    fun updatePerformerById(response: PerformerModelResponse, status: Int, order: Long): Single<PerformerModelResponse>
    fun updateVenue(response: VenueModelResponse): Single<VenueModelResponse>
    fun updateVenueById(response: VenueModelResponse, order: Long, status: Int): Single<VenueModelResponse>
    fun updateTickets(response: TicketsResponse, append: Boolean): Single<TicketsResponse>
    /**
     * Here order is Int and status is Long, the reverse of the venue and performer methods.
     * updateLikeState repeats these arguments and adds an override flag.
     */
    fun updateLike(response: LikeResponse, order: Int, status: Long): Single<LikeResponse>
    fun updateLikeState(response: LikeResponse, order: Int, status: Long, override: Boolean): Single<LikeResponse>


    /**
     * Emits one Int, as syncUnreadCount does. getUnreadCount offers an unread count as an
     * Observable instead.
     */
    fun syncFollowerCount(): Single<Int>
    /**
     * This returns Completable rather than a wrapped value.
     */
    fun saveUserCounts(id: Long, response: UserCountsResponse): Completable

    fun syncUnreadCount(): Single<Int>


    /**
     * These three return Unit, so any failure reaches the caller as a thrown exception on the
     * calling thread, not through a stream.
     */
    fun clearCache()
    fun deleteNotification(notification: Notification)
    fun deleteObject(state: LikeState, objectType: ObjectType, order: Long)



    // Search methods
    fun searchEvents(response: EventResponse, query: EventQuery, append: Boolean, progress: Int): Single<EventResponse>
    /**
     * The query is nullable, so callers may search without a query string.
     */
    fun searchPerformers(query: String?): Observable<List<Performer>>



    /**
     * Takes and returns the response wrapped in a GenericRange (app.model.Range under an import
     * alias), while saveTickets takes and returns the bare response.
     */
    fun saveTicketsResponse(range: GenericRange<TicketsResponse>): Single<GenericRange<TicketsResponse>>
    fun saveTickets(response: TicketsResponse): Single<TicketsResponse>

    fun getFollower(id: Long) : Observable<Follower>

    /**
     * Returns a plain Int at once rather than a stream, so the caller waits for however long the
     * implementation takes.
     */
    fun getItemCount(override: Boolean): Int
    fun getNotificationCount(): Observable<Int>
    fun getVenueImages(order: Long): Observable<List<Image>>
    fun getEventImages(order: Long): Observable<List<Image>>

    /**
     * As a property, every read of pendingCount goes through its getter, which may hand back a new
     * Observable each time.
     */
    val pendingCount: Observable<Int>
    fun getPendingAction(): Observable<PendingAction>

    fun getUnreadNotifications(): Observable<List<Notification>>
    val currentFollower: Observable<Follower>

    /**
     * All three look up by a list of ids and emit ProfileIdentity, not the full Performer, Venue
     * or Event model.
     */
    fun getPerformersByIds(ids: List<Long>) : Observable<List<ProfileIdentity>>
    fun getVenuesByIds(ids: List<Long>) : Observable<List<ProfileIdentity>>
    fun getEventsByIds(ids: List<Long>) : Observable<List<ProfileIdentity>>


    fun getUnreadCount() : Observable<Int>
    fun getTickets(order: Long): Observable<List<Ticket>>

    /**
     * Observable counterpart of loadGenres, which emits the categories once through Single.
     */
    fun getCategories(): Observable<List<Category>>

    /**
     * The stored categories (genres), read once; an empty list means none are stored yet.
     */
    fun loadGenres(): Single<List<Category>>
    fun getPurchases(): Observable<List<Purchase>>
    fun getPurchase(order: Long): Observable<Purchase>

    fun getCountries(order: Long): Observable<List<Country>>
    fun getCities(): Observable<List<City>>
    fun getVenuesInCountry(order: Long): Observable<List<Venue>>
    fun getPerformers(order: Long): Observable<List<Performer>>
    fun getPerformer(order: Long): Observable<Performer>
    fun getVenue2(order: Long): Observable<Venue>
    fun getVenues(order: Long): Observable<List<Venue>>
    fun getVideos2(order: Long): Observable<List<Video>>
    fun getNotifications(): Observable<List<Notification>>

    /**
     * Answers synchronously with a Boolean; when, or whether, the callback runs is left to the
     * implementation.
     */
    fun hasItemMatching(callback: () -> Unit): Boolean
    /**
     * Kotlin does not let overriding functions redeclare a default, so implementations inherit
     * sync = true from here.
     */
    fun saveItemsSynchronously(events: List<Event>, schedules: List<Schedule>, performers: List<Performer>, venues: List<Venue>, sync: Boolean = true)

}
