/*
 * Acts as the local database side of ApiService. Network responses are written into many DAO
 * tables, and reads are handed back as RxJava streams taken straight from DAO queries. Most writes
 * are wrapped in Single.fromCallable, so they run only when subscribed, and each opens its own
 * transaction through daoManager.database.newTransaction(). Event list responses go through
 * saveListResponse into saveItemsSynchronously. That step links schedules to events, stores venues
 * and performers, then stores events with images and videos picked from fallbacks, then
 * event-venue links and categories. Paged responses also store 1-based ordering rows built from
 * the page number and page limit, and the first page clears the old rows. Every DAO, the context
 * and the user store are lateinit fields that the inject call in init fills.
 */
package app.config

import android.content.Context
import com.hannesdorfmann.sqlbrite.dao.DaoManager
import app.model.CodeFormat
import app.model.Range as GenericRange
import app.model.LikeState
import app.model.ProfileIdentity
import app.storage.ActivityFeedPositionTable
import app.storage.ActivitySelectionDao
import app.storage.AnimState
import app.storage.CacheState
import app.storage.CategoryInCategoryTable
import app.storage.CategoryTable
import app.storage.CityTable
import app.storage.CountryDao
import app.storage.EventCategoryDao
import app.storage.EventDao
import app.storage.EventImageDao
import app.storage.EventVenueDao
import app.storage.EventVideoDao
import app.storage.FollowerImageCallback
import app.storage.FollowerTable
import app.storage.LikeDao
import app.storage.NotificationTable
import app.storage.PendingActionTable
import app.storage.PerformerDao
import app.storage.PerformerFollowerDao
import app.storage.PerformerImageDao
import app.storage.PerformerInCategoryDao
import app.storage.PerformerInCountryDao
import app.storage.PurchaseTable
import app.storage.QueueState
import app.storage.ScheduleDao
import app.storage.ScheduleFollowerDao
import app.storage.SchedulePositionDao
import app.storage.TicketTable
import app.storage.ToolbarState
import app.storage.VenueDao
import app.storage.VenueFollowerDao
import app.storage.VenueImageDao
import app.storage.VenuePositionDao
import app.util.CollectionUtils
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import timber.log.Timber
import net.zalrenia.core.CoreApp
import net.zalrenia.core.domain.model.Category
import net.zalrenia.core.domain.model.City
import net.zalrenia.core.domain.model.Country
import net.zalrenia.core.domain.model.DataFilter
import net.zalrenia.core.domain.model.Discount
import net.zalrenia.core.domain.model.Event
import net.zalrenia.core.domain.model.EventQuery
import net.zalrenia.core.domain.model.EventVenue
import net.zalrenia.core.domain.model.Follower
import net.zalrenia.core.domain.model.Image
import net.zalrenia.core.domain.model.ItemPosition
import net.zalrenia.core.domain.model.Notification
import net.zalrenia.core.domain.model.ObjectInCategory
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.model.PendingAction
import net.zalrenia.core.domain.model.Performer
import net.zalrenia.core.domain.model.PerformerInCountry
import net.zalrenia.core.domain.model.PerformerTags
import net.zalrenia.core.domain.model.Purchase
import net.zalrenia.core.domain.model.Sale
import net.zalrenia.core.domain.model.Schedule
import net.zalrenia.core.domain.model.SchedulePosition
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
import net.zalrenia.core.domain.response.model.HomepageCity
import storage.UserStore
import java.util.LinkedList

/**
 * Each save method whose Single carries a response type emits the same object it was given, so
 * callers can keep chaining the network result after it is stored.
 */
class LocalRepository : ApiService {

    /**
     * Set by the inject call in init. Reading any lateinit field before injection throws
     * UninitializedPropertyAccessException.
     */
    lateinit var followerDao: FollowerTable
    lateinit var eventDao: EventDao
    lateinit var eventImageDao: EventImageDao
    lateinit var eventVideoDao: EventVideoDao
    lateinit var scheduleDao: ScheduleDao
    lateinit var scheduleFollowerDao: ScheduleFollowerDao
    lateinit var venueDao: VenueDao
    lateinit var venueImageDao: VenueImageDao
    /**
     * Receives venue videos in saveVenues and saveVenueImagesAndVideos.
     */
    lateinit var venueVideoDao: ToolbarState
    lateinit var performerDao: PerformerDao
    lateinit var likeDao: LikeDao
    lateinit var selectionDao: ActivitySelectionDao
    /**
     * Emptied by clearCache, clearAllData and the pendingCount getter.
     */
    lateinit var feedDao: AnimState
    /**
     * Stores performer videos in savePerformers and savePerformerResponse, and getVideos2 reads
     * from it.
     */
    lateinit var performerVideoDao: CacheState
    lateinit var performerImageDao: PerformerImageDao
    lateinit var performerFollowerDao: PerformerFollowerDao
    lateinit var venueFollowerDao: VenueFollowerDao
    lateinit var cityDao: CityTable
    lateinit var countryDao: CountryDao
    lateinit var purchaseDao: PurchaseTable
    lateinit var ticketDao: TicketTable
    lateinit var eventVenueDao: EventVenueDao
    lateinit var categoryDao: CategoryTable
    lateinit var performerInCountryDao: PerformerInCountryDao
    /**
     * Holds PerformerTags rows (performer id, tag, list position) written by savePerformerTags.
     */
    lateinit var performerTagsDao: QueueState
    lateinit var performerInCategoryDao: PerformerInCategoryDao
    lateinit var categoryInCategoryDao: CategoryInCategoryTable
    lateinit var eventInCategoryDao: EventCategoryDao
    lateinit var notificationDao: NotificationTable
    lateinit var daoManager: DaoManager
    lateinit var context: Context
    /**
     * Supplies the current user id that scopes reads and like writes.
     */
    lateinit var userInteractor: UserStore
    lateinit var pendingActionDao: PendingActionTable
    lateinit var feedPositionDao: ActivityFeedPositionTable
    lateinit var schedulePositionDao: SchedulePositionDao
    lateinit var venuePositionDao: VenuePositionDao

    /**
     * Injection runs while the object is being built, so the lateinit fields are meant to be set
     * before any other method runs.
     */
    init {
        CoreApp.getInstance().inject(this)
    }

    /**
     * Picks the write that matches itemType. Whatever that write emits is thrown away, so the
     * Single always ends with likeResponse. Any type other than the four listed emits likeResponse
     * without touching the database.
     */
    override fun saveFollowFor(likeResponse: FollowResponse, itemType: ObjectType): Single<FollowResponse> {
        return when (itemType) {
            ObjectType.SCHEDULE -> followSchedule(likeResponse).map({ident ->
                identityFollowResponse(likeResponse, ident)
            })
            ObjectType.PERFORMER -> followPerformer(likeResponse).map({ident ->
                identityFollowResponse(likeResponse, ident)
            })
            ObjectType.VENUE -> followVenue(likeResponse).map({ident ->
                identityFollowResponse(likeResponse, ident)
            })
            ObjectType.USER -> followUser(likeResponse).map({ident ->
                identityFollowResponse(likeResponse, ident)
            })
            else -> Single.just(likeResponse)
        }
    }

    /**
     * Has no transaction of its own; inside this class it is reached from saveListResponse, which
     * runs inside one. The order matters. Schedules are attached to events first, so the later
     * steps that read event.schedules can see them. Venues and performers are stored before events
     * because saveVenues and savePerformers set each image's fk to its owner, and the event image
     * fallbacks later read that fk to fill in descriptions. When schedules is empty, events keep
     * whatever schedules they already carry.
     */
    override fun saveItemsSynchronously(events: List<Event>, schedules: List<Schedule>, performers: List<Performer>, venues: List<Venue>, hasMultipleEvents: Boolean) {
        if (!CollectionUtils.isEmpty(schedules)) linkSchedulesToEvents(events, schedules)
        saveVenues(venues)
        savePerformers(performers)
        saveEventsAndSchedules(events, performers, venues, hasMultipleEvents)
        linkEventVenues(events)
    }

    /**
     * Adapter for map: it drops the result of the write and passes the original response on.
     */
    private fun identityFollowResponse(response: FollowResponse, ignored: Any): FollowResponse {
        return response
    }

    /**
     * When subscribed, deletes the follow-request notifications for notifId and emits the DAO's
     * Int result widened to Long.
     */
    override fun saveFollow(user: FollowResponse, notifId: Long): Single<Long> {
        return Single.fromCallable({-> countNotificationsForUser(notifId)})
    }

    /**
     * Always passes updatePerformers = false, so a notifId of 1 or less replaces every stored
     * notification.
     */
    override fun saveNotification(response: NotificationResponse, notifId: Int): Single<NotificationResponse>
            = saveNotificationResponse(response, notifId, false)

    private fun identityNotificationResponse(response: NotificationResponse, ignored: Int): NotificationResponse {
        return response
    }

    /**
     * A notModified response is emitted as it is, with no write. Otherwise the save runs on
     * subscription, and the Boolean notifId becomes saveEventFilterResponse's hasMultipleEvents.
     * When that flag is false, the stored positions for this filter are wiped before the new ones
     * are written.
     */
    override fun saveEvents(response: EventResponse, filter: DataFilter, notifId: Boolean, select: Int): Single<EventResponse> {
        return if (response.notModified) {
            Single.just(response)
        } else {
            Single.fromCallable({-> saveEventFilterResponse(response, notifId, filter, select)})
        }
    }

    /**
     * Same shape as saveEvents, but the position rows are keyed by the EventQuery instead of a
     * DataFilter.
     */
    override fun searchEvents(response: EventResponse, tag: EventQuery, hasMultipleEvents: Boolean, search: Int): Single<EventResponse> {
        return if (response.notModified) {
            Single.just(response)
        } else {
            Single.fromCallable({-> saveEventQueryResponse(response, hasMultipleEvents, tag, search)})
        }
    }

    /**
     * The false flag leaves out event images and videos when the events are stored; saveObjectList
     * passes true and stores them. Only an EventResponse can be skipped as notModified.
     */
    override fun <T : BaseObjectListResponse<*>> saveResponseList(events: T): Single<T> = wrapListResponse(events, false)

    override fun <T : BaseObjectListResponse<*>> saveObjectList(events: T): Single<T> = wrapListResponse(events, true)

    /**
     * Unless the response is notModified, stores it with event images and videos included, in one
     * transaction.
     */
    override fun updateEvent(likeEventResponse: EventResponse, hasMultipleEvents: Boolean, select: Int, like: Long): Single<EventResponse> {
        return if (likeEventResponse.notModified) {
            Single.just(likeEventResponse)
        } else {
            Single.fromCallable({-> saveLikeEventResponse(likeEventResponse)})
        }
    }

    /**
     * select is the page number: page 0 or 1 first deletes the likes stored for newLike and this
     * type.
     */
    override fun updateLike(likeResponse: LikeResponse, select: Int, newLike: Long): Single<LikeResponse> {
        return Single.fromCallable({-> saveLikeResponseWithPosition(select, likeResponse, newLike)})
    }

    override fun saveLike(likeResponse: LikeResponse): Single<LikeResponse> {
        return Single.fromCallable({-> saveLikeResponse(likeResponse)})
    }

    /**
     * like becomes the page number and hasMultipleEvents becomes the id passed to likeDao. The
     * work runs through hasItemMatching, so errors are swallowed and this Single still emits
     * likeResponse.
     */
    override fun updateLikeState(likeResponse: LikeResponse, like: Int, hasMultipleEvents: Long, select: Boolean): Single<LikeResponse> {
        return Single.fromCallable({-> applyLikeResponse(likeResponse, like, hasMultipleEvents, select)})
    }

    /**
     * Only notifications for the current user's id are returned.
     */
    override fun getNotifications(): Observable<List<Notification>>
            = notificationDao.getLikedNotifications(userInteractor.getUserId())

    override fun getUnreadNotifications(): Observable<List<Notification>> = notificationDao.getFollowRequests()

    override fun getNotificationCount(): Observable<Int> {
        return ticketDao.getCurrentTicketCount()
    }

    override fun deleteNotification(notification: Notification): Unit {
        notificationDao.deleteById(notification.id)
    }

    override fun getPendingAction(): Observable<PendingAction> {
        return pendingActionDao.getLatest()
    }

    /**
     * Writes nothing to the object itself. It queues a PendingAction holding the action, id and
     * type, which getPendingAction can later return.
     */
    override fun deleteObject(action: LikeState, itemType: ObjectType, objId: Long): Unit {
        val valueAction = PendingAction()
        valueAction.action = action
        valueAction.itemId = objId
        valueAction.itemType = itemType
        pendingActionDao.insertSingle(valueAction)
    }

    /**
     * The DAO returns the Completable itself; nothing here runs before it is subscribed.
     */
    override fun saveUserCounts(userId: Long, response: UserCountsResponse): Completable {
        return followerDao.saveCountsLater(userId, response)
    }

    /**
     * Passes the current user id and the flag to followerDao and returns its Int result as it is.
     */
    override fun getItemCount(hasMultipleEvents: Boolean): Int {
        return followerDao.updateMarketingApprove(userInteractor.getUserId(), hasMultipleEvents)
    }

    /**
     * Looks the current user up as a follower of themselves: the same id fills both arguments.
     */
    override val currentFollower: Observable<Follower> get() {
        return followerDao.findFollowerWithRequest(userInteractor.getUserId(), userInteractor.getUserId())
    }

    override fun getFollower(id: Long): Observable<Follower> {
        return followerDao.findFollowerWithRequest(id, userInteractor.getUserId())
    }

    /**
     * Emits the Int that pendingActionDao.deleteAll returns.
     */
    override fun syncFollowerCount(): Single<Int> {
        return pendingActionDao.deleteAll()
    }

    override fun getCountries(select: Long): Observable<List<Country>> {
        return countryDao.getCountriesByPerformer(select)
    }

    override fun getCities(): Observable<List<City>> {
        return cityDao.queryAll()
    }

    /**
     * The city table is replaced on subscription; see storeCities.
     */
    override fun saveCities(response: CitiesResponse): Single<BaseResponse> {
        return Single.fromCallable({-> storeCities(response)})
    }

    override fun getVenue2(venueId: Long): Observable<Venue> {
        return venueDao.findVenue(venueId, userInteractor.getUserId())
    }

    override fun getVenueImages(venueId: Long): Observable<List<Image>> {
        return venueImageDao.getImagesByForeignKey(venueId)
    }

    override fun getVideos2(venueId: Long): Observable<List<Video>> {
        return performerVideoDao.getVideos(venueId)
    }

    override fun getVenues(count: Long): Observable<List<Venue>>
            = venueDao.findVenuesByLikePosition(count, userInteractor.getUserId())

    /**
     * Stores performers with their images, countries and videos in one transaction. Methods in
     * this class use two error styles. The try/finally style rolls back and lets the exception
     * reach the Single as an error. This catch style rolls back, prints the stack trace and still
     * returns the response, so the caller's Single succeeds even when nothing was written.
     */
    private fun savePerformerResponse(response: PerformerModelResponse): PerformerModelResponse {
        val transaction = daoManager.database.newTransaction()
        try {
            performerDao.insertAll(response.items)
            val images: MutableList<Image> = mutableListOf()
            collectPerformerImages(response.items, images)
            performerImageDao.insertAll(images)
            val indexer = CountryPerformers()
            indexPerformerCountries(response.items, indexer)
            countryDao.insertAll(indexer.getCountries())
            performerInCountryDao.insertAll(indexer.getPerformers())
            val videos: MutableList<Video> = mutableListOf()
            collectPerformerVideos(response.items, videos)
            performerVideoDao.insertAll(videos)
            // markSuccessful followed by end commits. If any step above throws, the catch calls
            // end without markSuccessful, and the whole batch is rolled back.
            transaction.markSuccessful()
            transaction.end()
        } catch (e: Exception) {
            e.printStackTrace()
            // This end closes the transaction when an earlier step threw. If the first end already
            // ran and threw, this second call can throw IllegalStateException, which is logged
            // instead of rethrown.
            try {
                transaction.end()
            } catch (notInTransaction: IllegalStateException) {
                Timber.e(notInTransaction, "Not in transaction")
            }
        }
        return response
    }

    /**
     * Stores the performers and, when a tag is given, records their order in that tag's list.
     * Errors propagate to the caller after a rollback.
     */
    private fun savePerformerTags(response: PerformerModelResponse, performerId: String?, touchPosition: Int): PerformerModelResponse {
        val transaction = daoManager.database.newTransaction()
        try {
            savePerformers(response.items)
            if (performerId != null) {
                val items = response.items
                // The first page (touchPosition 0 or 1) clears this tag's old list before the new
                // rows go in. Later pages append.
                if (touchPosition <= 1) {
                    performerTagsDao.deleteByTag(performerId)
                }

                for (index in 0 until items.size) {
                    val performer = items[index]
                    val valueTags = PerformerTags()
                    valueTags.id = performer.id
                    // Positions are 1-based across pages. Page 3 with limit 20 gives 41 for index
                    // 0 and 60 for index 19; page 1 starts at 1.
                    valueTags.position = (touchPosition - 1L) * response.limit + index + 1
                    valueTags.tag = performerId
                    performerTagsDao.insertSingle(valueTags)
                }
            }

            transaction.markSuccessful()
        } finally {
            // finally always ends the transaction. If markSuccessful was not reached because of an
            // exception, the work is rolled back and the exception still propagates.
            transaction.end()
        }
        return response

    }

    /**
     * id is the tag and position the page number used by savePerformerTags.
     */
    override fun updatePerformer(response: PerformerModelResponse, id: String?, position: Int): Single<PerformerModelResponse>
            = Single.fromCallable({-> savePerformerTags(response, id, position)})

    override fun savePerformer(response: PerformerModelResponse): Single<PerformerModelResponse>
            = Single.fromCallable({-> savePerformerResponse(response)})

    override fun getPerformers(countryId: Long): Observable<List<Performer>>
            = performerDao.findPerformersByLikePosition(countryId, userInteractor.getUserId())

    /**
     * A non-null q searches by tag; a null q falls back to the current user's liked performers.
     */
    override fun searchPerformers(q: String?): Observable<List<Performer>>
            = (if (q != null) performerDao.findPerformersByTag(q, userInteractor.getUserId()) else null) ?:
            performerDao.findLikedPerformers(userInteractor.getUserId())

    /**
     * The ids are spread into a vararg. The map only changes the static type, so each Performer is
     * passed through as it is.
     */
    override fun getPerformersByIds(ids: List<Long>): Observable<List<ProfileIdentity>>
            = performerDao.findPerformersInCategory(userInteractor.getUserId(), *ids.toTypedArray())
            .map({p: List<Performer> -> identityPerformerList(p)})

    /**
     * Compiles as a plain return because Kotlin's List is covariant and Performer is a
     * ProfileIdentity.
     */
    private fun identityPerformerList(p: List<Performer>): List<ProfileIdentity> = p

    override fun getPerformer(performerId: Long): Observable<Performer>
            = performerDao.findPerformer(performerId, userInteractor.getUserId())

    override fun getEventImages(performerId: Long): Observable<List<Image>>
            = performerImageDao.getImagesByForeignKey(performerId)

    /**
     * Uses the catch style, so a failed save still emits the response.
     */
    override fun updateVenue(response: VenueModelResponse): Single<VenueModelResponse>
            = Single.fromCallable({-> saveVenueImagesAndVideos(response)})

    /**
     * Stores venues with their images and videos through saveVenues. Errors propagate; the other
     * two arguments are not passed on.
     */
    override fun saveVenue(response: VenueModelResponse, select: Int, selectDesc: Long): Single<VenueModelResponse>
            = Single.fromCallable({-> saveVenueOnly(response)})

    private fun identityVenueList(p: List<Venue>): List<ProfileIdentity> = p

    /**
     * The ids are sent as one comma-joined string, e.g. [3, 7] becomes "3,7".
     */
    override fun getVenuesByIds(ids: List<Long>): Observable<List<ProfileIdentity>>
            = venueDao.findVenuesByIds(userInteractor.getUserId(), ids.joinToString(","))
            .map({v: List<Venue> -> identityVenueList(v)})

    override fun getVenuesInCountry(itemId: Long): Observable<List<Venue>>
            = venueDao.findVenuesByCategory(itemId, userInteractor.getUserId())

    /**
     * Looks the ids up as followers of the current user and exposes them as ProfileIdentity.
     */
    override fun getEventsByIds(ids: List<Long>): Observable<List<ProfileIdentity>> {
        return followerDao.queryFollowersByIds(userInteractor.getUserId(),
                ids.toTypedArray()).map({p: List<Follower> -> identityFollowerList(p)})
    }

    /**
     * Without a user in the response, nothing is written and the response is emitted at once.
     * Otherwise the follower and its like state are stored first.
     */
    override fun saveFollower(response: FollowerResponse): Single<FollowerResponse> {
        val user = response.user
        if (user != null) {
            return saveFollowerSingle(user).map({p: Follower ->
                identityFollowerResponse(response, p)
            })
        } else {
            return Single.just(response)
        }
    }

    /**
     * Writes the current user's follow flag and the venue's follower count in one transaction. It
     * always returns 1, which the caller discards. A null item commits an empty transaction.
     */
    private fun saveFollowedVenue(response: FollowResponse): Int {
        val transaction = daoManager.database.newTransaction()
        try {
            val item = response.item
            if (item != null) {
                likeDao.updateLike(ObjectType.VENUE, item.id, item.isMyFollow, userInteractor.getUserId())
                venueDao.writeFollowers(item.id, item.follows)
            }
            transaction.markSuccessful()
            return 1
        } finally {
            transaction.end()
        }
    }

    private fun followVenue(response: FollowResponse): Single<Int>
            = Single.fromCallable({-> saveFollowedVenue(response)})

    /**
     * Same as saveFollowedVenue but for performers.
     */
    private fun savePerformerFollow(response: FollowResponse): Int {
        val transaction = daoManager.database.newTransaction()
        try {
            val item = response.item
            if (item != null) {
                likeDao.updateLike(ObjectType.PERFORMER, item.id, item.isMyFollow, userInteractor.getUserId())
                performerDao.writeFollowers(item.id, item.follows)
            }
            transaction.markSuccessful()
            return 1
        } finally {
            transaction.end()
        }
    }

    private fun followPerformer(response: FollowResponse): Single<Int>
            = Single.fromCallable({-> savePerformerFollow(response)})

    /**
     * Unlike venues and performers, schedules store the follower images alongside the count,
     * through onImages.
     */
    private fun saveFollowedSchedule(response: FollowResponse): Int {
        val transaction = daoManager.database.newTransaction()
        try {
            val item = response.item
            if (item != null) {
                likeDao.updateLike(ObjectType.SCHEDULE, item.id, item.isMyFollow, userInteractor.getUserId())
                scheduleDao.onImages(item.id, item.follows, item.followersImages)
            }
            transaction.markSuccessful()
            return 1
        } finally {
            transaction.end()
        }
    }

    fun followSchedule(response: FollowResponse): Single<Int>
            = Single.fromCallable({-> saveFollowedSchedule(response)})

    private fun identityFollowerResponse(response: FollowerResponse, p: Follower): FollowerResponse = response

    /**
     * Stores the user as a follower. The like row is written only when the user carries a
     * likeState. No transaction is opened.
     */
    private fun saveUserFollower(response: FollowResponse): FollowResponse {
        val user = response.user
        if (user != null) {
            followerDao.insertSingle(user)
            if (user.likeState != null) {
                likeDao.setLike(user.id, userInteractor.getUserId(), user.likeState!!)
            }
        }
        return response
    }

    private fun followUser(response: FollowResponse): Single<FollowResponse>
            = Single.fromCallable({-> saveUserFollower(response)})

    /**
     * Runs without a transaction and does less than clearAllData: it skips the event orphan
     * cleanup and the venue and performer DAO steps.
     */
    override fun clearCache(): Unit {
        feedPositionDao.deleteAll()
        feedDao.deleteAll()
        selectionDao.countSelections()
    }

    override fun getPurchase(purchaseId: Long): Observable<Purchase> {
        return purchaseDao.findById(purchaseId)
    }

    override fun getPurchases(): Observable<List<Purchase>> {
        return purchaseDao.queryActive()
    }

    override fun getTickets(tickets: Long): Observable<List<Ticket>> {
        return ticketDao.getTicketsByPurchase(tickets)
    }

    /**
     * like marks whether the stored purchases count as current (see savePurchases).
     */
    override fun updateTickets(r: TicketsResponse, like: Boolean): Single<TicketsResponse> {
        return Single.fromCallable({-> saveTicketsTransaction(r, like)})
    }

    /**
     * Purchases and tickets commit together, or neither does.
     */
    private fun saveTicketsTransaction(response: TicketsResponse, currentSchedules: Boolean): TicketsResponse {
        val transaction = daoManager.database.newTransaction()
        try {
            saveTicketsResponse(response, currentSchedules)
            transaction.markSuccessful()
            return response
        } finally {
            transaction.end()
        }
    }

    /**
     * Purchases saved this way are marked as current.
     */
    override fun saveTickets(r: TicketsResponse): Single<TicketsResponse> {
        return updateTickets(r, true)
    }

    override fun saveTicketsResponse(ticketsResponseRange: GenericRange<TicketsResponse>): Single<GenericRange<TicketsResponse>> {
        return Single.fromCallable({-> saveTicketsRange(ticketsResponseRange)})
    }

    /**
     * Replaces every stored purchase in one transaction. lower is saved with currentSchedules
     * false and upper with true. Any failure also rolls back deleteAll, so the old purchases stay
     * in place.
     */
    private fun saveTicketsRange(tickets: GenericRange<TicketsResponse>): GenericRange<TicketsResponse> {
        val transaction = daoManager.database.newTransaction()
        try {
            purchaseDao.deleteAll()
            saveTicketsResponse(tickets.lower, false)
            saveTicketsResponse(tickets.upper, true)
            transaction.markSuccessful()
            return tickets
        } finally {
            transaction.end()
        }
    }

    /**
     * Purchases are written before tickets. Both read the same response, and only purchases get
     * denormalised names.
     */
    private fun saveTicketsResponse(tickets: TicketsResponse, currentSchedules: Boolean) {
        savePurchases(tickets, currentSchedules)
        saveTickets2(tickets)
    }

    /**
     * Stores the tickets of every purchase, each stamped with its purchase id. Ticket lists that
     * are null are skipped.
     */
    private fun saveTickets2(tickets: TicketsResponse) {
        val valuesTickets = LinkedList<Ticket>()
        tickets.purchases.forEach({p: Purchase ->
            val purchaseTickets = p.tickets
            if (purchaseTickets != null) {
                for (ticket in purchaseTickets) {
                    ticket.purchaseId = p.id
                    // The sale comes from the purchase's saleId. A discount name is set only for a
                    // positive discountId that is found in that sale's discounts list.
                    val match = findSaleById(tickets.sales, p.saleId)
                    if (ticket.discountId > 0L && match != null && match.discounts != null) {
                        val discount = findDiscountById(match.discounts, ticket.discountId)
                        if (discount != null) ticket.discountName = discount.name
                    }
                }
                // Tickets are collected for every purchase with a ticket list, including purchases
                // that savePurchases leaves out because their ticketCount is zero or less.
                valuesTickets.addAll(purchaseTickets)
            }
        })
        ticketDao.insertAll(valuesTickets)
    }

    /**
     * Copies display fields from the response's events, venues, sales and schedules onto each
     * purchase, then stores the purchases one at a time.
     */
    private fun savePurchases(response: TicketsResponse, currentSchedules: Boolean) {
        if (CollectionUtils.isEmpty(response.purchases)) {
            return
        }
        for (purchase in response.purchases) {
            // Purchases with a ticketCount of zero or less are not stored.
            if (purchase.ticketCount <= 0) continue
            val match = findEventById(purchase.eventId, response.events)
            if (match != null) {
                purchase.eventName = match.name
            }
            val venue = findVenueInList(purchase.venueId, response.venues)
            if (venue != null) {
                purchase.venueName = venue.name
                purchase.venueState = venue.state
            }
            val sale = findSaleOrNull(purchase.saleId, response.sales)
            if (sale != null) {
                // isBarcode is true only when the sale's codeType equals CodeFormat.BARCODE.
                purchase.isBarcode = CodeFormat.BARCODE == sale.codeType
            }
            val schedule = findScheduleById(purchase.scheduleId, response.schedules)
            if (schedule != null) {
                // isCurrent, time zone, pricing, currency and the dates are set only when the
                // purchase's schedule is in the response. Otherwise the purchase keeps the values
                // it arrived with.
                purchase.isCurrent = currentSchedules
                purchase.timezone = schedule.timezone
                purchase.pricing = schedule.pricing
                purchase.currency = schedule.currency
                // A missing start stores timestamp 0. The formatted date uses the injected
                // context.
                purchase.timestamp = if (schedule.start != null) schedule.start!!.time else 0L
                purchase.eventDate = schedule.getTimestampFormatted(context, true)
            }
            purchaseDao.insertSingle(purchase)
        }
    }

    /**
     * Each subscription runs both DAO calls again and emits their summed Int once, e.g. 3 and 2
     * give 5.
     */
    override fun getUnreadCount(): Observable<Int> {
        return Observable.fromCallable({-> countEventsAndSchedules()})
    }

    /**
     * Emits 1 whether or not the cleanup succeeded, because clearAllData swallows errors.
     */
    override fun syncUnreadCount(): Single<Int> {
        return Single.fromCallable({-> clearAllData()})
    }

    /**
     * Each read and subscription runs feedDao.deleteAll again and emits its Int result.
     */
    override val pendingCount: Observable<Int> get() {
        return Observable.fromCallable({-> clearPerformers()})
    }

    override fun getCategories(): Observable<List<Category>>
            = categoryDao.queryAll()

    /**
     * firstOrError takes the first list the query emits as a one-off snapshot. An Observable that
     * completes without emitting gives NoSuchElementException.
     */
    override fun loadGenres(): Single<List<Category>>
            = categoryDao.queryAll().firstOrError()

    /**
     * Only VENUE, SCHEDULE and PERFORMER map to a DAO. USER, null and any other type give null, so
     * callers that use ?. skip the follower-count update for them.
     */
    private fun daoForType(type: ObjectType?): FollowerImageCallback? {
        val dao: FollowerImageCallback? = when (type) {
            null -> null
            ObjectType.VENUE -> venueDao
            ObjectType.SCHEDULE -> scheduleDao
            ObjectType.PERFORMER -> performerDao
            ObjectType.USER -> null
            else -> null
        }
        return dao
    }

    /**
     * Runs the block inside one transaction. It returns true after a commit, and false if the
     * block or the commit threw; in that case the exception is printed and the work rolled back.
     */
    override fun hasItemMatching(actions: () -> Unit): Boolean {
        var success = false
        val transaction = daoManager.database.newTransaction()
        try {
            actions.invoke()
            transaction.markSuccessful()
            transaction.end()
            success = true
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                transaction.end()
            } catch (notInTransaction: IllegalStateException) {
                Timber.e(notInTransaction, "Not in transaction")
            }
        }
        return success
    }

    /**
     * hasMultipleEvents is the page number here and city the category the positions are stored
     * under.
     */
    override fun updateVenueById(venueResponse: VenueModelResponse, city: Long, hasMultipleEvents: Int): Single<VenueModelResponse> {
        return Single.fromCallable({-> saveVenueResponse(venueResponse, hasMultipleEvents, city)})
    }

    /**
     * Stores the venues and their list positions for the city in one transaction. Errors
     * propagate.
     */
    private fun saveVenueResponse(response: VenueModelResponse, hasMultipleEvents: Int, city: Long): VenueModelResponse {
        val transaction = daoManager.database.newTransaction()
        try {
            saveVenues(response.items)
            // The first page (0 or 1) clears the city's old positions. Later pages append.
            if (hasMultipleEvents <= 1) {
                venuePositionDao.deleteByCategory(city)
            }
            val venues = response.items
            if (!CollectionUtils.isEmpty(venues)) {
                val position = LinkedList<ItemPosition>()
                for (index in 0 until venues.size) {
                    val itemPosition = ItemPosition()
                    val event = venues[index]
                    // Same 1-based paging formula: page 2 with limit 10 gives 11 for index 0.
                    itemPosition.position = (hasMultipleEvents - 1L) * response.limit + index + 1
                    itemPosition.item = event.id
                    itemPosition.category = city
                    position.add(itemPosition)
                }
                venuePositionDao.insertAll(position, 5)
            }
            transaction.markSuccessful()
        } finally {
            transaction.end()
        }
        return response
    }

    override fun updatePerformerById(response: PerformerModelResponse, select: Int, hasMultipleEvents: Long): Single<PerformerModelResponse> {
        return Single.fromCallable({-> savePerformersPage(select, hasMultipleEvents, response)})
    }

    /**
     * A select below 2 deletes the stored PERFORMER likes for the Long hasMultipleEvents before
     * the performers are saved, so the first page starts fresh.
     */
    private fun savePerformersPage(select: Int, hasMultipleEvents: Long, response: PerformerModelResponse): PerformerModelResponse {
        val transaction = daoManager.database.newTransaction()
        try {
            if (select < 2) {
                likeDao.deleteLikesByUser(ObjectType.PERFORMER, hasMultipleEvents)
            }
            savePerformers(response.items)
            transaction.markSuccessful()
        } finally {
            transaction.end()
        }
        return response
    }

    /**
     * Clears the feed tables and runs the event, venue and performer DAO steps in one transaction.
     * It always returns 1, and on failure it prints, rolls back and still returns 1.
     */
    private fun clearAllData(): Int {
        val transaction = daoManager.database.newTransaction()
        try {
            feedPositionDao.deleteAll()
            selectionDao.countSelections()
            feedDao.deleteAll()
            eventDao.deleteOrphans()
            venueDao.countEvents()
            performerDao.countEvents()
            transaction.markSuccessful()
            transaction.end()
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                transaction.end()
            } catch (notInTransaction: IllegalStateException) {
                Timber.e(notInTransaction, "Not in transaction")
            }
        }
        return 1
    }

    private fun clearPerformers(): Int {
        return feedDao.deleteAll()
    }

    /**
     * Sum of the two DAO results. Schedules are processed before events.
     */
    private fun countEventsAndSchedules(): Int
            = scheduleDao.deleteUnlinkedSchedules() + eventDao.deleteOrphans()

    private fun countNotificationsForUser(notifId: Long): Long {
        return notificationDao.deleteFollowRequestsByUser(notifId).toLong()
    }

    /**
     * The insert count from saveNotificationsResponse is dropped by the map, so the Single emits
     * the response.
     */
    fun saveNotificationResponse(response: NotificationResponse, notifId: Int, updatePerformers: Boolean): Single<NotificationResponse> {
        return Single.fromCallable({-> saveNotificationsResponse(response, notifId, updatePerformers)}).map({ignored -> identityNotificationResponse(response, ignored)})
    }

    /**
     * Prepares the eligible notifications with details from the response, then stores them
     * together with like states in one transaction. It returns the DAO's insert count.
     */
    private fun saveNotificationsResponse(response: NotificationResponse, notifId: Int, updatePerformers: Boolean): Int {
        val valueNotifications = response.eligibleNotifications()
        valueNotifications.forEach({v: Notification -> v.fillDetails(response)})

        val transaction = daoManager.database.newTransaction()
        // The first page (notifId 0 or 1) replaces all stored notifications unless
        // updatePerformers is set. The delete runs after the transaction opens, so a rollback
        // below undoes it too.
        if (notifId <= 1 && !updatePerformers) {
            notificationDao.deleteAll()
        }
        try {
            val inserted = notificationDao.insertAll(valueNotifications)
            // Each notification's item like state is written from the notification itself; see
            // saveNotificationLike.
            valueNotifications.forEach({v: Notification -> saveNotificationLike(v)})
            // Users that come with the response get their like state stored only when it is
            // present.
            for (item in response.users.values) {
                if (item.likeState != null) {
                    likeDao.setLike(item.id, userInteractor.getUserId(), item.likeState!!)
                }
            }
            transaction.markSuccessful()
            return inserted
        } finally {
            transaction.end()
        }
    }

    /**
     * For USER items the follow flag is always true and the state comes from likeStatus,
     * defaulting to UNLIKE. For other items the flag is the notification's liked value and the
     * state stays UNLIKE.
     */
    private fun saveNotificationLike(it: Notification): Int {
        var isMyFollow = false
        var likeState = LikeState.UNLIKE
        if (it.itemType == ObjectType.USER) {
            isMyFollow = true
            likeState = it.likeStatus?.likeState ?: LikeState.UNLIKE
        } else {
            isMyFollow = it.liked
        }

        return likeDao.updateLike(it.itemType, it.itemId, isMyFollow, userInteractor.getUserId(), likeState)
    }

    /**
     * Stores the response with event media, all or nothing. Errors propagate.
     */
    private fun saveLikeEventResponse(likeEventResponse: EventResponse): EventResponse {
        val transaction = daoManager.database.newTransaction()
        try {
            saveListResponse(likeEventResponse, true)
            transaction.markSuccessful()
            return likeEventResponse
        } finally {
            transaction.end()
        }
    }

    /**
     * Stores the events and then the ordering of this page's schedules under the filter's time,
     * ordering and category.
     */
    private fun saveEventFilterResponse(response: EventResponse, hasMultipleEvents: Boolean, filter: DataFilter, select: Int): EventResponse {
        val transaction = daoManager.database.newTransaction()
        try {
            saveListResponse(response, true)
            // When the flag is false, the filter's previous positions are deleted first; when it
            // is true, the new rows are added beside them.
            if (!hasMultipleEvents) {
                schedulePositionDao.deleteByFilter(filter)
            }
            if (!CollectionUtils.isEmpty(response.schedule)) {
                val position: MutableList<SchedulePosition> = LinkedList()
                for (index in 0 until response.schedule.size) {
                    val schedulePosition = SchedulePosition()
                    // Page 2 with limit 25 gives positions 26 to 50 for indexes 0 to 24.
                    schedulePosition.position = (select - 1L) * response.limit + index + 1
                    schedulePosition.time = filter.time
                    schedulePosition.tag = filter.ordering
                    // A filter without a category stores category 0.
                    schedulePosition.category = filter.category?.id ?: 0L
                    schedulePosition.scheduleId = response.schedule[index].id
                    position.add(schedulePosition)
                }
                schedulePositionDao.insertAll(position, 5)
            }
            transaction.markSuccessful()
            return response
        } finally {
            transaction.end()
        }
    }

    /**
     * Same as saveEventFilterResponse, but the positions are keyed by the query's timeTag, tag and
     * category.
     */
    private fun saveEventQueryResponse(response: EventResponse, hasMultipleEvents: Boolean, favInfo: EventQuery, search: Int): EventResponse {
        val transaction = daoManager.database.newTransaction()
        try {
            saveListResponse(response, true)
            if (!hasMultipleEvents) {
                schedulePositionDao.deleteByQuery(favInfo)
            }
            if (!CollectionUtils.isEmpty(response.schedule)) {
                val position: MutableList<SchedulePosition> = LinkedList()
                for (index in 0 until response.schedule.size) {
                    val schedulePosition = SchedulePosition()
                    schedulePosition.position = (search - 1L) * response.limit + index + 1
                    schedulePosition.time = favInfo.timeTag
                    schedulePosition.tag = favInfo.tag
                    schedulePosition.category = favInfo.category
                    schedulePosition.scheduleId = response.schedule[index].id
                    position.add(schedulePosition)
                }
                schedulePositionDao.insertAll(position, 5)
            }
            transaction.markSuccessful()
            return response
        } finally {
            transaction.end()
        }
    }

    /**
     * Only an EventResponse can be notModified. Any other list response is always saved on
     * subscription.
     */
    private fun <T : BaseObjectListResponse<*>> wrapListResponse(events: T, hasMultipleEvents: Boolean): Single<T> {
        return if ((if (events is EventResponse) events.notModified else false)) {
            Single.just(events)
        } else {
            Single.fromCallable({-> saveListResponseTransaction(events, hasMultipleEvents)})
        }
    }

    /**
     * The whole list save commits or rolls back as one unit. Errors propagate.
     */
    private fun <T : BaseObjectListResponse<*>> saveListResponseTransaction(events: T, hasMultipleEvents: Boolean): T {
        val transaction = daoManager.database.newTransaction()
        try {
            saveListResponse(events, hasMultipleEvents)
            transaction.markSuccessful()
            return events
        } finally {
            transaction.end()
        }
    }

    /**
     * Builds one EventVenue (event id, venue id) per schedule; events without schedules add
     * nothing. It runs last in saveItemsSynchronously, so it sees the schedules
     * linkSchedulesToEvents attached.
     */
    private fun linkEventVenues(events: List<Event>) {
        val valuesTickets: List<EventVenue> = events.flatMap({e: Event ->
            e.schedules?.map({s: Schedule ->
                EventVenue(s.event, s.venue)
            })?: emptyList<EventVenue>() })
        eventVenueDao.insertAll(valuesTickets)
    }

    private fun identityFollowerList(p: List<Follower>): List<ProfileIdentity> = p

    fun saveFollowerSingle(follower: Follower): Single<Follower> {
        return Single.fromCallable({-> saveFollower(follower)})
    }

    /**
     * The like row is written only when likeState is present. No transaction is opened.
     */
    private fun saveFollower(response: Follower): Follower {
        followerDao.insertSingle(response)
        if (response.likeState != null) {
            likeDao.setLike(response.id, userInteractor.getUserId(), response.likeState!!)
        }
        return response
    }

    /**
     * Attaches each schedule to the event whose id matches schedule.event. For example, schedules
     * for events [5, 5, 9] and events [5, 9] give event 5 two schedules and event 9 one.
     */
    private fun linkSchedulesToEvents (events: List<Event>, schedules: List<Schedule>) {
        val remaining = LinkedList(schedules)
        events.forEach({e: Event ->
            val sel = LinkedList<Schedule>()
            remaining.forEach({s: Schedule ->
                if (s.event == e.id) {
                    // Each matched schedule copies the event's inner schedule id string.
                    s.innerSchedules = e.innerScheduleIdsString
                    sel.add(s)
                }
            })
            // Removing matched schedules keeps later events from claiming them and shrinks the
            // list searched for each following event.
            remaining.removeAll(sel)
            // An event with no matching schedules gets an empty list, which replaces any schedules
            // it had.
            e.schedules = sel
        })
    }

    /**
     * The notModified check is repeated here because saveListResponseTransaction and
     * saveLikeEventResponse call this directly.
     */
    private fun saveListResponse(response: BaseObjectListResponse<*>, hasMultipleEvents: Boolean) {
        if ((response as? EventResponse)?.notModified != true) {
            saveItemsSynchronously(response.events, response.schedule, response.performers, response.venues, hasMultipleEvents)
            saveCategories(response)
        }
    }

    /**
     * Collects category rows and links from the whole response, then writes them in three batch
     * inserts.
     */
    private fun saveCategories(response: BaseObjectListResponse<*>) {
        val c = CategoryBuffer()
        collectCategories(response, c)
        categoryDao.insertAll(c.getCategories())
        performerInCategoryDao.insertAll(c.getFeaturedVenues())
        eventInCategoryDao.insertAll(c.getEvents())
    }

    /**
     * Each category is added once per object that carries it, so the same category can reach
     * addCategory several times.
     */
    private fun collectCategories(response: BaseObjectListResponse<*>, c: CategoryBuffer) {
        for (event in response.events) if (event.categories != null) {
            val categories = event.categories
            if (categories != null) {
                for (category in categories) {
                    c.addCategory(category)
                    c.addEvent(ObjectInCategory(event.id, category.id))
                }
            }
        }

        for (venue in response.venues) {
            if (venue.categories != null) {
                for (category in venue.categories!!) {
                    c.addCategory(category)
                    c.addVenue(ObjectInCategory(venue.id, category.id))
                }
            }
        }

        for (performer in response.performers) {
            if (performer.categories != null) {
                for (category in performer.categories!!) {
                    c.addCategory(category)
                    // Performer links go to addFeaturedVenue, and saveCategories hands
                    // getFeaturedVenues to performerInCategoryDao.
                    c.addFeaturedVenue(ObjectInCategory(performer.id, category.id))
                }
            }
        }

    }

    /**
     * Going by their types, the parameter schedules holds the performer list and performers holds
     * the venue list.
     */
    private fun saveEventsAndSchedules(events: List<Event>, schedules: List<Performer>, performers: List<Venue>, hasMultipleEvents: Boolean) {
        // Events, images and videos are written only when the flag is true. Schedules are written
        // in every case.
        if (hasMultipleEvents) {
            val valueEvents = eventDao.insertAll(events)
            val eventImages = LinkedList<Image>()
            collectEventImages(events, schedules, performers, eventImages)
            val imageCount = eventImageDao.insertAll(eventImages)
            val eventVideos = LinkedList<Video>()
            collectEventVideos(events, schedules, performers, eventVideos)
            val videoCount = eventVideoDao.insertAll(eventVideos)
            Timber.d("$valueEvents events saved with $imageCount images and $videoCount videos")
        }

        val allSchedules = LinkedList<Schedule>()
        collectEventSchedules(events, allSchedules)
        // The event is matched by id, and its performer ids are resolved against the performer
        // list. Ids with no matching performer are dropped by mapNotNullTo.
        allSchedules.forEach({s ->
            val event = events.firstOrNull({e: Event -> e.id == s.event})
            setOrganizerName(s, event?.performers?.mapNotNullTo(ArrayList<Performer>()) { l ->
                schedules.firstOrNull({p: Performer -> p.id == l })
            })
        })
        // Runs after collectEventSchedules, so each schedule's event field holds its parent
        // event's id.
        val valueSchedules = scheduleDao.insertAll(allSchedules)
        Timber.d("$valueSchedules schedules saved")
    }

    /**
     * Every organizer in the list is assigned in turn, so the last one wins. With organizers A
     * then B the schedule gets B. No organizer leaves the field unchanged.
     */
    private fun setOrganizerName(schedule: Schedule, performers: List<Performer>?) {
        if (performers == null) return
        val matches = performers.filter({p: Performer -> p.isOrganizer})
        matches.forEach({p: Performer -> schedule.organizer = p.name}
        )
    }

    /**
     * Overwrites each schedule's event field with its parent's id before collecting it. Null or
     * empty schedule lists are skipped.
     */
    private fun collectEventSchedules(events: List<Event>?, allSchedules: MutableList<Schedule>) {
        if (events.isNullOrEmpty()) return
        events.forEach({event: Event ->
            val schedules = event.schedules
            if (schedules != null && !schedules.isEmpty()) {
                schedules.forEach({s -> s.event = event.id})
                allSchedules.addAll(schedules)
            }
        })
    }

    /**
     * Resolves each event's images with the inner-schedule check turned on, then adds them to
     * eventImages.
     */
    private fun collectEventImages(events: List<Event>?, schedules: List<Performer>, performers: List<Venue>, eventImages: MutableList<Image>) {
        if (events.isNullOrEmpty()) return
        events.forEach({e: Event ->
            val es = mutableListOf<Image>()
            es.addAll(resolveEventImages(e, events, schedules, performers, true))
            eventImages.addAll(es)
        })
    }

    /**
     * Uses the event's own videos, otherwise videos from its non-organizer performers, otherwise
     * from its schedules' venues. Each collected video is then stamped with the event id.
     */
    private fun collectEventVideos(events: List<Event>?, schedules: List<Performer>, performers: List<Venue>, eventImages: MutableList<Video>) {
        if (events.isNullOrEmpty()) return
        events.forEach({e: Event ->
            var images = e.videos
            if (images == null) images = mutableListOf()
            if (images.isEmpty() && e.performers != null) {
                resolvePerformerVideos(images, e.performers, schedules)
            }
            if (images.isEmpty()) {
                resolveVenueVideos(images, e.schedules, performers)
            }
            images.forEach({i: Video -> i.fk = e.id })
            eventImages.addAll(images)
        })
    }

    /**
     * One non-organizer performer contributes all of its videos. Two or more contribute the first
     * video of each performer that has any. Organizers are ignored, e.g. ids [1, 2] where 1 is an
     * organizer use only performer 2's full list.
     */
    private fun resolvePerformerVideos(images: MutableList<Video>, performers: ArrayList<Long>?, performersAll: List<Performer>) {
        if (CollectionUtils.isEmpty(performers)) return
        val justOne = LinkedList<Performer>()
        performers?.forEach({pl: Long ->
            val p = performersAll.firstOrNull({p: Performer -> p.id == pl })
            if (p != null && !p.isOrganizer) justOne.add(p)
        })

        when {
            justOne.size == 1 -> {
                val i = justOne[0].videos
                if (i != null && !i.isEmpty()) {
                    images.addAll(i)
                }
            }
            justOne.size > 1 -> justOne.asSequence()
                    .map({ it.videos })
                    .filter({ !it.isNullOrEmpty() }).forEach({
                        images.add(it!![0])
                    })
        }
    }

    /**
     * One schedule adds all videos of its venue. Several schedules add the first video of each
     * schedule's venue. An unknown venue id resolves to a fresh Venue().
     */
    private fun resolveVenueVideos(images: MutableList<Video>, schedules: List<Schedule>?, venues: List<Venue>) {
        if (schedules != null && schedules.size == 1) {
            val performerImages = findVenueOrDefault(schedules[0].venue, venues).videos
            if (performerImages != null && !performerImages.isEmpty()) {
                images.addAll(performerImages)
            }
        }

        // Returns for zero or one schedule, so only the single-schedule branch above adds a whole
        // list.
        if (schedules == null || schedules.size <= 1) return
        schedules.asSequence().map({s: Schedule ->
            findVenueOrDefault(s.venue, venues).videos }).filter({ !it.isNullOrEmpty() })
                .forEach({ images.add(it!![0]) })
    }

    /**
     * Picks an event's images from, in order: its own images, its non-organizer performers'
     * images, then its schedules' venues. It stamps each chosen image with the event id, and when
     * it finds any, it sets mainImage from the first one's "383" size. When event.images is
     * non-null, that list itself is filled.
     */
    private fun resolveEventImages(event: Event, events: List<Event>, schedules: List<Performer>, venues: List<Venue>, listChanged: Boolean): List<Image> {
        val images: MutableList<Image> = event.images ?: mutableListOf()
        // Runs only on the top-level call (listChanged true). The recursive call passes false, so
        // the lookup goes at most one level deep.
        if (images.isEmpty() && event.innerScheduleIds != null && !CollectionUtils.isEmpty(event.innerScheduleIds) && listChanged) {
            // Holds the total number of images the inner schedules would resolve to, not a list of
            // ids.
            val innerScheduleIds = event.innerScheduleIds?.sumBy({
                findImagesForSchedule(it.toLong(), events, schedules, venues).size
            })?: 0

            // an inner schedule already provides images, so the event keeps none of its own
            if (innerScheduleIds > 0) return images
        }
        if (images.isEmpty() && event.performers != null) {
            resolvePerformerImages(images, event.performers, schedules)
        }

        if (images.isEmpty()) {
            resolveVenueImages(images, event.schedules, venues)
        }

        images.forEach({i: Image -> i.fk = event.id })
        if (images.isNotEmpty()) event.mainImage = images[0].getSize("383")
        return images
    }

    /**
     * Finds the first event that owns a schedule with this id and resolves that event's images.
     * This also stamps those images and sets that event's mainImage. Returns an empty list when no
     * event matches.
     */
    private fun findImagesForSchedule(id: Long, events: List<Event>, performers: List<Performer>, innerScheduleIds: List<Venue>): List<Image> {
        for (e in events) {
            val eventSchedules = e.schedules
            if (eventSchedules != null) {
                if (eventSchedules.any({it.id == id})) {
                    return resolveEventImages(e, events, performers, innerScheduleIds, false)
                }
            }
        }
        return mutableListOf()
    }

    /**
     * Same selection rule as resolvePerformerVideos.
     */
    private fun resolvePerformerImages(images: MutableList<Image>, performers: ArrayList<Long>?, performersAll: List<Performer>) {
        if (CollectionUtils.isEmpty(performers)) return
        val justOne = LinkedList<Performer>()
        performers?.forEach({pl: Long ->
            val p = performersAll.firstOrNull({p: Performer -> p.id == pl })
            if (p != null && !p.isOrganizer) justOne.add(p)
        })

        when {
            justOne.size == 1 -> {
                val i = justOne[0].images
                if (i != null && !i.isEmpty()) {
                    images.addAll(i)
                }
            }
            justOne.size > 1 -> justOne.asSequence()
                    .map({ it.images })
                    .filter({ !it.isNullOrEmpty() }).forEach({
                images.add(it!![0])
            })
        }

        // Each image's description comes from the performer whose id equals the image's fk.
        // savePerformers set that fk earlier in saveItemsSynchronously, so an fk that matches no
        // performer gives a null description.
        images.forEach({i: Image ->
            val p = performersAll.firstOrNull({p: Performer ->
                p.id == i.fk
            })
            i.description = p?.name
        })
    }

    /**
     * One schedule adds all of its venue's images. Several schedules add the first image of each
     * schedule's venue that has images. Null or empty schedules add nothing.
     */
    private fun resolveVenueImages(images: MutableList<Image>, schedules: List<Schedule>?, venues: List<Venue>) {
        if (schedules != null && schedules.size == 1) {
            val performerImages = findVenueOrDefault(schedules[0].venue, venues).images
            if (performerImages != null && !performerImages.isEmpty()) {
                images.addAll(performerImages)
            }
        }

        if ((schedules?.size ?: 0) > 1) {
            schedules!!.asSequence().map({s: Schedule ->
                findVenueOrDefault(s.venue, venues).images }).filter({ !it.isNullOrEmpty() })
                    .forEach({ images.add(it!![0]) })
        }
        // Descriptions come from the venue whose id equals the image's fk, which saveVenues set
        // earlier. resolveEventImages then overwrites fk with the event id.
        images.forEach({i: Image ->
            val v = venues.firstOrNull({v: Venue ->
                v.id == i.fk
            })
            i.description = v?.name
        })
    }

    /**
     * Stores performers, their countries and links, images and videos. It opens no transaction, so
     * callers wrap it.
     */
    fun savePerformers(performers: List<Performer>) {
        val performerCount = performerDao.insertAll(performers)
        val indexer = CountryPerformers()
        indexPerformerCountries(performers, indexer)
        countryDao.insertAll(indexer.getCountries())
        performerInCountryDao.insertAll(indexer.getPerformers())
        val images = LinkedList<Image>()
        collectPerformerImages(performers, images)
        val imagesCount = performerImageDao.insertAll(images)
        val videos = LinkedList<Video>()
        collectPerformerVideos(performers, videos)
        val videoCount = performerVideoDao.insertAll(videos)
        Timber.d("$performerCount performers saved with $imagesCount images and $videoCount videos")
    }

    /**
     * Stamps each image with its performer's id before it is collected. Performers without images
     * are skipped.
     */
    private fun collectPerformerImages(performers: List<Performer>?, images: MutableList<Image>) {
        if (performers.isNullOrEmpty()) return
        performers.forEach({performer: Performer ->
            if (performer.images != null) {
                performer.images!!.forEach({img -> img.fk = performer.id })
                images.addAll(performer.images!!)
            }

        })
    }

    private fun collectPerformerVideos(performers: List<Performer>?, images: MutableList<Video>) {
        if (performers.isNullOrEmpty()) return
        performers.forEach({performer: Performer ->
            if (performer.videos != null) {
                performer.videos!!.forEach({img -> img.fk = performer.id })
                images.addAll(performer.videos!!)
            }

        })
    }

    /**
     * Each country a performer lists is added to the indexer together with a performer-country
     * link.
     */
    private fun indexPerformerCountries(performers: List<Performer>?, indexer: CountryPerformers) {
        if (performers.isNullOrEmpty()) return
        performers.forEach({p: Performer ->
            if (p.countries != null) p.countries!!.forEach({c: Country ->
                indexer.addCountry(c)
                indexer.addPerformerInCountry(PerformerInCountry(p.id, c.id))
            })
        })
    }

    /**
     * Stores venues, then their images and videos, with fk stamped to the venue id. It opens no
     * transaction.
     */
    private fun saveVenues(venues: List<Venue>) {
        val count = venueDao.insertAll(venues)
        val images = LinkedList<Image>()
        collectVenueImages(venues, images)
        val imagesCount = venueImageDao.insertAll(images)
        val videos = LinkedList<Video>()
        collectVenueVideos(venues, videos)
        val videoCount = venueVideoDao.insertAll(videos)
        Timber.d("$count venues saved with $imagesCount images and $videoCount videos")
    }

    /**
     * Same writes as saveVenues, but in the catch style: a failure rolls back, prints, and still
     * returns the response.
     */
    private fun saveVenueImagesAndVideos(response: VenueModelResponse): VenueModelResponse {
        val transaction = daoManager.database.newTransaction()
        try {
            venueDao.insertAll(response.items)
            val images = ArrayList<Image>()
            collectVenueImages(response.items, images)
            venueImageDao.insertAll(images)
            val videos = ArrayList<Video>()
            collectVenueVideos(response.items, videos)
            venueVideoDao.insertAll(videos)
            transaction.markSuccessful()
            transaction.end()
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                transaction.end()
            } catch (notInTransaction: IllegalStateException) {
                Timber.e(notInTransaction, "Not in transaction")
            }
        }
        return response
    }

    private fun collectVenueImages(venues: List<Venue>?, images: MutableList<Image>) {
        if (venues.isNullOrEmpty()) return
        venues.forEach({ performer: Venue ->
            if (performer.images != null) {
                performer.images!!.forEach({i: Image -> i.fk = performer.id})
                images.addAll(performer.images!!)
            }

        })
    }

    private fun collectVenueVideos(venues: List<Venue>?, images: MutableList<Video>) {
        if (venues.isNullOrEmpty()) return
        venues.forEach({ v: Venue ->
            if (v.videos != null) {
                v.videos!!.forEach({img -> img.fk = v.id})
                images.addAll(v.videos!!)
            }

        })
    }

    private fun saveVenueOnly(response: VenueModelResponse): VenueModelResponse {
        val transaction = daoManager.database.newTransaction()
        try {
            saveVenues(response.items)
            transaction.markSuccessful()
            return response
        } finally {
            transaction.end()
        }
    }

    /**
     * Replaces the city table with the response's cities and stores their countries, all in one
     * transaction. Errors are printed, rolled back and swallowed.
     */
    private fun storeCities(response: CitiesResponse): BaseResponse {
        val transaction = daoManager.database.newTransaction()
        try {
            // Each city is built with its index in the payload, e.g. the third entry gets 2.
            val cities: List<City> = response.payload?.mapIndexed({i: Int, c: HomepageCity ->
                City.fromHomepageCity(c, i)
            }) ?: emptyList()

            // A Set drops repeated countries before the insert, and null countries are skipped.
            val countries: Set<Country> = response.payload?.mapNotNull({h: HomepageCity ->
                h.country
            })?.toSet() ?: emptySet()
            countryDao.insertAll(countries)
            // The delete runs even for a null payload, which leaves the table empty once this
            // commits.
            cityDao.deleteAll()
            cityDao.insertAll(cities)
            transaction.markSuccessful()
            transaction.end()
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                transaction.end()
            } catch (notInTransaction: IllegalStateException) {
                Timber.e(notInTransaction, "Not in transaction")
            }
        }
        return response
    }

    /**
     * For each liked item, updates the follower count through the type's DAO, when there is one,
     * and the current user's like row. It runs in one transaction and errors propagate.
     */
    private fun saveLikeResponse(likeResponse: LikeResponse): LikeResponse {
        val transaction = daoManager.database.newTransaction()
        try {
            for (like in likeResponse.items) {
                val dao = daoForType(likeResponse.type)
                dao?.onImages(like.id, like.follows, like.followersImages)
                if (likeResponse.type === ObjectType.USER) {
                    val s = like.likeStatus?.likeState
                    // For users the follow flag is true when a like state exists and is not
                    // UNLIKE. For example, a null state gives false and UNLIKE gives false. A null
                    // type is stored as UNKNOWN.
                    likeDao.updateLike(likeResponse.type ?: ObjectType.UNKNOWN, like.id, s != null && s !== LikeState.UNLIKE, userInteractor.getUserId(), s)
                } else {
                    likeDao.updateLike(likeResponse.type ?: ObjectType.UNKNOWN, like.id, like.isMyFollow, userInteractor.getUserId())
                }
            }
            transaction.markSuccessful()
            return likeResponse
        } finally {
            transaction.end()
        }
    }

    /**
     * Like saveLikeResponse, but the like rows are written for favInfo instead of the current
     * user. The first page (touchPosition 0 or 1) deletes favInfo's old likes of this type first.
     */
    private fun saveLikeResponseWithPosition(touchPosition: Int, likeResponse: LikeResponse, favInfo: Long): LikeResponse {
        val transaction = daoManager.database.newTransaction()
        try {
            if (touchPosition < 2) {
                likeDao.deleteLikesByUser(likeResponse.type
                        ?: ObjectType.UNKNOWN, favInfo)
            }
            for (like in likeResponse.items) {
                // A negative follows value leaves the stored count and images untouched, while the
                // like row is still written.
                if (like.follows >= 0) {
                    val dao = daoForType(likeResponse.type)
                    dao?.onImages(like.id, like.follows, like.followersImages)
                }
                likeDao.updateLike(likeResponse.type
                        ?: ObjectType.UNKNOWN, like.id, like.isMyFollow, favInfo)
            }
            transaction.markSuccessful()
            return likeResponse
        } finally {
            transaction.end()
        }
    }

    /**
     * The first page deletes favInfo's liked schedules through deleteLikedSchedulesByEnd with
     * newLike, then writes the likes as saveLikeResponseWithPosition does. hasItemMatching
     * swallows errors, and its Boolean result is ignored.
     */
    private fun applyLikeResponse(likeResponse: LikeResponse, touchPosition: Int, favInfo: Long, newLike: Boolean): LikeResponse {
        hasItemMatching({
            if (touchPosition < 2) {
                likeDao.deleteLikedSchedulesByEnd(favInfo, newLike)
            }
            for (like in likeResponse.items) {
                if (like.follows >= 0) {
                    val dao = daoForType(likeResponse.type)
                    dao?.onImages(like.id, like.follows, like.followersImages)
                }
                likeDao.updateLike(likeResponse.type
                        ?: ObjectType.UNKNOWN, like.id, like.isMyFollow, favInfo)
            }
        })
        return likeResponse
    }

    /**
     * Linear first-match lookups by id over lists from one response; each returns null when
     * nothing matches.
     */
    companion object {

        private fun findEventById(eventId: Long, events: List<Event>): Event? {
            return events.firstOrNull({e: Event ->
                e.id == eventId
            })
        }

        /**
         * Also returns null for a null discounts list.
         */
        private fun findDiscountById(discounts: List<Discount>?, discount: Long): Discount? {
            return discounts?.firstOrNull({d: Discount ->
                d.id == discount
            })
        }

        private fun findVenueInList(venueId: Long, venues: List<Venue>): Venue? {
            return venues.firstOrNull({v: Venue ->
                v.id == venueId
            })
        }

        private fun findScheduleById(schedule: Long, schedules: List<Schedule>): Schedule? {
            return schedules.firstOrNull({s: Schedule ->
                s.id == schedule
            })
        }

        private fun findSaleById(match: List<Sale>, saleId: Long): Sale? {
            return match.firstOrNull({s: Sale ->
                s.id == saleId
            })
        }

        /**
         * Performs the same search as findSaleById with the arguments in the other order.
         */
        private fun findSaleOrNull(saleId: Long, sales: List<Sale>): Sale? {
            return sales.firstOrNull({s: Sale ->
                s.id == saleId
            })
        }

    }

    /**
     * Never returns null: an id missing from venues yields a new Venue(), so callers can read its
     * media lists directly.
     */
    private fun findVenueOrDefault(venueId: Long, venues: List<Venue>): Venue {
        val finding = venues.firstOrNull({v: Venue -> venueId == v.id })
        return finding?: Venue()
    }

}
