/*
 * Creates one instance of each local table and DAO, registers every one of them with a single
 * SQLite database manager, and hands those shared objects and a few small helpers to the rest of
 * the app. All of the work happens at construction: the fields are built in declaration order, and
 * then daoManager is built from them using the application context of the CoreApp singleton.
 * eventDaos and interactors only bundle existing instances or the given arguments into domain
 * holders. They never create new storage objects.
 */
package app.di2

import android.content.Context
import app.config.ApiService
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
import app.storage.FollowerTable
import app.storage.LikeDao
import app.storage.NotificationTable
import app.storage.PendingActionTable
import app.storage.PerformerDao
import app.storage.PerformerFollowerDao
import app.storage.PerformerImageDao
import app.storage.PerformerInCategoryDao
import app.storage.PerformerInCountryDao
import app.storage.PerformerPositionDao
import app.storage.PurchaseTable
import app.storage.QueueState
import app.storage.ScheduleDao
import app.storage.ScheduleFollowerDao
import app.storage.SchedulePositionDao
import app.storage.SearchItemDao
import app.storage.SourceDao
import app.storage.TicketTable
import app.storage.ToolbarState
import app.storage.UserPositionTable
import app.storage.VenueDao
import app.storage.VenueFollowerDao
import app.storage.VenueImageDao
import app.storage.VenuePositionDao
import api.GooutApi as ApiInteractor
import app.ticket.BarcodeEncoder
import app.ticket.CookieStore
import storage.UserStore
import com.hannesdorfmann.sqlbrite.dao.DaoManager
import net.zalrenia.core.CoreApp
import net.zalrenia.core.domain.model.EventDaos
import net.zalrenia.core.domain.model.Interactors

class DatabaseModule() {
    val eventDao = EventDao()

    val cityTable = CityTable()

    val eventImageDao = EventImageDao()

    val venueImageDao = VenueImageDao()

    val performerImageDao = PerformerImageDao()

    val scheduleDao = ScheduleDao()

    val performerDao = PerformerDao()

    val venueDao = VenueDao()

    val performerInCountryDao = PerformerInCountryDao()

    val countryDao = CountryDao()

    val eventCategoryDao = EventCategoryDao()

    val performerInCategoryDao = PerformerInCategoryDao()

    val categoryTable = CategoryTable()

    val likeDao = LikeDao()

    /**
     * Private, like performerPositionDao and userPositionTable, so callers of this module reach
     * this table only through daoManager.
     */
    private val sourceDao = SourceDao()

    val schedulePositionDao = SchedulePositionDao()

    val venuePositionDao = VenuePositionDao()

    private val performerPositionDao = PerformerPositionDao()

    val queueState = QueueState()

    val notificationTable = NotificationTable()

    val followerTable = FollowerTable()

    private val userPositionTable = UserPositionTable()

    val scheduleFollowerDao = ScheduleFollowerDao()

    val venueFollowerDao = VenueFollowerDao()

    val performerFollowerDao = PerformerFollowerDao()

    val eventVenueDao = EventVenueDao()

    val purchaseTable = PurchaseTable()

    val ticketTable = TicketTable()

    val eventVideoDao = EventVideoDao()

    val toolbarState = ToolbarState()

    val cacheState = CacheState()

    val categoryInCategoryTable = CategoryInCategoryTable()

    val animState = AnimState()

    val activitySelectionDao = ActivitySelectionDao()

    val activityFeedPositionTable = ActivityFeedPositionTable()

    val searchItemDao = SearchItemDao()

    val pendingActionTable = PendingActionTable()

    /**
     * The !! throws a NullPointerException when CoreApp has no instance yet, so this module can
     * only be constructed after the application object is set up.
     */
    val coreApp: CoreApp = CoreApp.getInstance()!!

    /**
     * Kotlin initialises properties top to bottom, so every DAO declared above already exists
     * here; a DAO moved below this line would be handed to add as null. All 37 fields above are
     * registered. Version 14 is the schema version for data.db, and a table schema change needs a
     * higher number so that installed databases are upgraded. With foreign key constraints off,
     * SQLite does not stop a delete from leaving rows that still point at the deleted one.
     */
    val daoManager: DaoManager = DaoManager.with(coreApp.applicationContext)
        .databaseName("data.db")
        .version(14)
        .add(eventDao)
        .add(eventImageDao)
        .add(performerImageDao)
        .add(venueImageDao)
        .add(venueDao)
        .add(scheduleDao)
        .add(performerDao)
        .add(countryDao)
        .add(eventCategoryDao)
        .add(categoryTable)
        .add(schedulePositionDao)
        .add(venuePositionDao)
        .add(performerPositionDao)
        .add(purchaseTable)
        .add(followerTable)
        .add(scheduleFollowerDao)
        .add(venueFollowerDao)
        .add(performerFollowerDao)
        .add(ticketTable)
        .add(likeDao)
        .add(notificationTable)
        .add(eventVideoDao)
        .add(toolbarState)
        .add(cacheState)
        .add(sourceDao)
        .add(queueState)
        .add(performerInCategoryDao)
        .add(performerInCountryDao)
        .add(userPositionTable)
        .add(cityTable)
        .add(pendingActionTable)
        .add(categoryInCategoryTable)
        .add(animState)
        .add(activitySelectionDao)
        .add(activityFeedPositionTable)
        .add(searchItemDao)
        .add(eventVenueDao)
        .logging(true)
        .foreignKeyConstraints(false)
        .build()

    /**
     * Each call returns a fresh encoder; nothing is cached in the module.
     */
    fun barcodeEncoder(): BarcodeEncoder = BarcodeEncoder()

    /**
     * The application context rather than an activity's, so holders of it do not keep a screen
     * alive.
     */
    fun context(): Context = coreApp.applicationContext

    fun cookieStore(context: Context): CookieStore = CookieStore(context)

    /**
     * Bundles the same instances that are registered with daoManager, so writes through EventDaos
     * go to the same database.
     */
    fun eventDaos(): EventDaos {
        return EventDaos(
            eventDao,
            eventImageDao,
            eventCategoryDao,
            eventVenueDao,
            scheduleDao,
            eventVideoDao,
            venueDao,
            performerDao
        )
    }

    fun interactors(
        apiInteractor: ApiInteractor,
        userInteractor: UserStore,
        databaseInteractor: ApiService
    ): Interactors {
        // The ApiService argument goes first here, even though it is the last parameter of this
        // method.
        return Interactors(databaseInteractor, apiInteractor, userInteractor)
    }

    companion object {}
}
