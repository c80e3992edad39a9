package app.config

import app.model.GenericRange
import app.model.LikeState
import app.model.ProfileIdentity
import cc.b_2
import cc.p_2
import cc.v_2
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
 * Save, update and sync methods wrap their results in v_2, while getters wrap theirs in p_2.
 */
interface ApiService {

    fun saveVenue(response: VenueModelResponse, status: Int, order: Long): v_2<VenueModelResponse>
    fun savePerformer(response: PerformerModelResponse): v_2<PerformerModelResponse>

    /**
     * T is bounded by BaseObjectListResponse, so callers get back the same concrete response type
     * they pass in.
     */
    fun <T : BaseObjectListResponse<*>> saveObjectList(response: T): v_2<T>
    fun <T : BaseObjectListResponse<*>> saveResponseList(response: T): v_2<T>


    fun saveEvents(response: EventResponse, filter: DataFilter, append: Boolean, progress: Int): v_2<EventResponse>
    fun saveCities(response: CitiesResponse): v_2<BaseResponse>

    fun saveLike(response: LikeResponse): v_2<LikeResponse>

    /**
     * This returns v_2 of Long, whereas saveFollowFor returns the FollowResponse itself.
     */
    fun saveFollow(response: FollowResponse, requestCode: Long): v_2<Long>
    fun saveFollowFor(response: FollowResponse, requestCode: ObjectType): v_2<FollowResponse>

    fun saveFollower(response: FollowerResponse): v_2<FollowerResponse>
    fun saveNotification(response: NotificationResponse, order: Int): v_2<NotificationResponse>

    // Update methods
    fun updateEvent(response: EventResponse, override: Boolean, status: Int, order: Long): v_2<EventResponse>
    fun updatePerformer(response: PerformerModelResponse, value: String, status: Int): v_2<PerformerModelResponse>
    fun updatePerformerById(response: PerformerModelResponse, status: Int, order: Long): v_2<PerformerModelResponse>
    fun updateVenue(response: VenueModelResponse): v_2<VenueModelResponse>
    fun updateVenueById(response: VenueModelResponse, order: Long, status: Int): v_2<VenueModelResponse>
    fun updateTickets(response: TicketsResponse, append: Boolean): v_2<TicketsResponse>
    fun updateLike(response: LikeResponse, order: Int, status: Long): v_2<LikeResponse>
    fun updateLikeState(response: LikeResponse, order: Int, status: Long, override: Boolean): v_2<LikeResponse>


    fun syncFollowerCount(): v_2<Int>
    /**
     * This returns b_2 rather than a wrapped value.
     */
    fun saveUserCounts(id: Long, response: UserCountsResponse): b_2

    fun syncUnreadCount(): v_2<Int>


    /**
     * These return nothing, so callers get no result or status back.
     */
    fun clearCache()
    fun deleteNotification(notification: Notification)
    fun deleteObject(state: LikeState, objectType: ObjectType, order: Long)



    // Search methods
    fun searchEvents(response: EventResponse, query: EventQuery, append: Boolean, progress: Int): v_2<EventResponse>
    /**
     * This takes only the query text, unlike searchEvents, which needs the prior response and
     * paging arguments.
     */
    fun searchPerformers(query: String): p_2<List<Performer>>



    /**
     * The same GenericRange is both accepted and returned, keeping the TicketsResponse type
     * parameter.
     */
    fun saveTicketsResponse(range: GenericRange<TicketsResponse>): v_2<GenericRange<TicketsResponse>>
    fun saveTickets(response: TicketsResponse): v_2<TicketsResponse>

    fun getFollower(id: Long) : p_2<Follower>

    fun getItemCount(override: Boolean): Int
    fun getNotificationCount(): p_2<Int>
    fun getVenueImages(order: Long): p_2<List<Image>>
    fun getEventImages(order: Long): p_2<List<Image>>

    fun getPendingCount(): p_2<Int>
    fun getPendingAction(): p_2<PendingAction>

    fun getUnreadNotifications(): p_2<List<Notification>>
    fun getCurrentFollower() : p_2<Follower>

    /**
     * These three take raw id lists and all return ProfileIdentity, whatever the object kind.
     */
    fun getPerformersByIds(ids: List<Long>) : p_2<List<ProfileIdentity>>
    fun getVenuesByIds(ids: List<Long>) : p_2<List<ProfileIdentity>>
    fun getEventsByIds(ids: List<Long>) : p_2<List<ProfileIdentity>>


    fun getUnreadCount() : p_2<Int>
    fun getTickets(order: Long): p_2<List<Ticket>>

    fun getCategories(): p_2<List<Category>>
    fun getPurchases(): p_2<List<Purchase>>
    fun getPurchase(order: Long): p_2<Purchase>

    fun getCountries(order: Long): p_2<List<Country>>
    fun getCities(): p_2<List<City>>
    fun getVenuesInCountry(order: Long): p_2<List<Venue>>
    fun getPerformers(order: Long): p_2<List<Performer>>
    fun getPerformer(order: Long): p_2<Performer>
    fun getVenue(order: Long): p_2<Venue>
    fun getVenues(order: Long): p_2<List<Venue>>
    fun getVideos2(order: Long): p_2<List<Video>>
    fun getNotifications(): p_2<List<Notification>>

    fun hasItemMatching(callback: () -> Unit): Boolean
    /**
     * Callers that omit sync get true; overriding implementations cannot declare a different
     * default in Kotlin.
     */
    fun saveItemsSynchronously(events: List<Event>, schedules: List<Schedule>, performers: List<Performer>, venues: List<Venue>, sync: Boolean = true)

}
