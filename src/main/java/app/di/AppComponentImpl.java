/*
 * Assembles the application's object graph from six modules and hands it out. Builder.build
 * replaces any module still null with a new default one, the private constructor keeps the device
 * and database modules, and initialize then assigns one Provider field per dependency, each after
 * the providers it takes. Most fields are wrapped in DoubleCheck.provider, so the first get builds
 * the object and every later get on that field returns the same one. Accessors return a field's
 * get result. Each inject method passes an existing object to a private helper that sets its
 * members from provider fields or from direct provide calls on the two kept modules.
 */
package app.di;

import android.content.Context;
import android.content.SharedPreferences;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.hannesdorfmann.sqlbrite.dao.DaoManager;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import analytics.AnalyticsTracker;
import analytics.AnalyticsTracker2;
import analytics.FacebookAnalyticsTracker;
import analytics.FirebaseAnalyticsTracker;

import api.GooutApi;
import api2.EventApi;
import api2.RemoteApi;
import api2.SalesApi;

import app.config.ApiService;
import app.config.ConfigBinder;
import app.config.LocalRepository;

import app.core.ActivityFeedRepository;
import app.core.ActivityFeedRepositoryInjector;
import app.core.CitiesRepository;
import app.core.EventRepository;
import app.core.FacebookConnector;
import app.core.FiltrationCategoryRepository;
import app.core.FollowerRepository;
import app.core.FollowersRepository;
import app.core.ImagesRepository;
import app.core.LikeRepository;
import app.core.LikeRepositoryInjector;
import app.core.LikeService;
import app.core.PaymentOptionStore;
import app.core.SaleCheckout;
import app.core.SearchRepository;

import app.di2.DatabaseModule;
import app.di2.DeviceModule;
import app.di2.NetworkModule;
import app.di2.NetworkModule2;
import app.di2.ProvidedActivityFeedPositionTableFactory;
import app.di2.ProvidedActivitySelectionDaoFactory;
import app.di2.ProvidedAnalyticsFactory;
import app.di2.ProvidedAnalyticsTracker2Factory;
import app.di2.ProvidedAnalyticsTrackerFactory;
import app.di2.ProvidedAnimStateFactory;
import app.di2.ProvidedApiServiceFactory;
import app.di2.ProvidedAppComponentFactory;
import app.di2.ProvidedBackendApiFactory;
import app.di2.ProvidedCacheStateFactory;
import app.di2.ProvidedCategoryDataLoaderFactory;
import app.di2.ProvidedCategoryInCategoryTableFactory;
import app.di2.ProvidedCategoryTableFactory;
import app.di2.ProvidedCitiesRepositoryFactory;
import app.di2.ProvidedCityTableFactory;
import app.di2.ProvidedContextClientFactory;
import app.di2.ProvidedContextFactory;
import app.di2.ProvidedCoreAppFactory;
import app.di2.ProvidedCountryDaoFactory;
import app.di2.ProvidedDatabaseFactory;
import app.di2.ProvidedEventCategoryDaoFactory;
import app.di2.ProvidedEventDaoFactory;
import app.di2.ProvidedEventDaosFactory;
import app.di2.ProvidedEventImageDaoFactory;
import app.di2.ProvidedEventRepositoryFactory;
import app.di2.ProvidedEventServiceFactory;
import app.di2.ProvidedEventVenueDaoFactory;
import app.di2.ProvidedEventVideoDaoFactory;
import app.di2.ProvidedFacebookAnalyticsTrackerFactory;
import app.di2.ProvidedFacebookConnectorFactory;
import app.di2.ProvidedFacebookLoginHelperFactory;
import app.di2.ProvidedFirebaseAnalyticsFactory;
import app.di2.ProvidedFirebaseAnalyticsTrackerFactory;
import app.di2.ProvidedFollowerRepositoryFactory;
import app.di2.ProvidedFollowerTableFactory;
import app.di2.ProvidedFollowersRepositoryFactory;
import app.di2.ProvidedImagesRepositoryFactory;
import app.di2.ProvidedInteractorsFactory;
import app.di2.ProvidedLikeDaoFactory;
import app.di2.ProvidedLikeRepositoryFactory;
import app.di2.ProvidedLikeServiceFactory;
import app.di2.ProvidedNotificationTableFactory;
import app.di2.ProvidedObjectMapperFactory;
import app.di2.ProvidedPendingActionTableFactory;
import app.di2.ProvidedPerformerDaoFactory;
import app.di2.ProvidedPerformerFollowerDaoFactory;
import app.di2.ProvidedPerformerImageDaoFactory;
import app.di2.ProvidedPerformerInCategoryDaoFactory;
import app.di2.ProvidedPerformerInCountryDaoFactory;
import app.di2.ProvidedPlaceRepositoryFactory;
import app.di2.ProvidedPreferencesStoreFactory;
import app.di2.ProvidedPurchaseTableFactory;
import app.di2.ProvidedQueueStateFactory;
import app.di2.ProvidedRemoteApiFactory;
import app.di2.ProvidedSaleCheckoutFactory;
import app.di2.ProvidedScheduleDaoFactory;
import app.di2.ProvidedScheduleFollowerDaoFactory;
import app.di2.ProvidedSchedulePositionDaoFactory;
import app.di2.ProvidedSearchFactory;
import app.di2.ProvidedSearchItemDaoFactory;
import app.di2.ProvidedSearchRepositoryFactory;
import app.di2.ProvidedSessionFactory;
import app.di2.ProvidedSessionStoreFactory;
import app.di2.ProvidedSettingsStoreFactory;
import app.di2.ProvidedSharedPreferencesFactory;
import app.di2.ProvidedTicketTableFactory;
import app.di2.ProvidedToolbarStateFactory;
import app.di2.ProvidedTrackerFactory;
import app.di2.ProvidedUserFactory;
import app.di2.ProvidedUserStoreFactory;
import app.di2.ProvidedVenueDaoFactory;
import app.di2.ProvidedVenueFollowerDaoFactory;
import app.di2.ProvidedVenueImageDaoFactory;
import app.di2.ProvidedVenuePositionDaoFactory;
import app.di2.ProvidersModule;
import app.di2.RepositoryModule;

import app.model.FollowResponseTransformer;
import app.model.FollowResponseTransformerInjector;

import app.photo.PhotoHolder;
import app.photo.PhotoHolderInjector;
import app.photo.PhotoViewer;
import app.photo.PhotoViewerInjector;

import storage.SettingsStore;
import storage.UserStore;

import app.presenter.ImagePresenter;
import app.presenter.ImagePresenterInjector;
import app.presenter.WebViewPresenter;
import app.presenter.WebViewPresenterInjector;

import app.storage.CategoryInCategoryTable;
import app.storage.CategoryTable;
import app.storage.CityTable;
import app.storage.CountryDao;
import app.storage.EventImageDao;
import app.storage.FollowerTable;
import app.storage.LikeDao;
import app.storage.PerformerImageDao;
import app.storage.SearchItemDao;
import app.storage.VenueImageDao;

import app.ticket.BarcodeEncoder;
import app.ticket.CategoryDataLoader;
import app.ticket.CookieStore;
import app.ticket.FacebookLoginHelper;
import app.ticket.RatingDialogHelper;
import app.ticket.RatingDialogHelperInjector;

import retrofit2.Retrofit;

import json.CategoryDeserializer;
import json.CountryDeserializer;
import json.DealDeserializer;
import json.DeserializerInjector;
import json.DiscountDeserializer;
import json.PerformerDeserializer;
import json.VenueDeserializer;

import net.zalrenia.core.CoreApp;
import net.zalrenia.core.CoreAppInjector;
import net.zalrenia.core.domain.model.EventDaos;
import net.zalrenia.core.domain.model.Interactors;
import net.zalrenia.core.helper.GlideSimpleModule;
import net.zalrenia.core.helper.GlideSimpleModuleInjector;
import net.zalrenia.core.service.PushNotificationService;
import net.zalrenia.core.service.PushNotificationServiceInjector;

import network.AuthHeaderInterceptor;
import network.SessionInterceptor;
import network.SessionInterceptorInjector;

/**
 * Dagger component that wires the application's modules together.
 */
public final class AppComponentImpl implements AppComponent {

    /**
     * Plain factory provider with no DoubleCheck wrapper. Its only reader is the filtration
     * category repository factory in initialize. injectLocalRepository gets a
     * CategoryInCategoryTable through a direct databaseModule call instead.
     */
    private Provider<CategoryInCategoryTable> categoryInCategoryTableProvider;

    /**
     * Cached by DoubleCheck. It is returned by filtrationCategoryRepository() and is also the
     * input to categoryDataLoaderProvider, so the loader and the accessor share one repository.
     */
    private Provider<FiltrationCategoryRepository> filtrationCategoryRepositoryProvider;

    /**
     * Cached, so the loader returned by categoryDataLoader() is the same one set on each CoreApp
     * passed to injectCoreApp.
     */
    private Provider<CategoryDataLoader> categoryDataLoaderProvider;

    /**
     * Plain provider. Only searchRepositoryProvider reads it.
     */
    private Provider<SearchItemDao> searchItemDaoProvider;

    private Provider<SearchRepository> searchRepositoryProvider;

    /**
     * Built from the shared retrofitProvider, as eventApiProvider is, so both APIs run on the one
     * OkHttpClient and ObjectMapper behind that Retrofit. Only saleCheckoutProvider reads it.
     */
    private Provider<SalesApi> salesApiProvider;

    /**
     * Read by saleCheckoutProvider and eventRepositoryProvider. No accessor returns it.
     */
    private Provider<EventApi> eventApiProvider;

    /**
     * Cached. paymentOptionStore() returns it and saleCheckoutProvider takes it, so the checkout
     * and other callers see one store.
     */
    private Provider<PaymentOptionStore> paymentOptionStoreProvider;

    private Provider<SaleCheckout> saleCheckoutProvider;

    /**
     * Cached. facebookConnector() returns it, and it is also set on each ActivityFeedRepository
     * passed to injectActivityFeedRepository.
     */
    private Provider<FacebookConnector> facebookConnectorProvider;

    /**
     * Read by coreApp() and injectSessionInterceptor. Nothing assigns the CoreApp passed to
     * injectCoreApp here.
     */
    private Provider<CoreApp> coreAppProvider;

    private Provider<ActivityFeedRepository> activityFeedRepositoryProvider;

    /**
     * Plain provider read only by followerRepositoryProvider. The injectors get a FollowerTable
     * through their own provideFollowerTable calls on databaseModule.
     */
    private Provider<FollowerTable> followerTableProvider;

    private Provider<FollowerRepository> followerRepositoryProvider;

    /**
     * Cached. Only eventRepositoryProvider reads it, and through its factory inputs it depends on
     * backendApiProvider.
     */
    private Provider<Interactors> interactorsProvider;

    /**
     * Cached. Only eventRepositoryProvider reads it.
     */
    private Provider<EventDaos> eventDaosProvider;

    private Provider<EventRepository> eventRepositoryProvider;

    /**
     * Cached. Apart from the module, its only input is backendApiProvider.
     */
    private Provider<FollowersRepository> followersRepositoryProvider;

    /**
     * Plain provider read only by likeServiceProvider. ActivityFeedRepository, LocalRepository and
     * LikeRepository each get a LikeDao through a direct provideLikeDao call instead.
     */
    private Provider<LikeDao> likeDaoProvider;

    private Provider<LikeService> likeServiceProvider;

    private Provider<SharedPreferences> sharedPreferencesProvider;

    /**
     * This field and the two below are plain providers. imagesRepositoryProvider is their only
     * reader.
     */
    private Provider<EventImageDao> eventImageDaoProvider;

    private Provider<PerformerImageDao> performerImageDaoProvider;

    private Provider<VenueImageDao> venueImageDaoProvider;

    /**
     * Cached. injectImagePresenter is its only reader, so every ImagePresenter passed in gets the
     * same repository.
     */
    private Provider<ImagesRepository> imagesRepositoryProvider;

    private Provider<Context> contextProvider;

    /**
     * Cached. One CookieStore goes to PhotoViewer, PhotoHolder, WebViewPresenter, CoreApp and
     * cookieStore() callers.
     */
    private Provider<CookieStore> cookieStoreProvider;

    /**
     * Cached user store. The auth header interceptor, many repositories and several injectors take
     * it, so all of them share one instance.
     */
    private Provider<UserStore> userStoreProvider;

    /**
     * Cached. backendApi, categoryDataLoader, saleCheckout, the follower, like and interactor
     * providers take it, and so do the ActivityFeedRepository, FollowResponseTransformer and
     * PushNotificationService injectors.
     */
    private Provider<ApiService> apiServiceProvider;

    /**
     * Plain provider built from networkModule and the user store. Its only reader is the
     * OkHttpClient factory.
     */
    private Provider<AuthHeaderInterceptor> authHeaderInterceptorProvider;

    /**
     * Plain provider built from the context. Its only reader is httpClientProvider.
     */
    private Provider<Cache> httpCacheProvider;

    /**
     * Cached, so one OkHttpClient backs Retrofit, backendApiProvider, okHttpClient(), every
     * GlideSimpleModule and every CoreApp passed to injectCoreApp.
     */
    private Provider<OkHttpClient> httpClientProvider;

    /**
     * Cached, so Retrofit, the category data loader, objectMapper() and all six deserializer
     * injectors share one ObjectMapper.
     */
    private Provider<ObjectMapper> objectMapperProvider;

    /**
     * Cached. remoteApi, salesApi and eventApi are all created from this one Retrofit, and
     * retrofit() returns it.
     */
    private Provider<Retrofit> retrofitProvider;

    /**
     * Cached. It is an input to most repository providers, so its first get can build Retrofit,
     * the ObjectMapper and the OkHttpClient along the way.
     */
    private Provider<RemoteApi> remoteApiProvider;

    /**
     * Supplies likeRepository(). inject(LikeRepository) does not read this field; it fills
     * whatever repository it is given.
     */
    private Provider<LikeRepository> likeRepositoryProvider;

    /**
     * Plain provider given to the cities and filtration category repository factories. CoreApp and
     * LocalRepository instead get a DaoManager from provideAnalytics called on databaseModule.
     */
    private Provider<DaoManager> daoManagerProvider;

    /**
     * This field and countryDaoProvider are plain providers read only by citiesRepositoryProvider.
     */
    private Provider<CityTable> cityTableProvider;

    private Provider<CountryDao> countryDaoProvider;

    /**
     * Cached. citiesRepository() returns it, and it is set on each CoreApp passed to
     * injectCoreApp.
     */
    private Provider<CitiesRepository> citiesRepositoryProvider;

    /**
     * This field, analyticsTracker2Provider and firebaseAnalyticsTrackerProvider are plain inputs
     * to analyticsTrackerProvider only. No accessor or injector reads them.
     */
    private Provider<FacebookAnalyticsTracker> facebookAnalyticsTrackerProvider;

    private Provider<AnalyticsTracker2> analyticsTracker2Provider;

    /**
     * Plain provider read only by firebaseAnalyticsTrackerProvider.
     */
    private Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

    private Provider<FirebaseAnalyticsTracker> firebaseAnalyticsTrackerProvider;

    /**
     * Cached combined tracker. analyticsTracker() returns it, and it is set on each
     * ActivityFeedRepository and PushNotificationService passed in.
     */
    private Provider<AnalyticsTracker> analyticsTrackerProvider;

    /**
     * Cached. The backendApi and likeService factories read it, as do the CoreApp and
     * ActivityFeedRepository injectors and settingsStore().
     */
    private Provider<SettingsStore> settingsStoreProvider;

    /**
     * Cached GooutApi. backendApi() returns it, and injectPushNotificationServiceMembers sets it
     * as well.
     */
    private Provider<GooutApi> backendApiProvider;

    /**
     * Cached and built from databaseModule alone. Only barcodeEncoder() reads it.
     */
    private Provider<BarcodeEncoder> barcodeEncoderProvider;

    /**
     * Plain provider read only by filtrationCategoryRepositoryProvider.
     */
    private Provider<CategoryTable> categoryTableProvider;

    private final DeviceModule deviceModule;

    /**
     * Every direct provide call in the injectors goes to this module or deviceModule. For example,
     * 34 of the 36 values set in injectLocalRepository come from it.
     */
    private final DatabaseModule databaseModule;

    /**
     * Private, so Builder.build is the only way in. That makes initialize run once per component
     * before any accessor or injector can be reached.
     */
    private AppComponentImpl(
            DatabaseModule databaseModuleParam,
            NetworkModule2 networkModule2Param,
            ProvidersModule providersModuleParam,
            RepositoryModule repositoryModuleParam,
            DeviceModule deviceModuleParam,
            NetworkModule networkModuleParam) {
        // Only deviceModule and databaseModule are kept, because injectors and facebookLoginHelper
        // call provide on them after initialize returns. The other four modules are read only
        // inside initialize.
        this.deviceModule = deviceModuleParam;
        this.databaseModule = databaseModuleParam;
        // Must run before the constructor returns, because every accessor and injector
        // dereferences provider fields that are null until then.
        initialize(databaseModuleParam, networkModule2Param, providersModuleParam, repositoryModuleParam, deviceModuleParam, networkModuleParam);

    }

    /**
     * Each Builder yields a new component whose DoubleCheck caches are its own, so objects are
     * shared within one component but not across two.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Assigns every provider field once, in dependency order. Each create call gets the field
     * values as they stand at that moment. A field read here before its own assignment is passed
     * on as null, so any reordering must keep each provider assigned above every line that hands
     * it on. For example, backendApiProvider takes six earlier providers and can only follow
     * all of them.
     */
    private void initialize(
            final DatabaseModule databaseModuleParam,
            final NetworkModule2 networkModule2Param,
            final ProvidersModule providersModuleParam,
            final RepositoryModule repositoryModuleParam,
            final DeviceModule deviceModuleParam,
            final NetworkModule networkModuleParam) {

        // Needs only the module, so it can lead. The cookie store, user store, HTTP cache, tracker
        // inputs, settings store, search, payment, activity feed and shared preference providers
        // all take it below.
        this.contextProvider = DoubleCheck.provider(ProvidedContextFactory.create(databaseModuleParam));

        this.cookieStoreProvider =
                DoubleCheck.provider(ProvidedPreferencesStoreFactory.create(databaseModuleParam, contextProvider));

        // Must precede the auth header interceptor provider, which is the first to take it.
        this.userStoreProvider =
                DoubleCheck.provider(ProvidedUserStoreFactory.create(networkModule2Param, contextProvider));

        this.apiServiceProvider = DoubleCheck.provider(ProvidedApiServiceFactory.create(networkModule2Param));

        // The interceptor and cache providers go to the client factory as they are, without
        // DoubleCheck.provider. The client provider itself is wrapped.
        this.authHeaderInterceptorProvider =
                ProvidedPlaceRepositoryFactory.create(networkModuleParam, userStoreProvider);

        this.httpCacheProvider = ProvidedContextClientFactory.create(networkModuleParam, contextProvider);

        // The client needs the interceptor provider, which already needs userStoreProvider, and
        // the cache provider. Retrofit then needs the client and the object mapper, and the
        // RemoteApi needs retrofit. remoteApiProvider feeds most repositories below, so this chain
        // must stay near the top.
        this.httpClientProvider =
                DoubleCheck.provider(ProvidedSessionFactory.create(networkModuleParam, authHeaderInterceptorProvider, httpCacheProvider));

        // Must be assigned before retrofitProvider and categoryDataLoaderProvider, which both take
        // it.
        this.objectMapperProvider = DoubleCheck.provider(ProvidedObjectMapperFactory.create(networkModuleParam));

        this.retrofitProvider =
                DoubleCheck.provider(ProvidedUserFactory.create(networkModuleParam, httpClientProvider, objectMapperProvider));

        this.remoteApiProvider =
                DoubleCheck.provider(ProvidedRemoteApiFactory.create(networkModuleParam, retrofitProvider));

        // Needs only remoteApiProvider, so it can move anywhere below that assignment.
        this.likeRepositoryProvider =
                DoubleCheck.provider(ProvidedLikeRepositoryFactory.create(repositoryModuleParam, remoteApiProvider));

        // These three plain factory providers feed citiesRepositoryProvider below and must be
        // assigned before it.
        this.daoManagerProvider = ProvidedAnalyticsFactory.create(databaseModuleParam);

        this.cityTableProvider = ProvidedCityTableFactory.create(databaseModuleParam);

        this.countryDaoProvider = ProvidedCountryDaoFactory.create(databaseModuleParam);

        this.citiesRepositoryProvider =
                DoubleCheck.provider(ProvidedCitiesRepositoryFactory.create(repositoryModuleParam, remoteApiProvider, daoManagerProvider, cityTableProvider, countryDaoProvider));

        // The three tracker inputs, and FirebaseAnalytics before its own tracker, must be set
        // before analyticsTrackerProvider combines them. backendApi, followerRepository,
        // eventRepository and likeService all take the combined tracker.
        this.facebookAnalyticsTrackerProvider =
                ProvidedFacebookAnalyticsTrackerFactory.create(providersModuleParam, contextProvider);

        this.analyticsTracker2Provider = ProvidedAnalyticsTracker2Factory.create(providersModuleParam);

        this.firebaseAnalyticsProvider =
                ProvidedFirebaseAnalyticsFactory.create(providersModuleParam, contextProvider);

        // Takes firebaseAnalyticsProvider from the line above. Swapping the two lines would hand
        // this factory a null provider.
        this.firebaseAnalyticsTrackerProvider =
                ProvidedFirebaseAnalyticsTrackerFactory.create(providersModuleParam, firebaseAnalyticsProvider);

        this.analyticsTrackerProvider =
                DoubleCheck.provider(ProvidedAnalyticsTrackerFactory.create(providersModuleParam, facebookAnalyticsTrackerProvider, analyticsTracker2Provider, firebaseAnalyticsTrackerProvider));

        // Must stay above backendApiProvider and likeServiceProvider, which take it.
        this.settingsStoreProvider =
                DoubleCheck.provider(ProvidedSettingsStoreFactory.create(networkModule2Param, contextProvider));

        // Takes six providers, among them httpClient, analyticsTracker and settingsStore. Those
        // must all be assigned above. facebookConnector, interactors and followersRepository take
        // backendApiProvider, so they have to stay below this line.
        this.backendApiProvider =
                DoubleCheck.provider(ProvidedBackendApiFactory.create(networkModule2Param, remoteApiProvider, analyticsTrackerProvider, userStoreProvider, apiServiceProvider, httpClientProvider, settingsStoreProvider));

        // Depends on nothing but databaseModule, so its position among the assignments is free.
        this.barcodeEncoderProvider = DoubleCheck.provider(ProvidedAppComponentFactory.create(databaseModuleParam));

        // Both table providers must exist before filtrationCategoryRepositoryProvider, which takes
        // them together with the RemoteApi and the DaoManager.
        this.categoryTableProvider = ProvidedCategoryTableFactory.create(databaseModuleParam);

        this.categoryInCategoryTableProvider = ProvidedCategoryInCategoryTableFactory.create(databaseModuleParam);

        this.filtrationCategoryRepositoryProvider =
                DoubleCheck.provider(ProvidedTrackerFactory.create(repositoryModuleParam, remoteApiProvider, daoManagerProvider, categoryTableProvider, categoryInCategoryTableProvider));

        // Takes filtrationCategoryRepositoryProvider, so it must follow that assignment.
        this.categoryDataLoaderProvider =
                DoubleCheck.provider(ProvidedCategoryDataLoaderFactory.create(networkModule2Param, objectMapperProvider, apiServiceProvider, filtrationCategoryRepositoryProvider));

        this.searchItemDaoProvider = ProvidedSearchItemDaoFactory.create(databaseModuleParam);

        this.searchRepositoryProvider =
                DoubleCheck.provider(ProvidedSearchRepositoryFactory.create(repositoryModuleParam, contextProvider, remoteApiProvider, searchItemDaoProvider, userStoreProvider));

        // The sales and event APIs need only retrofitProvider. Both must precede
        // saleCheckoutProvider, and eventApiProvider must also precede eventRepositoryProvider.
        this.salesApiProvider = DoubleCheck.provider(ProvidedSearchFactory.create(networkModuleParam, retrofitProvider));

        this.eventApiProvider = DoubleCheck.provider(ProvidedEventRepositoryFactory.create(networkModuleParam, retrofitProvider));

        // Must precede saleCheckoutProvider, whose last input it is.
        this.paymentOptionStoreProvider =
                DoubleCheck.provider(ProvidedDatabaseFactory.create(repositoryModuleParam, contextProvider, remoteApiProvider));

        this.saleCheckoutProvider =
                DoubleCheck.provider(ProvidedSaleCheckoutFactory.create(repositoryModuleParam, salesApiProvider, remoteApiProvider, apiServiceProvider, userStoreProvider, eventApiProvider, paymentOptionStoreProvider));

        this.facebookConnectorProvider =
                DoubleCheck.provider(ProvidedFacebookConnectorFactory.create(repositoryModuleParam, userStoreProvider, backendApiProvider, remoteApiProvider));

        this.coreAppProvider = DoubleCheck.provider(ProvidedCoreAppFactory.create(databaseModuleParam));

        this.activityFeedRepositoryProvider =
                DoubleCheck.provider(ProvidedEventServiceFactory.create(repositoryModuleParam, remoteApiProvider, contextProvider));

        this.followerTableProvider = ProvidedFollowerTableFactory.create(databaseModuleParam);

        // Takes followerTableProvider from the line above and the combined analytics tracker, so
        // it cannot move above either.
        this.followerRepositoryProvider =
                DoubleCheck.provider(ProvidedFollowerRepositoryFactory.create(repositoryModuleParam, analyticsTrackerProvider, userStoreProvider, remoteApiProvider, apiServiceProvider, followerTableProvider));

        // The order backendApi, interactors, eventDaos, eventRepository is forced:
        // eventRepository takes both interactorsProvider and eventDaosProvider.
        this.interactorsProvider =
                DoubleCheck.provider(ProvidedInteractorsFactory.create(databaseModuleParam, backendApiProvider, userStoreProvider, apiServiceProvider));

        this.eventDaosProvider = DoubleCheck.provider(ProvidedEventDaosFactory.create(databaseModuleParam));

        this.eventRepositoryProvider =
                DoubleCheck.provider(ProvidedSessionStoreFactory.create(repositoryModuleParam, analyticsTrackerProvider, remoteApiProvider, eventApiProvider, interactorsProvider, eventDaosProvider));

        this.followersRepositoryProvider =
                DoubleCheck.provider(ProvidedFollowersRepositoryFactory.create(repositoryModuleParam, backendApiProvider));

        // Must precede likeServiceProvider, its only reader.
        this.likeDaoProvider = ProvidedLikeDaoFactory.create(databaseModuleParam);

        this.likeServiceProvider =
                DoubleCheck.provider(ProvidedLikeServiceFactory.create(repositoryModuleParam, remoteApiProvider, apiServiceProvider, userStoreProvider, settingsStoreProvider, likeDaoProvider, analyticsTrackerProvider));

        // Built from networkModuleParam, not databaseModule. The only reader shown is injectCoreApp.
        this.sharedPreferencesProvider =
                DoubleCheck.provider(ProvidedSharedPreferencesFactory.create(networkModuleParam, contextProvider));

        this.eventImageDaoProvider = ProvidedEventImageDaoFactory.create(databaseModuleParam);

        this.performerImageDaoProvider = ProvidedPerformerImageDaoFactory.create(databaseModuleParam);

        this.venueImageDaoProvider = ProvidedVenueImageDaoFactory.create(databaseModuleParam);

        // Takes the three image DAO providers above. LocalRepository gets the same three DAO
        // types, but there through direct provide calls.
        this.imagesRepositoryProvider =
                DoubleCheck.provider(ProvidedImagesRepositoryFactory.create(repositoryModuleParam, eventImageDaoProvider, performerImageDaoProvider, venueImageDaoProvider));

    }

    /**
     * Fills an existing repository in place. The AnimState, FollowerTable and LikeDao come from
     * databaseModule provide calls. The other five values come from provider fields, which must
     * already be assigned, so this may only run after the constructor finishes.
     */
    private ActivityFeedRepository injectActivityFeedRepositoryMembers(ActivityFeedRepository activityFeedRepository) {
        // Setters run in this order. Any get here may be the first on its DoubleCheck field, so
        // this call can be the one that builds the tracker and its inputs.
        ActivityFeedRepositoryInjector.injectAnalytics(activityFeedRepository, analyticsTrackerProvider.get());
        // On first use this get also builds backendApiProvider's chain, because the connector
        // takes it.
        ActivityFeedRepositoryInjector.injectConnectRepository(activityFeedRepository, facebookConnectorProvider.get());
        // These three direct provide calls bypass all provider fields, so no DoubleCheck cache
        // sits in front of the values they return.
        ActivityFeedRepositoryInjector.injectFeedDao(activityFeedRepository, ProvidedAnimStateFactory.provideAnimState(databaseModule));
        ActivityFeedRepositoryInjector.injectFollowerDao(activityFeedRepository, ProvidedFollowerTableFactory.provideFollowerTable(databaseModule));
        ActivityFeedRepositoryInjector.injectLikeDao(activityFeedRepository, ProvidedLikeDaoFactory.provideLikeDao(databaseModule));
        ActivityFeedRepositoryInjector.injectDb(activityFeedRepository, apiServiceProvider.get());
        ActivityFeedRepositoryInjector.injectUser(activityFeedRepository, userStoreProvider.get());
        ActivityFeedRepositoryInjector.injectPreferences(activityFeedRepository, settingsStoreProvider.get());

        // Returns the same object it was given, now filled.
        return activityFeedRepository;
    }

    private PhotoViewer injectPhotoViewer(PhotoViewer photoViewer) {
        PhotoViewerInjector.injectCookieStore(photoViewer, cookieStoreProvider.get());

        return photoViewer;
    }

    /**
     * All six deserializer injectors hand over the same objectMapperProvider.get() result that
     * objectMapper() returns.
     */
    private CategoryDeserializer injectCategoryDeserializer(CategoryDeserializer deserializer) {
        DeserializerInjector.injectMapper(deserializer, objectMapperProvider.get());

        return deserializer;
    }

    /**
     * FacebookLoginHelper and the DaoManager come straight from deviceModule and databaseModule
     * provide calls. This is one reason both modules are kept as fields.
     */
    private CoreApp injectCoreAppMembers(CoreApp coreApp) {
        // If nothing has asked for it yet, this get builds the SettingsStore from the context.
        CoreAppInjector.injectSettingsStore(coreApp, settingsStoreProvider.get());
        CoreAppInjector.injectUserStore(coreApp, userStoreProvider.get());
        CoreAppInjector.injectSharedPreferences(coreApp, sharedPreferencesProvider.get());
        CoreAppInjector.injectCookieStore(coreApp, cookieStoreProvider.get());
        // On first use, getting the loader can first build the filtration category repository,
        // RemoteApi, Retrofit, ObjectMapper and OkHttpClient, since each is further up its chain.
        CoreAppInjector.injectCategoryDataLoader(coreApp, categoryDataLoaderProvider.get());
        CoreAppInjector.injectHttpClient(coreApp, httpClientProvider.get());
        CoreAppInjector.injectCitiesRepository(coreApp, citiesRepositoryProvider.get());
        CoreAppInjector.injectFacebookLoginHelper(coreApp, ProvidedFacebookLoginHelperFactory.provideFacebookLoginHelper(deviceModule));
        // The same factory class that builds daoManagerProvider, called here directly rather than
        // through that field.
        CoreAppInjector.injectDaoManager(coreApp, ProvidedAnalyticsFactory.provideAnalytics(databaseModule));

        return coreApp;
    }

    private CountryDeserializer injectCountryDeserializer(CountryDeserializer deserializer) {
        DeserializerInjector.injectMapper(deserializer, objectMapperProvider.get());

        return deserializer;
    }

    /**
     * Sets 36 dependencies on an existing repository: 33 DAOs, the DaoManager, context and user
     * store. The DAOs and the DaoManager come straight from databaseModule factory provide calls,
     * not from provider fields. Only context and user store go through fields. A DAO added to
     * ConfigBinder needs its own line here.
     */
    private LocalRepository injectLocalRepository(LocalRepository registry) {
        // A direct ProvidedAnalyticsFactory call, separate from the one in injectCoreAppMembers.
        // Each injection makes its own provide call.
        ConfigBinder.setAccountInfo(registry, ProvidedAnalyticsFactory.provideAnalytics(databaseModule));
        ConfigBinder.setFilterState(registry, ProvidedEventDaoFactory.provideEventDao(databaseModule));
        ConfigBinder.setListAdapterState(registry, ProvidedEventVideoDaoFactory.provideEventVideoDao(databaseModule));
        ConfigBinder.setMenuState(registry, ProvidedEventCategoryDaoFactory.provideEventCategoryDao(databaseModule));
        ConfigBinder.setRenderState(registry, ProvidedTicketTableFactory.provideTicketTable(databaseModule));
        ConfigBinder.setSyncState(registry, ProvidedPendingActionTableFactory.providePendingActionTable(databaseModule));
        ConfigBinder.setItemConfig(registry, ProvidedActivityFeedPositionTableFactory.provideActivityFeedPositionTable(databaseModule));
        ConfigBinder.setLayoutParams(registry, ProvidedActivitySelectionDaoFactory.provideActivitySelectionDao(databaseModule));
        ConfigBinder.setTaskState(registry, ProvidedPerformerImageDaoFactory.providePerformerImageDao(databaseModule));
        ConfigBinder.setTimerState(registry, ProvidedPerformerFollowerDaoFactory.providePerformerFollowerDao(databaseModule));
        // FollowerTable is also set on ActivityFeedRepository and LikeRepository, each time
        // through its own provideFollowerTable call.
        ConfigBinder.setThemeConfig(registry, ProvidedFollowerTableFactory.provideFollowerTable(databaseModule));
        ConfigBinder.setDataSource(registry, ProvidedVenueDaoFactory.provideVenueDao(databaseModule));
        ConfigBinder.setTabState(registry, ProvidedVenuePositionDaoFactory.provideVenuePositionDao(databaseModule));
        ConfigBinder.setAnimState(registry, ProvidedAnimStateFactory.provideAnimState(databaseModule));
        // LikeDao also goes to ActivityFeedRepository and LikeRepository, each time through a
        // separate provideLikeDao call.
        ConfigBinder.setErrorHandler(registry, ProvidedLikeDaoFactory.provideLikeDao(databaseModule));
        ConfigBinder.setPrefState(registry, ProvidedEventVenueDaoFactory.provideEventVenueDao(databaseModule));
        ConfigBinder.setThreadPool(registry, ProvidedNotificationTableFactory.provideNotificationTable(databaseModule));
        ConfigBinder.setScrollState(registry, ProvidedEventImageDaoFactory.provideEventImageDao(databaseModule));
        ConfigBinder.setSocketState(registry, ProvidedPerformerInCountryDaoFactory.providePerformerInCountryDao(databaseModule));
        ConfigBinder.setCursorState(registry, ProvidedPerformerInCategoryDaoFactory.providePerformerInCategoryDao(databaseModule));
        ConfigBinder.setViewState(registry, ProvidedCountryDaoFactory.provideCountryDao(databaseModule));
        ConfigBinder.setUiState(registry, ProvidedVenueFollowerDaoFactory.provideVenueFollowerDao(databaseModule));
        ConfigBinder.setMediaState(registry, ProvidedPurchaseTableFactory.providePurchaseTable(databaseModule));
        ConfigBinder.setTextStyleAlt(registry, ProvidedScheduleFollowerDaoFactory.provideScheduleFollowerDao(databaseModule));
        ConfigBinder.setToolbarState(registry, ProvidedToolbarStateFactory.provideToolbarState(databaseModule));
        ConfigBinder.setClickHandler(registry, ProvidedCategoryTableFactory.provideCategoryTable(databaseModule));
        ConfigBinder.setHeaderState(registry, ProvidedVenueImageDaoFactory.provideVenueImageDao(databaseModule));
        ConfigBinder.setCacheState(registry, ProvidedCacheStateFactory.provideCacheState(databaseModule));
        ConfigBinder.setListState(registry, ProvidedScheduleDaoFactory.provideScheduleDao(databaseModule));
        ConfigBinder.setLoadHandler(registry, ProvidedCategoryInCategoryTableFactory.provideCategoryInCategoryTable(databaseModule));
        // One of the two values taken from cached fields. It is the same Context that context()
        // returns.
        ConfigBinder.setContext(registry, contextProvider.get());
        // The cached user store, the same instance that userStore() returns.
        ConfigBinder.setStatus(registry, userStoreProvider.get());
        // Setter names do not follow the value types, so match lines by their factory. This line
        // passes the CityTable to setNavigationState.
        ConfigBinder.setNavigationState(registry, ProvidedCityTableFactory.provideCityTable(databaseModule));
        ConfigBinder.setSearchState(registry, ProvidedSchedulePositionDaoFactory.provideSchedulePositionDao(databaseModule));
        // The only ConfigBinder call in this method named inject rather than set. Include it when
        // searching for the setters.
        ConfigBinder.injectProfileRepository(registry, ProvidedQueueStateFactory.provideQueueState(databaseModule));
        ConfigBinder.setPageState(registry, ProvidedPerformerDaoFactory.providePerformerDao(databaseModule));

        return registry;
    }

    private DealDeserializer injectDealDeserializer(DealDeserializer deserializer) {
        DeserializerInjector.injectMapper(deserializer, objectMapperProvider.get());

        return deserializer;
    }

    private DiscountDeserializer injectDiscountDeserializer(DiscountDeserializer deserializer) {
        DeserializerInjector.injectMapper(deserializer, objectMapperProvider.get());

        return deserializer;
    }

    /**
     * Only the user store comes from a provider field. The event DAO, FollowerTable and like DAO
     * come from databaseModule provide calls.
     */
    private LikeRepository injectLikeRepository(LikeRepository likeRepository) {
        LikeRepositoryInjector.injectUserInteractor(likeRepository, userStoreProvider.get());
        // Each injection makes fresh provideEventDao, provideFollowerTable and provideLikeDao
        // calls. LocalRepository and ActivityFeedRepository make their own separate calls for the
        // same types.
        LikeRepositoryInjector.injectEventDao(likeRepository, ProvidedEventDaoFactory.provideEventDao(databaseModule));
        LikeRepositoryInjector.injectFeaturedDao(likeRepository, ProvidedFollowerTableFactory.provideFollowerTable(databaseModule));
        LikeRepositoryInjector.injectLikeDao(likeRepository, ProvidedLikeDaoFactory.provideLikeDao(databaseModule));

        return likeRepository;
    }

    private ImagePresenter injectImagePresenter(ImagePresenter imagePresenter) {
        // The cached ImagesRepository. Its first get builds it from the three image DAO providers.
        ImagePresenterInjector.injectRepository(imagePresenter, imagesRepositoryProvider.get());

        return imagePresenter;
    }

    private GlideSimpleModule injectGlideSimpleModuleMembers(GlideSimpleModule glideModule) {
        // The same cached OkHttpClient that Retrofit and okHttpClient() use, so image loading goes
        // through the same interceptor and cache provider as the API calls.
        GlideSimpleModuleInjector.injectOkHttpClient(glideModule, httpClientProvider.get());

        return glideModule;
    }

    /**
     * Takes the CoreApp from coreAppProvider, which is built from databaseModule alone. It is not
     * the instance passed to injectCoreApp(CoreApp).
     */
    private SessionInterceptor injectSessionInterceptor(SessionInterceptor sessionInterceptor) {
        SessionInterceptorInjector.injectCoreApp(sessionInterceptor, coreAppProvider.get());
        SessionInterceptorInjector.injectUserInteractor(sessionInterceptor, userStoreProvider.get());

        return sessionInterceptor;
    }

    private FollowResponseTransformer injectFollowResponseTransformer(FollowResponseTransformer transformer) {
        // Passes the cached ApiService, the same one apiService() returns.
        FollowResponseTransformerInjector.injectDb(transformer, apiServiceProvider.get());

        return transformer;
    }

    private PerformerDeserializer injectPerformerDeserializer(PerformerDeserializer deserializer) {
        DeserializerInjector.injectMapper(deserializer, objectMapperProvider.get());

        return deserializer;
    }

    /**
     * The tracker, api interactor, ApiService and user store all come from provider fields
     * assigned in initialize.
     */
    private PushNotificationService injectPushNotificationServiceMembers(PushNotificationService service) {
        PushNotificationServiceInjector.injectAnalytics(service, analyticsTrackerProvider.get());
        // On first use this get can build the whole GooutApi chain, including RemoteApi, the
        // analytics tracker, the settings store and the OkHttpClient.
        PushNotificationServiceInjector.injectApi(service, backendApiProvider.get());
        PushNotificationServiceInjector.injectDb(service, apiServiceProvider.get());
        PushNotificationServiceInjector.injectUserInteractor(service, userStoreProvider.get());

        return service;
    }

    /**
     * Unlike every other injector, this one passes DoubleCheck.lazy(userStoreProvider) rather than
     * userStoreProvider.get(). The helper gets whatever that call returns, not a UserStore
     * fetched here.
     */
    private RatingDialogHelper injectRatingDialogHelper(RatingDialogHelper ratingDialogHelper) {
        // The Lazy delays the lookup. When the helper first calls get, it reaches the cached
        // userStoreProvider and receives the same UserStore that userStore() returns.
        RatingDialogHelperInjector.injectUserInteractor(ratingDialogHelper, DoubleCheck.lazy(userStoreProvider));

        return ratingDialogHelper;
    }

    private PhotoHolder injectPhotoHolder(PhotoHolder photoHolder) {
        PhotoHolderInjector.injectCookieStore(photoHolder, cookieStoreProvider.get());

        return photoHolder;
    }

    private VenueDeserializer injectVenueDeserializer(VenueDeserializer deserializer) {
        DeserializerInjector.injectMapper(deserializer, objectMapperProvider.get());

        return deserializer;
    }

    private WebViewPresenter injectWebViewPresenter(WebViewPresenter webViewPresenter) {
        // The CookieStore goes to injectCookieJar and the user store to injectWebSession. Both are
        // the cached instances that the accessors also return.
        WebViewPresenterInjector.injectCookieJar(webViewPresenter, cookieStoreProvider.get());
        WebViewPresenterInjector.injectWebSession(webViewPresenter, userStoreProvider.get());

        return webViewPresenter;
    }

    @Override
    public SearchRepository searchRepository() {
        // Repeated calls on one component return the same DoubleCheck-cached SearchRepository. The
        // other provider-backed accessors behave the same way.
        return searchRepositoryProvider.get();
    }

    @Override
    public ActivityFeedRepository activityFeedRepository() {
        // Returns the repository that the provider builds. injectActivityFeedRepository is the
        // separate path for filling a repository created elsewhere.
        return activityFeedRepositoryProvider.get();
    }

    @Override
    public void inject(VenueDeserializer deserializer) {
        injectVenueDeserializer(deserializer);
    }

    @Override
    public Retrofit retrofit() {
        return retrofitProvider.get();
    }

    @Override
    public void injectConfigRepository(LocalRepository registry) {
        injectLocalRepository(registry);
    }

    @Override
    public void injectPushNotificationService(PushNotificationService service) {
        injectPushNotificationServiceMembers(service);
    }

    @Override
    public CategoryDataLoader categoryDataLoader() {
        return categoryDataLoaderProvider.get();
    }

    @Override
    public void inject(LikeRepository likeRepository) {
        injectLikeRepository(likeRepository);
    }

    @Override
    public void injectCoreApp(CoreApp coreApp) {
        // Sets members on the given CoreApp without storing it, so coreApp() still returns the
        // provider's own instance.
        injectCoreAppMembers(coreApp);
    }

    @Override
    public SettingsStore settingsStore() {
        return settingsStoreProvider.get();
    }

    @Override
    public void injectActivityFeedRepository(ActivityFeedRepository activityFeedRepository) {
        injectActivityFeedRepositoryMembers(activityFeedRepository);
    }

    @Override
    public OkHttpClient okHttpClient() {
        return httpClientProvider.get();
    }

    @Override
    public FiltrationCategoryRepository filtrationCategoryRepository() {
        return filtrationCategoryRepositoryProvider.get();
    }

    @Override
    public FacebookConnector facebookConnector() {
        return facebookConnectorProvider.get();
    }

    @Override
    public BarcodeEncoder barcodeEncoder() {
        return barcodeEncoderProvider.get();
    }

    @Override
    public CitiesRepository citiesRepository() {
        return citiesRepositoryProvider.get();
    }

    @Override
    public void inject(ImagePresenter imagePresenter) {
        injectImagePresenter(imagePresenter);
    }

    @Override
    public void inject(PhotoViewer photoViewer) {
        injectPhotoViewer(photoViewer);
    }

    @Override
    public FacebookLoginHelper facebookLoginHelper() {
        // No provider field or DoubleCheck sits in front of this call, so each call goes to
        // deviceModule's provide method anew. Whether that yields the same object is up to the
        // module.
        return ProvidedFacebookLoginHelperFactory.provideFacebookLoginHelper(deviceModule);
    }

    @Override
    public void inject(DealDeserializer deserializer) {
        injectDealDeserializer(deserializer);
    }

    @Override
    public RemoteApi backendApi2() {
        // Returns the RemoteApi from remoteApiProvider. backendApi() returns the GooutApi from
        // backendApiProvider instead.
        return remoteApiProvider.get();
    }

    @Override
    public void inject(PerformerDeserializer deserializer) {
        injectPerformerDeserializer(deserializer);
    }

    @Override
    public SaleCheckout saleCheckout() {
        return saleCheckoutProvider.get();
    }

    @Override
    public Context context() {
        return contextProvider.get();
    }

    @Override
    public void inject(DiscountDeserializer deserializer) {
        injectDiscountDeserializer(deserializer);
    }

    @Override
    public FollowerRepository followerRepository() {
        return followerRepositoryProvider.get();
    }

    @Override
    public void inject(RatingDialogHelper ratingDialogHelper) {
        injectRatingDialogHelper(ratingDialogHelper);
    }

    @Override
    public EventRepository eventRepository() {
        return eventRepositoryProvider.get();
    }

    @Override
    public void inject(CountryDeserializer deserializer) {
        injectCountryDeserializer(deserializer);
    }

    @Override
    public LikeRepository likeRepository() {
        return likeRepositoryProvider.get();
    }

    @Override
    public void injectGlideSimpleModule(GlideSimpleModule glideModule) {
        injectGlideSimpleModuleMembers(glideModule);
    }

    @Override
    public ObjectMapper objectMapper() {
        return objectMapperProvider.get();
    }

    @Override
    public void inject(FollowResponseTransformer transformer) {
        injectFollowResponseTransformer(transformer);
    }

    @Override
    public GooutApi backendApi() {
        return backendApiProvider.get();
    }

    @Override
    public AnalyticsTracker analyticsTracker() {
        return analyticsTrackerProvider.get();
    }

    @Override
    public void inject(WebViewPresenter webViewPresenter) {
        injectWebViewPresenter(webViewPresenter);
    }

    @Override
    public FollowersRepository followersRepository() {
        return followersRepositoryProvider.get();
    }

    @Override
    public void inject(SessionInterceptor sessionInterceptor) {
        injectSessionInterceptor(sessionInterceptor);
    }

    @Override
    public UserStore userStore() {
        return userStoreProvider.get();
    }

    @Override
    public CoreApp coreApp() {
        return coreAppProvider.get();
    }

    @Override
    public void inject(PhotoHolder photoHolder) {
        injectPhotoHolder(photoHolder);
    }

    @Override
    public LikeService likeService() {
        return likeServiceProvider.get();
    }

    @Override
    public CookieStore cookieStore() {
        return cookieStoreProvider.get();
    }

    @Override
    public void inject(CategoryDeserializer deserializer) {
        injectCategoryDeserializer(deserializer);
    }

    @Override
    public ApiService apiService() {
        return apiServiceProvider.get();
    }

    @Override
    public PaymentOptionStore paymentOptionStore() {
        return paymentOptionStoreProvider.get();
    }

    public static final class Builder {
        private DatabaseModule databaseModule;

        private NetworkModule2 networkModule2;

        private ProvidersModule providersModule;

        private RepositoryModule repositoryModule;

        private DeviceModule deviceModule;

        private NetworkModule networkModule;

        /**
         * Private, so AppComponentImpl.builder() is the only way to get one.
         */
        private Builder() {
        }

        /**
         * Nothing but build assigns these fields. The first build sets all six to new default
         * modules. A second build on the same Builder finds them non-null and reuses those
         * modules, yet still creates a new component with its own caches.
         */
        public AppComponent build() {
            if (databaseModule == null) {
                this.databaseModule = new DatabaseModule();
            }
            if (networkModule2 == null) {
                this.networkModule2 = new NetworkModule2();
            }
            if (providersModule == null) {
                this.providersModule = new ProvidersModule();
            }
            if (repositoryModule == null) {
                this.repositoryModule = new RepositoryModule();
            }
            if (deviceModule == null) {
                this.deviceModule = new DeviceModule();
            }
            if (networkModule == null) {
                this.networkModule = new NetworkModule();
            }
            // The arguments must follow the constructor's parameter order: database, network2,
            // providers, repository, device, network. All six types differ, so a swap does not
            // compile.
            return new AppComponentImpl(
                    databaseModule, networkModule2, providersModule, repositoryModule, deviceModule, networkModule);
        }
    }
}
