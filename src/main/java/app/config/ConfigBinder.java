/*
 * Fills a LocalRepository's data-access dependencies by writing each value straight into one of
 * its fields, with no setter, check or copy in between. Each of the 36 methods writes a different
 * field, so the methods can run in any order. A repeated call overwrites the earlier value, and a
 * null is stored as given. LocalRepository is used without an import and its fields are written
 * directly, so it shares this package and those fields are not private. Renaming one of its fields
 * breaks the matching method here.
 */
package app.config;

import android.content.Context;

import com.hannesdorfmann.sqlbrite.dao.DaoManager;
import storage.UserStore;
import app.storage.ActivityFeedPositionTable;
import app.storage.ActivitySelectionDao;
import app.storage.AnimState;
import app.storage.CacheState;
import app.storage.CategoryInCategoryTable;
import app.storage.CategoryTable;
import app.storage.CityTable;
import app.storage.CountryDao;
import app.storage.EventCategoryDao;
import app.storage.EventDao;
import app.storage.EventImageDao;
import app.storage.EventVenueDao;
import app.storage.EventVideoDao;
import app.storage.FollowerTable;
import app.storage.LikeDao;
import app.storage.NotificationTable;
import app.storage.PendingActionTable;
import app.storage.PerformerDao;
import app.storage.PerformerFollowerDao;
import app.storage.PerformerImageDao;
import app.storage.PerformerInCategoryDao;
import app.storage.PerformerInCountryDao;
import app.storage.PurchaseTable;
import app.storage.QueueState;
import app.storage.ScheduleDao;
import app.storage.ScheduleFollowerDao;
import app.storage.SchedulePositionDao;
import app.storage.TicketTable;
import app.storage.ToolbarState;
import app.storage.VenueDao;
import app.storage.VenueFollowerDao;
import app.storage.VenueImageDao;
import app.storage.VenuePositionDao;

/**
 * One static setter per dependency of the repository.
 */
public final class ConfigBinder {

    /**
     * Method names here do not follow the field they fill; find a setter by its parameter type or
     * by the field on its right-hand side, not by its name.
     */
    public static void setTextStyleAlt(LocalRepository target, ScheduleFollowerDao value) {
        target.scheduleFollowerDao = value;
    }

    public static void setSearchState(LocalRepository target, SchedulePositionDao value) {
        target.schedulePositionDao = value;
    }

    public static void setLayoutParams(LocalRepository target, ActivitySelectionDao value) {
        target.selectionDao = value;
    }

    public static void setRenderState(LocalRepository target, TicketTable value) {
        target.ticketDao = value;
    }

    /**
     * The UserStore goes into the userInteractor field; Bindings.setStatusInfo passes the same
     * type to the feed presenter's setUserInteractor.
     */
    public static void setStatus(LocalRepository target, UserStore value) {
        target.userInteractor = value;
    }

    public static void setDataSource(LocalRepository target, VenueDao value) {
        target.venueDao = value;
    }

    public static void setUiState(LocalRepository target, VenueFollowerDao value) {
        target.venueFollowerDao = value;
    }

    public static void setHeaderState(LocalRepository target, VenueImageDao value) {
        target.venueImageDao = value;
    }

    public static void setTabState(LocalRepository target, VenuePositionDao value) {
        target.venuePositionDao = value;
    }

    /**
     * The ToolbarState value lands in venueVideoDao, one of several places where the stored type
     * and the field name share no wording.
     */
    public static void setToolbarState(LocalRepository target, ToolbarState value) {
        target.venueVideoDao = value;
    }

    public static void setClickHandler(LocalRepository target, CategoryTable value) {
        target.categoryDao = value;
    }

    public static void setLoadHandler(LocalRepository target, CategoryInCategoryTable value) {
        target.categoryInCategoryDao = value;
    }

    public static void setNavigationState(LocalRepository target, CityTable value) {
        target.cityDao = value;
    }

    /**
     * Stores the Context reference itself, so the repository keeps that object reachable for as
     * long as the field holds it.
     */
    public static void setContext(LocalRepository target, Context value) {
        target.context = value;
    }

    public static void setViewState(LocalRepository target, CountryDao value) {
        target.countryDao = value;
    }

    /**
     * The DaoManager is one more field; setting it fills none of the individual DAO fields, and
     * each of those needs its own call.
     */
    public static void setAccountInfo(LocalRepository target, DaoManager value) {
        target.daoManager = value;
    }

    public static void setFilterState(LocalRepository target, EventDao value) {
        target.eventDao = value;
    }

    public static void setScrollState(LocalRepository target, EventImageDao value) {
        target.eventImageDao = value;
    }

    /**
     * EventCategoryDao fills eventInCategoryDao, whose name carries an "In" that the type name
     * lacks.
     */
    public static void setMenuState(LocalRepository target, EventCategoryDao value) {
        target.eventInCategoryDao = value;
    }

    public static void setPrefState(LocalRepository target, EventVenueDao value) {
        target.eventVenueDao = value;
    }

    public static void setListAdapterState(LocalRepository target, EventVideoDao value) {
        target.eventVideoDao = value;
    }

    /**
     * AnimState is stored as feedDao, while ActivityFeedPositionTable goes to feedPositionDao in
     * the next method.
     */
    public static void setAnimState(LocalRepository target, AnimState value) {
        target.feedDao = value;
    }

    public static void setItemConfig(LocalRepository target, ActivityFeedPositionTable value) {
        target.feedPositionDao = value;
    }

    public static void setThemeConfig(LocalRepository target, FollowerTable value) {
        target.followerDao = value;
    }

    public static void setErrorHandler(LocalRepository target, LikeDao value) {
        target.likeDao = value;
    }

    /**
     * Table-named types, such as NotificationTable here, fill fields named as DAOs, just as the
     * Dao-named types do.
     */
    public static void setThreadPool(LocalRepository target, NotificationTable value) {
        target.notificationDao = value;
    }

    public static void setSyncState(LocalRepository target, PendingActionTable value) {
        target.pendingActionDao = value;
    }

    public static void setPageState(LocalRepository target, PerformerDao value) {
        target.performerDao = value;
    }

    public static void setTimerState(LocalRepository target, PerformerFollowerDao value) {
        target.performerFollowerDao = value;
    }

    public static void setTaskState(LocalRepository target, PerformerImageDao value) {
        target.performerImageDao = value;
    }

    public static void setCursorState(LocalRepository target, PerformerInCategoryDao value) {
        target.performerInCategoryDao = value;
    }

    public static void setSocketState(LocalRepository target, PerformerInCountryDao value) {
        target.performerInCountryDao = value;
    }

    /**
     * This is the only method named inject rather than set, but it still just assigns: QueueState
     * goes into performerTagsDao.
     */
    public static void injectProfileRepository(LocalRepository target, QueueState value) {
        target.performerTagsDao = value;
    }

    /**
     * CacheState fills performerVideoDao, the video counterpart to venueVideoDao, which takes
     * ToolbarState.
     */
    public static void setCacheState(LocalRepository target, CacheState value) {
        target.performerVideoDao = value;
    }

    public static void setMediaState(LocalRepository target, PurchaseTable value) {
        target.purchaseDao = value;
    }

    /**
     * ScheduleDao completes the schedule fields, together with scheduleFollowerDao and
     * schedulePositionDao set at the top of the class.
     */
    public static void setListState(LocalRepository target, ScheduleDao value) {
        target.scheduleDao = value;
    }
}
