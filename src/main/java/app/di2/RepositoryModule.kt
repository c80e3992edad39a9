/*
 * Creates each repository or service by passing its dependencies straight to a constructor, with
 * no caching, so every call yields a new object. Two API types meet here. In this file, GooutApi
 * is the imported alias of api2.RemoteApi, while api.GooutApi is the separate type that
 * NetworkModule2.createApiInteractor returns. Some results feed other factories:
 * createPaymentOptionRepository's PaymentOptionStore is an input to createTicketRepository, and
 * createCategoryRepository's result is an input to NetworkModule2.createCategoryCache.
 */
package app.di2

import analytics.AnalyticsTracker
import android.content.Context
import api2.RemoteApi as GooutApi
import app.config.ApiService
import app.core.ActivityFeedRepository
import app.core.CitiesRepository
import app.core.EventRepository
import app.core.FacebookConnector
import app.core.FiltrationCategoryRepository
import app.core.FollowerRepository
import app.core.FollowersRepository
import app.core.ImagesRepository
import app.core.LikeRepository
import app.core.LikeService
import app.core.PaymentOptionStore
import app.core.SaleCheckout
import app.core.SearchRepository
import com.hannesdorfmann.sqlbrite.dao.DaoManager
import app.storage.CategoryInCategoryTable
import app.storage.CategoryTable
import app.storage.CityTable
import app.storage.CountryDao
import app.storage.EventImageDao
import app.storage.FollowerTable
import app.storage.LikeDao
import app.storage.PerformerImageDao
import app.storage.SearchItemDao
import app.storage.VenueImageDao
import storage.SettingsStore
import storage.UserStore
import net.zalrenia.core.domain.model.EventDaos
import net.zalrenia.core.domain.model.Interactors

/**
 * Module providing repositories implementations.
 */
class RepositoryModule {

    fun createShareRepository(api: GooutApi, context: Context) = ActivityFeedRepository(api, context)

    fun createPaymentOptionRepository(context: Context, api: GooutApi) = PaymentOptionStore(context, api)

    /**
     * The DaoManager and table objects reach the constructor unchanged, and
     * createLocationRepository does the same with the city and country tables.
     */
    fun createCategoryRepository(api: GooutApi, daoManager: DaoManager, categoryDao: CategoryTable, categoryInCategoryDao: CategoryInCategoryTable): FiltrationCategoryRepository {
        return FiltrationCategoryRepository(api, daoManager, categoryDao,categoryInCategoryDao)
    }

    fun createLocationRepository(api: GooutApi, daoManager: DaoManager, cityDao: CityTable, countryDao: CountryDao): CitiesRepository {
        return CitiesRepository(api, daoManager, cityDao, countryDao)
    }

    /**
     * Takes both API types, apiInteractor as api.GooutApi and apiDescription as the RemoteApi
     * alias, and passes them in that order after the user store.
     */
    fun createAccountRepository(userInteractor: UserStore,
                                apiInteractor: api.GooutApi,
                                apiDescription: GooutApi): FacebookConnector {
        return FacebookConnector(userInteractor, apiInteractor, apiDescription)
    }

    fun createEventRepository(analytics: AnalyticsTracker,
                              api: GooutApi,
                              eventApi: api2.EventApi,
                              interactors: Interactors,
                              daos: EventDaos): EventRepository {
        // Arguments go in as eventApi then api, the reverse of this method's parameter order, so
        // keep that mapping if the signature changes.
        return EventRepository(analytics, eventApi, api, interactors, daos);
    }

    /**
     * Returns a LikeRepository built from the API alone. The LikeService, which also takes stores,
     * a DAO and analytics, comes from createLikeRepository.
     */
    fun createPerformerRepository(api: GooutApi): LikeRepository {
        return LikeRepository(api)
    }

    fun createLikeRepository(api: GooutApi, db: ApiService,
                             userInteractor: UserStore,
                             settings: SettingsStore,
                             likeDao: LikeDao,
                             analytics: AnalyticsTracker): LikeService {
        return LikeService(api, db, userInteractor, settings, likeDao, analytics)
    }

    /**
     * Unlike most factories here, this one takes api.GooutApi rather than the RemoteApi alias.
     */
    fun createSubscriptionRepository(api: api.GooutApi): FollowersRepository {
        return FollowersRepository(api)
    }

    fun createImagesRepository(eventImagesDao: EventImageDao,
                               performerImagesDao: PerformerImageDao,
                               venueImagesDao: VenueImageDao) = ImagesRepository(eventImagesDao,
            performerImagesDao, venueImagesDao)

    /**
     * SaleCheckout receives api before salesApi, the reverse of the parameter list. It expects a
     * PaymentOptionStore such as createPaymentOptionRepository returns.
     */
    fun createTicketRepository(salesApi: api2.SalesApi,
                               api: GooutApi, db: ApiService,
                               user: UserStore,
                               eventApi: api2.EventApi, paymentOptionRepository: PaymentOptionStore)
            : SaleCheckout = SaleCheckout(
            api, salesApi, db, user, eventApi,paymentOptionRepository)

    fun createSearchRepository(context: Context, api: GooutApi,
                               searchItemDao: SearchItemDao,
                               userInteractor: UserStore): SearchRepository {
        return SearchRepository(context, api, searchItemDao, userInteractor)
    }

    fun createFollowRepository(analytics: AnalyticsTracker, userInteractor: UserStore,
                               api: GooutApi, db: ApiService, followerDao: FollowerTable) =
            FollowerRepository(analytics, userInteractor, api, db, followerDao)


}
