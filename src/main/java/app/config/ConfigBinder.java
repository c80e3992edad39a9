package app.config;

import android.content.Context;

import db.DaoManager;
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
     * Each setter writes exactly one field with no null check. Calling a setter again overwrites
     * that field.
     */
    public static void setTextStyleAlt(DataRepository target, ScheduleFollowerDao value) {
        target.scheduleFollowerDao = value;
    }

    public static void setSearchState(DataRepository target, SchedulePositionDao value) {
        target.schedulePositionDao = value;
    }

    public static void setLayoutParams(DataRepository target, ActivitySelectionDao value) {
        target.selectionDao = value;
    }

    public static void setRenderState(DataRepository target, TicketTable value) {
        target.ticketDao = value;
    }

    public static void setStatus(DataRepository target, UserStore value) {
        target.userInteractor = value;
    }

    public static void setDataSource(DataRepository target, VenueDao value) {
        target.venueDao = value;
    }

    public static void setUiState(DataRepository target, VenueFollowerDao value) {
        target.venueFollowerDao = value;
    }

    public static void setHeaderState(DataRepository target, VenueImageDao value) {
        target.venueImageDao = value;
    }

    public static void setTabState(DataRepository target, VenuePositionDao value) {
        target.venuePositionDao = value;
    }

    /**
     * Writes venueVideoDao, not a toolbar field. The parameter type, not the method name, decides
     * which field gets the value.
     */
    public static void setToolbarState(DataRepository target, ToolbarState value) {
        target.venueVideoDao = value;
    }

    public static void setClickHandler(DataRepository target, CategoryTable value) {
        target.categoryDao = value;
    }

    public static void setLoadHandler(DataRepository target, CategoryInCategoryTable value) {
        target.categoryInCategoryTable = value;
    }

    /**
     * Writes cityDao2. setMediaState writes the separate cityDao field, so these two setters are
     * not interchangeable.
     */
    public static void setNavigationState(DataRepository target, CityTable value) {
        target.cityDao2 = value;
    }

    /**
     * Keeps the Context reference exactly as given.
     */
    public static void setContext(DataRepository target, Context value) {
        target.context = value;
    }

    public static void setViewState(DataRepository target, CountryDao value) {
        target.countryDao = value;
    }

    public static void setAccountInfo(DataRepository target, DaoManager value) {
        target.daoManager = value;
    }

    public static void setFilterState(DataRepository target, EventDao value) {
        target.eventDao = value;
    }

    public static void setScrollState(DataRepository target, EventImageDao value) {
        target.eventImageDao = value;
    }

    public static void setMenuState(DataRepository target, EventCategoryDao value) {
        target.eventInCategoryDao = value;
    }

    public static void setPrefState(DataRepository target, EventVenueDao value) {
        target.eventVenueDao = value;
    }

    public static void setListAdapterState(DataRepository target, EventVideoDao value) {
        target.eventVideoDao = value;
    }

    /**
     * Writes feedDao from an AnimState value.
     */
    public static void setAnimState(DataRepository target, AnimState value) {
        target.feedDao = value;
    }

    public static void setItemConfig(DataRepository target, ActivityFeedPositionTable value) {
        target.feedPositionDao = value;
    }

    public static void setThemeConfig(DataRepository target, FollowerTable value) {
        target.followerDao = value;
    }

    public static void setErrorHandler(DataRepository target, LikeDao value) {
        target.likeDao = value;
    }

    public static void setThreadPool(DataRepository target, NotificationTable value) {
        target.notificationDao = value;
    }

    public static void setSyncState(DataRepository target, PendingActionTable value) {
        target.pendingActionDao = value;
    }

    public static void setPageState(DataRepository target, PerformerDao value) {
        target.performerDao = value;
    }

    public static void setTimerState(DataRepository target, PerformerFollowerDao value) {
        target.performerFollowerDao = value;
    }

    public static void setTaskState(DataRepository target, PerformerImageDao value) {
        target.performerImageDao = value;
    }

    public static void setCursorState(DataRepository target, PerformerInCategoryDao value) {
        target.performerInCategoryDao = value;
    }

    public static void setSocketState(DataRepository target, PerformerInCountryDao value) {
        target.performerInCountryDao = value;
    }

    /**
     * Writes performerTagsDao, despite the inject prefix.
     */
    public static void injectProfileRepository(DataRepository target, QueueState value) {
        target.performerTagsDao = value;
    }

    /**
     * Writes performerVideoDao.
     */
    public static void setCacheState(DataRepository target, CacheState value) {
        target.performerVideoDao = value;
    }

    /**
     * Writes cityDao from a PurchaseTable value.
     */
    public static void setMediaState(DataRepository target, PurchaseTable value) {
        target.cityDao = value;
    }

    public static void setListState(DataRepository target, ScheduleDao value) {
        target.scheduleDao = value;
    }
}
