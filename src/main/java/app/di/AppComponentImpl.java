package app.di;

import android.content.Context;
import android.content.SharedPreferences;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import analytics.AnalyticsTracker;
import analytics.AnalyticsTracker2;
import analytics.AppAnalyticsTracker;
import analytics.FirebaseAnalyticsTracker;

import app.config.ApiService;
import api2.EventApi;
import api2.SalesApi;

import app.config.ConfigBinder;
import app.config.ConfigRegistry;
import app.config.LocaleProvider;

import app.core.ActivityFeedInjector;
import app.core.ActivityFeedRepository;
import app.core.CategoryRepository;
import app.core.CitiesRepository;
import app.core.EventRepository;
import app.core.FacebookConnector;
import app.core.FollowerRepository;
import app.core.FollowersRepository;
import app.core.ImagesRepository;
import app.core.LikeRepository;
import app.core.LikeRepositoryInjector;
import app.core.LikeService;
import app.core.PaymentOptionStore;
import app.core.SaleCheckout;
import app.core.SearchRepository;

import app.di2.AppModule;
import app.di2.DeviceModule;
import app.di2.NetworkModule;
import app.di2.NetworkModule2;
import app.di2.ProvidedActivityFeedRepositoryFactory;
import app.di2.ProvidedAnalyticsTracker2Factory;
import app.di2.ProvidedAnalyticsTrackerFactory;
import app.di2.ProvidedApiServiceFactory;
import app.di2.ProvidedAppAnalyticsTrackerFactory;
import app.di2.ProvidedAuthHeaderInterceptorFactory;
import app.di2.ProvidedBarcodeEncoderFactory;
import app.di2.ProvidedCategoryDaoFactory;
import app.di2.ProvidedCategoryDataLoaderFactory;
import app.di2.ProvidedCategoryInCategoryTableFactory;
import app.di2.ProvidedCategoryRepositoryFactory;
import app.di2.ProvidedCitiesRepositoryFactory;
import app.di2.ProvidedCityDaoFactory;
import app.di2.ProvidedCommentDaoFactory;
import app.di2.ProvidedContextFactory;
import app.di2.ProvidedCookieStoreFactory;
import app.di2.ProvidedCoreAppFactory;
import app.di2.ProvidedCountryDaoFactory;
import app.di2.ProvidedDealDaoFactory;
import app.di2.ProvidedDeviceInfoFactory;
import app.di2.ProvidedDiscountDaoFactory;
import app.di2.ProvidedEventApiFactory;
import app.di2.ProvidedEventDaoFactory;
import app.di2.ProvidedEventDaosFactory;
import app.di2.ProvidedEventImageDaoFactory;
import app.di2.ProvidedEventRepositoryFactory;
import app.di2.ProvidedFacebookConnectorFactory;
import app.di2.ProvidedFacebookLoginHelperFactory;
import app.di2.ProvidedFeedDaoFactory;
import app.di2.ProvidedFestivalDaoFactory;
import app.di2.ProvidedFirebaseAnalyticsFactory;
import app.di2.ProvidedFirebaseAnalyticsTrackerFactory;
import app.di2.ProvidedFollowerDaoFactory;
import app.di2.ProvidedFollowerRepositoryFactory;
import app.di2.ProvidedFollowersRepositoryFactory;
import app.di2.ProvidedFollowingDaoFactory;
import app.di2.ProvidedGenreDaoFactory;
import app.di2.ProvidedHttpCacheFactory;
import app.di2.ProvidedHttpClientFactory;
import app.di2.ProvidedImagesRepositoryFactory;
import app.di2.ProvidedInteractorsFactory;
import app.di2.ProvidedLikeDaoFactory;
import app.di2.ProvidedLikeRepositoryFactory;
import app.di2.ProvidedLikeServiceFactory;
import app.di2.ProvidedLocaleProviderFactory;
import app.di2.ProvidedMessageDaoFactory;
import app.di2.ProvidedNotificationDaoFactory;
import app.di2.ProvidedObjectMapperFactory;
import app.di2.ProvidedOrderDaoFactory;
import app.di2.ProvidedPaymentOptionStoreFactory;
import app.di2.ProvidedPerformerDaoFactory;
import app.di2.ProvidedPerformerImageDaoFactory;
import app.di2.ProvidedPriceDaoFactory;
import app.di2.ProvidedRegionDaoFactory;
import app.di2.ProvidedRetrofitFactory;
import app.di2.ProvidedReviewDaoFactory;
import app.di2.ProvidedSaleCheckoutFactory;
import app.di2.ProvidedSaleDaoFactory;
import app.di2.ProvidedSalesApiFactory;
import app.di2.ProvidedScheduleDaoFactory;
import app.di2.ProvidedSearchCategoryDaoFactory;
import app.di2.ProvidedSearchHistoryDaoFactory;
import app.di2.ProvidedSearchItemDaoFactory;
import app.di2.ProvidedSearchRepositoryFactory;
import app.di2.ProvidedSessionManagerFactory;
import app.di2.ProvidedSettingsStoreFactory;
import app.di2.ProvidedSharedPreferencesFactory;
import app.di2.ProvidedTagDaoFactory;
import app.di2.ProvidedTicketDaoFactory;
import app.di2.ProvidedUserDaoFactory;
import app.di2.ProvidedUserStoreFactory;
import app.di2.ProvidedVenueDaoFactory;
import app.di2.ProvidedVenueFollowDaoFactory;
import app.di2.ProvidedVideoDaoFactory;
import app.di2.ProvidersModule;
import app.di2.RepositoryModule;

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

import app.push.PushServiceInjector;

import app.session.SessionManager;

import app.storage.CategoryInCategoryTable;
import app.storage.EventImageDao;
import app.storage.FollowerDao;
import app.storage.FollowingDao;
import app.storage.LikeDao;
import app.storage.PerformerImageDao;
import app.storage.SearchCategoryDao;
import app.storage.SearchHistoryDao;
import app.storage.SearchItemDao;
import app.storage.VenueFollowDao;

import app.ticket.BarcodeEncoder;
import app.ticket.CategoryDataLoader;
import app.ticket.CookieStore;
import app.ticket.FacebookLoginHelper;
import app.ticket.GlideModuleInjector;
import app.ticket.NotificationReceiver;
import app.ticket.NotificationReceiverInjector;

import app.widget.WidgetUpdater;
import app.widget.WidgetUpdaterInjector;

import retrofit2.Retrofit;

import json.CategoryDeserializer;
import json.CountryDeserializer;
import json.DealDeserializer;
import json.DeserializerInjector;
import json.DiscountDeserializer;
import json.PerformerDeserializer;
import json.VenueDeserializer;

import links.CoreAppInjector;

import net.zalrenia.core.CoreApp;
import net.zalrenia.core.domain.model.EventDaos;
import net.zalrenia.core.domain.model.Interactors;
import net.zalrenia.core.helper.GlideSimpleModule;
import net.zalrenia.core.service.PushNotificationService;

import network.AuthHeaderInterceptor;
import network.SessionInterceptor;
import network.SessionInterceptorInjector;

/**
 * Dagger component that wires the application's modules together.
 */
public final class AppComponentImpl implements AppComponent {

    /**
     * Provider fields are not final because initialize assigns them rather than the constructor
     * body. Each is assigned exactly once and only read afterwards.
     */
    private Provider<FollowingDao> followingDaoProvider;

    private Provider<FollowersRepository> followersRepositoryProvider;

    private Provider<CategoryDataLoader> categoryDataLoaderProvider;

    private Provider<CategoryInCategoryTable> categoryInCategoryTableProvider;

    private Provider<CategoryRepository> categoryRepositoryProvider;

    private Provider<SalesApi> salesApiProvider;

    private Provider<EventApi> eventApiProvider;

    private Provider<PaymentOptionStore> paymentOptionStoreProvider;

    private Provider<SaleCheckout> saleCheckoutProvider;

    private Provider<FacebookConnector> facebookConnectorProvider;

    private Provider<CoreApp> coreAppProvider;

    private Provider<ActivityFeedRepository> activityFeedRepositoryProvider;

    private Provider<VenueFollowDao> venueFollowDaoProvider;

    private Provider<FollowerRepository> followerRepositoryProvider;

    private Provider<Interactors> interactorsProvider;

    private Provider<EventDaos> eventDaosProvider;

    private Provider<EventRepository> eventRepositoryProvider;

    private Provider<CitiesRepository> citiesRepositoryProvider;

    private Provider<LikeDao> likeDaoProvider;

    private Provider<LikeService> likeServiceProvider;

    private Provider<SharedPreferences> sharedPreferencesProvider;

    private Provider<SearchItemDao> searchItemDaoProvider;

    private Provider<SearchHistoryDao> searchHistoryDaoProvider;

    private Provider<SearchCategoryDao> searchCategoryDaoProvider;

    private Provider<SearchRepository> searchRepositoryProvider;

    private Provider<Context> contextProvider;

    private Provider<CookieStore> cookieStoreProvider;

    private Provider<UserStore> userStoreProvider;

    private Provider<LocaleProvider> localeProvider;

    private Provider<AuthHeaderInterceptor> authHeaderInterceptorProvider;

    private Provider<Cache> httpCacheProvider;

    private Provider<OkHttpClient> httpClientProvider;

    private Provider<ObjectMapper> objectMapperProvider;

    private Provider<Retrofit> retrofitProvider;

    private Provider<ApiService> apiServiceProvider;

    private Provider<LikeRepository> likeRepositoryProvider;

    private Provider<ea.d_2> deviceInfoProvider;

    private Provider<EventImageDao> eventImageDaoProvider;

    private Provider<PerformerImageDao> performerImageDaoProvider;

    private Provider<ImagesRepository> imagesRepositoryProvider;

    private Provider<AppAnalyticsTracker> appAnalyticsTrackerProvider;

    private Provider<AnalyticsTracker2> analyticsTracker2Provider;

    private Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

    private Provider<FirebaseAnalyticsTracker> firebaseAnalyticsTrackerProvider;

    private Provider<AnalyticsTracker> analyticsTrackerProvider;

    private Provider<SettingsStore> settingsStoreProvider;

    private Provider<SessionManager> sessionManagerProvider;

    private Provider<BarcodeEncoder> barcodeEncoderProvider;

    private Provider<FollowerDao> followerDaoProvider;

    private final DeviceModule deviceModule;

    private final AppModule appModule;

    /**
     * Private, so instances come only from Builder.build(), which always passes six non-null
     * modules.
     */
    private AppComponentImpl(
            AppModule appModuleParam,
            NetworkModule2 networkModule2Param,
            ProvidersModule providersModuleParam,
            RepositoryModule repositoryModuleParam,
            DeviceModule deviceModuleParam,
            NetworkModule networkModuleParam) {
        // Only deviceModule and appModule are kept, because injectors and getFacebookLoginHelper
        // call provide on them after initialize returns. The other four modules are read only
        // inside initialize.
        this.deviceModule = deviceModuleParam;
        this.appModule = appModuleParam;
        // initialize reads the parameters, not the two fields above, so the field stores could sit
        // on either side of this call.
        initialize(appModuleParam, networkModule2Param, providersModuleParam, repositoryModuleParam, deviceModuleParam, networkModuleParam);

    }

    /**
     * This is the only way to obtain a component, since the constructor is private.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Assigns every provider field once, in dependency order. Each create call gets the field
     * values as they stand at that moment. A field read here before its own assignment is passed
     * on as null, so any reordering must keep each provider assigned above every line that hands
     * it on. For example, sessionManagerProvider takes six earlier providers and can only follow
     * all of them.
     */
    private void initialize(
            final AppModule appModuleParam,
            final NetworkModule2 networkModule2Param,
            final ProvidersModule providersModuleParam,
            final RepositoryModule repositoryModuleParam,
            final DeviceModule deviceModuleParam,
            final NetworkModule networkModuleParam) {

        this.contextProvider = DoubleCheck.provider(ProvidedContextFactory.create(appModuleParam));

        this.cookieStoreProvider =
                DoubleCheck.provider(ProvidedCookieStoreFactory.create(appModuleParam, contextProvider));

        this.userStoreProvider =
                DoubleCheck.provider(ProvidedUserStoreFactory.create(networkModule2Param, contextProvider));

        this.localeProvider = DoubleCheck.provider(ProvidedLocaleProviderFactory.create(networkModule2Param));

        // The interceptor and cache providers go to the client factory as they are, without
        // DoubleCheck.provider. The client provider itself is wrapped.
        this.authHeaderInterceptorProvider =
                ProvidedAuthHeaderInterceptorFactory.create(networkModuleParam, userStoreProvider);

        this.httpCacheProvider = ProvidedHttpCacheFactory.create(networkModuleParam, contextProvider);

        // The client needs the interceptor provider, which already needs userStoreProvider, and
        // the cache provider. Retrofit then needs the client and the object mapper, and apiService
        // needs retrofit. apiServiceProvider feeds most repositories below, so this chain must
        // stay near the top.
        this.httpClientProvider =
                DoubleCheck.provider(ProvidedHttpClientFactory.create(networkModuleParam, authHeaderInterceptorProvider, httpCacheProvider));

        this.objectMapperProvider = DoubleCheck.provider(ProvidedObjectMapperFactory.create(networkModuleParam));

        this.retrofitProvider =
                DoubleCheck.provider(ProvidedRetrofitFactory.create(networkModuleParam, httpClientProvider, objectMapperProvider));

        this.apiServiceProvider =
                DoubleCheck.provider(ProvidedApiServiceFactory.create(networkModuleParam, retrofitProvider));

        this.likeRepositoryProvider =
                DoubleCheck.provider(ProvidedLikeRepositoryFactory.create(repositoryModuleParam, apiServiceProvider));

        // These three plain factory providers feed imagesRepositoryProvider below and must be
        // assigned before it.
        this.deviceInfoProvider = ProvidedDeviceInfoFactory.create(appModuleParam);

        this.eventImageDaoProvider = ProvidedEventImageDaoFactory.create(appModuleParam);

        this.performerImageDaoProvider = ProvidedPerformerImageDaoFactory.create(appModuleParam);

        this.imagesRepositoryProvider =
                DoubleCheck.provider(ProvidedImagesRepositoryFactory.create(repositoryModuleParam, apiServiceProvider, deviceInfoProvider, eventImageDaoProvider, performerImageDaoProvider));

        // The three tracker inputs, and FirebaseAnalytics before its own tracker, must be set
        // before analyticsTrackerProvider combines them. sessionManager, followerRepository,
        // eventRepository and likeService all take the combined tracker.
        this.appAnalyticsTrackerProvider =
                ProvidedAppAnalyticsTrackerFactory.create(providersModuleParam, contextProvider);

        this.analyticsTracker2Provider = ProvidedAnalyticsTracker2Factory.create(providersModuleParam);

        this.firebaseAnalyticsProvider =
                ProvidedFirebaseAnalyticsFactory.create(providersModuleParam, contextProvider);

        this.firebaseAnalyticsTrackerProvider =
                ProvidedFirebaseAnalyticsTrackerFactory.create(providersModuleParam, firebaseAnalyticsProvider);

        this.analyticsTrackerProvider =
                DoubleCheck.provider(ProvidedAnalyticsTrackerFactory.create(providersModuleParam, appAnalyticsTrackerProvider, analyticsTracker2Provider, firebaseAnalyticsTrackerProvider));

        this.settingsStoreProvider =
                DoubleCheck.provider(ProvidedSettingsStoreFactory.create(networkModule2Param, contextProvider));

        // Takes seven providers, among them httpClient, analyticsTracker and settingsStore. Those
        // must all be assigned above. facebookConnector, interactors and citiesRepository take
        // sessionManagerProvider, so they have to stay below this line.
        this.sessionManagerProvider =
                DoubleCheck.provider(ProvidedSessionManagerFactory.create(networkModule2Param, apiServiceProvider, analyticsTrackerProvider, userStoreProvider, localeProvider, httpClientProvider, settingsStoreProvider));

        this.barcodeEncoderProvider = DoubleCheck.provider(ProvidedBarcodeEncoderFactory.create(appModuleParam));

        // Both DAO providers must exist before followersRepositoryProvider, which takes them
        // together with apiService and deviceInfo.
        this.followerDaoProvider = ProvidedFollowerDaoFactory.create(appModuleParam);

        this.followingDaoProvider = ProvidedFollowingDaoFactory.create(appModuleParam);

        this.followersRepositoryProvider =
                DoubleCheck.provider(ProvidedFollowersRepositoryFactory.create(repositoryModuleParam, apiServiceProvider, deviceInfoProvider, followerDaoProvider, followingDaoProvider));

        // Takes followersRepositoryProvider, so it must follow that assignment.
        this.categoryDataLoaderProvider =
                DoubleCheck.provider(ProvidedCategoryDataLoaderFactory.create(networkModule2Param, objectMapperProvider, localeProvider, followersRepositoryProvider));

        this.categoryInCategoryTableProvider = ProvidedCategoryInCategoryTableFactory.create(appModuleParam);

        this.categoryRepositoryProvider =
                DoubleCheck.provider(ProvidedCategoryRepositoryFactory.create(repositoryModuleParam, contextProvider, apiServiceProvider, categoryInCategoryTableProvider, userStoreProvider));

        // salesApi and eventApi are built from retrofitProvider, so they must follow it.
        // saleCheckout below needs both.
        this.salesApiProvider = DoubleCheck.provider(ProvidedSalesApiFactory.create(networkModuleParam, retrofitProvider));

        this.eventApiProvider = DoubleCheck.provider(ProvidedEventApiFactory.create(networkModuleParam, retrofitProvider));

        this.paymentOptionStoreProvider =
                DoubleCheck.provider(ProvidedPaymentOptionStoreFactory.create(repositoryModuleParam, contextProvider, apiServiceProvider));

        // Takes salesApi, eventApi and paymentOptionStore, all assigned just above.
        this.saleCheckoutProvider =
                DoubleCheck.provider(ProvidedSaleCheckoutFactory.create(repositoryModuleParam, salesApiProvider, apiServiceProvider, localeProvider, userStoreProvider, eventApiProvider, paymentOptionStoreProvider));

        this.facebookConnectorProvider =
                DoubleCheck.provider(ProvidedFacebookConnectorFactory.create(repositoryModuleParam, userStoreProvider, sessionManagerProvider, apiServiceProvider));

        this.coreAppProvider = DoubleCheck.provider(ProvidedCoreAppFactory.create(appModuleParam));

        this.activityFeedRepositoryProvider =
                DoubleCheck.provider(ProvidedActivityFeedRepositoryFactory.create(repositoryModuleParam, apiServiceProvider, contextProvider));

        // followerRepositoryProvider, on the next assignment, is the only consumer here.
        this.venueFollowDaoProvider = ProvidedVenueFollowDaoFactory.create(appModuleParam);

        this.followerRepositoryProvider =
                DoubleCheck.provider(ProvidedFollowerRepositoryFactory.create(repositoryModuleParam, analyticsTrackerProvider, userStoreProvider, apiServiceProvider, localeProvider, venueFollowDaoProvider));

        // The order sessionManager, interactors, eventDaos, eventRepository is forced:
        // eventRepository takes both interactorsProvider and eventDaosProvider.
        this.interactorsProvider =
                DoubleCheck.provider(ProvidedInteractorsFactory.create(appModuleParam, sessionManagerProvider, userStoreProvider, localeProvider));

        this.eventDaosProvider = DoubleCheck.provider(ProvidedEventDaosFactory.create(appModuleParam));

        this.eventRepositoryProvider =
                DoubleCheck.provider(ProvidedEventRepositoryFactory.create(repositoryModuleParam, analyticsTrackerProvider, apiServiceProvider, eventApiProvider, interactorsProvider, eventDaosProvider));

        this.citiesRepositoryProvider =
                DoubleCheck.provider(ProvidedCitiesRepositoryFactory.create(repositoryModuleParam, sessionManagerProvider));

        this.likeDaoProvider = ProvidedLikeDaoFactory.create(appModuleParam);

        this.likeServiceProvider =
                DoubleCheck.provider(ProvidedLikeServiceFactory.create(repositoryModuleParam, apiServiceProvider, localeProvider, userStoreProvider, settingsStoreProvider, likeDaoProvider, analyticsTrackerProvider));

        // Built from networkModuleParam, not appModule. The only reader shown is injectCoreApp.
        this.sharedPreferencesProvider =
                DoubleCheck.provider(ProvidedSharedPreferencesFactory.create(networkModuleParam, contextProvider));

        this.searchItemDaoProvider = ProvidedSearchItemDaoFactory.create(appModuleParam);

        this.searchHistoryDaoProvider = ProvidedSearchHistoryDaoFactory.create(appModuleParam);

        this.searchCategoryDaoProvider = ProvidedSearchCategoryDaoFactory.create(appModuleParam);

        // Takes the three search DAO providers above. ConfigRegistry gets the same three DAO
        // types, but there through direct provide calls.
        this.searchRepositoryProvider =
                DoubleCheck.provider(ProvidedSearchRepositoryFactory.create(repositoryModuleParam, searchItemDaoProvider, searchHistoryDaoProvider, searchCategoryDaoProvider));

    }

    /**
     * Fills an existing repository in place. City, venue-follow and like DAOs come from appModule
     * provide calls. The other five values come from provider fields, which must already be
     * assigned, so this may only run after the constructor finishes.
     */
    private ActivityFeedRepository injectActivityFeedRepository(ActivityFeedRepository activityFeedRepository) {
        ActivityFeedInjector.injectSessionManager(activityFeedRepository, sessionManagerProvider.get());
        ActivityFeedInjector.injectFacebookConnector(activityFeedRepository, facebookConnectorProvider.get());
        ActivityFeedInjector.injectCityDao(activityFeedRepository, ProvidedCityDaoFactory.provide(appModule));
        ActivityFeedInjector.injectVenueFollowDao(activityFeedRepository, ProvidedVenueFollowDaoFactory.provide(appModule));
        ActivityFeedInjector.injectLikeDao(activityFeedRepository, ProvidedLikeDaoFactory.provide(appModule));
        ActivityFeedInjector.injectLocaleProvider(activityFeedRepository, localeProvider.get());
        ActivityFeedInjector.injectUserStore(activityFeedRepository, userStoreProvider.get());
        ActivityFeedInjector.injectEventRepository(activityFeedRepository, eventRepositoryProvider.get());

        return activityFeedRepository;
    }

    private PhotoViewer injectPhotoViewer(PhotoViewer photoViewer) {
        PhotoViewerInjector.injectCookieStore(photoViewer, cookieStoreProvider.get());

        return photoViewer;
    }

    /**
     * All six deserializer injectors hand over the same objectMapperProvider.get() result that
     * getObjectMapper returns.
     */
    private CategoryDeserializer injectCategoryDeserializer(CategoryDeserializer deserializer) {
        DeserializerInjector.injectObjectMapper(deserializer, objectMapperProvider.get());

        return deserializer;
    }

    /**
     * FacebookLoginHelper and device info come straight from deviceModule and appModule provide
     * calls. This is one reason both modules are kept as fields.
     */
    private CoreApp injectCoreApp(CoreApp coreApp) {
        CoreAppInjector.injectSettingsStore(coreApp, settingsStoreProvider.get());
        CoreAppInjector.injectUserStore(coreApp, userStoreProvider.get());
        CoreAppInjector.injectSharedPreferences(coreApp, sharedPreferencesProvider.get());
        CoreAppInjector.injectCookieStore(coreApp, cookieStoreProvider.get());
        CoreAppInjector.injectCategoryDataLoader(coreApp, categoryDataLoaderProvider.get());
        CoreAppInjector.injectHttpClient(coreApp, httpClientProvider.get());
        CoreAppInjector.injectImagesRepository(coreApp, imagesRepositoryProvider.get());
        CoreAppInjector.injectFacebookLoginHelper(coreApp, ProvidedFacebookLoginHelperFactory.provide(deviceModule));
        CoreAppInjector.injectDeviceInfo(coreApp, ProvidedDeviceInfoFactory.provide(appModule));

        return coreApp;
    }

    private CountryDeserializer injectCountryDeserializer(CountryDeserializer deserializer) {
        DeserializerInjector.injectObjectMapper(deserializer, objectMapperProvider.get());

        return deserializer;
    }

    /**
     * Sets 36 dependencies on an existing registry: 33 DAOs, device info, context and user store.
     * The DAOs and device info come straight from appModule factory provide calls, not from
     * provider fields. Only context and user store go through fields. A DAO added to ConfigBinder
     * needs its own line here.
     */
    private ConfigRegistry injectConfigRegistry(ConfigRegistry registry) {
        ConfigBinder.injectDeviceInfo(registry, ProvidedDeviceInfoFactory.provide(appModule));
        ConfigBinder.injectEventDao(registry, ProvidedEventDaoFactory.provide(appModule));
        ConfigBinder.injectReviewDao(registry, ProvidedReviewDaoFactory.provide(appModule));
        ConfigBinder.injectMessageDao(registry, ProvidedMessageDaoFactory.provide(appModule));
        ConfigBinder.injectTicketDao(registry, ProvidedTicketDaoFactory.provide(appModule));
        ConfigBinder.injectSearchHistoryDao(registry, ProvidedSearchHistoryDaoFactory.provide(appModule));
        ConfigBinder.injectSearchItemDao(registry, ProvidedSearchItemDaoFactory.provide(appModule));
        ConfigBinder.injectSearchCategoryDao(registry, ProvidedSearchCategoryDaoFactory.provide(appModule));
        ConfigBinder.injectPerformerImageDao(registry, ProvidedPerformerImageDaoFactory.provide(appModule));
        ConfigBinder.injectDiscountDao(registry, ProvidedDiscountDaoFactory.provide(appModule));
        ConfigBinder.injectFollowerDao(registry, ProvidedFollowerDaoFactory.provide(appModule));
        ConfigBinder.injectVenueDao(registry, ProvidedVenueDaoFactory.provide(appModule));
        ConfigBinder.injectRegionDao(registry, ProvidedRegionDaoFactory.provide(appModule));
        ConfigBinder.injectFeedDao(registry, ProvidedFeedDaoFactory.provide(appModule));
        ConfigBinder.injectLikeDao(registry, ProvidedLikeDaoFactory.provide(appModule));
        ConfigBinder.injectDealDao(registry, ProvidedDealDaoFactory.provide(appModule));
        ConfigBinder.injectNotificationDao(registry, ProvidedNotificationDaoFactory.provide(appModule));
        ConfigBinder.injectEventImageDao(registry, ProvidedEventImageDaoFactory.provide(appModule));
        ConfigBinder.injectFestivalDao(registry, ProvidedFestivalDaoFactory.provide(appModule));
        ConfigBinder.injectCommentDao(registry, ProvidedCommentDaoFactory.provide(appModule));
        ConfigBinder.injectCountryDao(registry, ProvidedCountryDaoFactory.provide(appModule));
        ConfigBinder.injectVenueFollowDao(registry, ProvidedVenueFollowDaoFactory.provide(appModule));
        ConfigBinder.injectPriceDao(registry, ProvidedPriceDaoFactory.provide(appModule));
        ConfigBinder.injectSaleDao(registry, ProvidedSaleDaoFactory.provide(appModule));
        ConfigBinder.injectVideoDao(registry, ProvidedVideoDaoFactory.provide(appModule));
        ConfigBinder.injectCategoryDao(registry, ProvidedCategoryDaoFactory.provide(appModule));
        ConfigBinder.injectUserDao(registry, ProvidedUserDaoFactory.provide(appModule));
        ConfigBinder.injectOrderDao(registry, ProvidedOrderDaoFactory.provide(appModule));
        ConfigBinder.injectScheduleDao(registry, ProvidedScheduleDaoFactory.provide(appModule));
        ConfigBinder.injectFollowingDao(registry, ProvidedFollowingDaoFactory.provide(appModule));
        ConfigBinder.injectContext(registry, contextProvider.get());
        ConfigBinder.injectUserStore(registry, userStoreProvider.get());
        ConfigBinder.injectCityDao(registry, ProvidedCityDaoFactory.provide(appModule));
        ConfigBinder.injectGenreDao(registry, ProvidedGenreDaoFactory.provide(appModule));
        ConfigBinder.injectTagDao(registry, ProvidedTagDaoFactory.provide(appModule));
        ConfigBinder.injectPerformerDao(registry, ProvidedPerformerDaoFactory.provide(appModule));

        return registry;
    }

    private DealDeserializer injectDealDeserializer(DealDeserializer deserializer) {
        DeserializerInjector.injectObjectMapper(deserializer, objectMapperProvider.get());

        return deserializer;
    }

    private DiscountDeserializer injectDiscountDeserializer(DiscountDeserializer deserializer) {
        DeserializerInjector.injectObjectMapper(deserializer, objectMapperProvider.get());

        return deserializer;
    }

    /**
     * Only the user store comes from a provider field. The event, venue-follow and like DAOs come
     * from appModule provide calls.
     */
    private LikeRepository injectLikeRepository(LikeRepository likeRepository) {
        LikeRepositoryInjector.injectUserStore(likeRepository, userStoreProvider.get());
        LikeRepositoryInjector.injectEventDao(likeRepository, ProvidedEventDaoFactory.provide(appModule));
        LikeRepositoryInjector.injectVenueFollowDao(likeRepository, ProvidedVenueFollowDaoFactory.provide(appModule));
        LikeRepositoryInjector.injectLikeDao(likeRepository, ProvidedLikeDaoFactory.provide(appModule));

        return likeRepository;
    }

    private ImagePresenter injectImagePresenter(ImagePresenter imagePresenter) {
        ImagePresenterInjector.injectSearchRepository(imagePresenter, searchRepositoryProvider.get());

        return imagePresenter;
    }

    private GlideSimpleModule injectGlideSimpleModule(GlideSimpleModule glideModule) {
        GlideModuleInjector.injectHttpClient(glideModule, httpClientProvider.get());

        return glideModule;
    }

    /**
     * Takes the CoreApp from coreAppProvider, which is built from appModule alone. It is not the
     * instance passed to inject(CoreApp).
     */
    private SessionInterceptor injectSessionInterceptor(SessionInterceptor sessionInterceptor) {
        SessionInterceptorInjector.injectApp(sessionInterceptor, coreAppProvider.get());
        SessionInterceptorInjector.injectUserStore(sessionInterceptor, userStoreProvider.get());

        return sessionInterceptor;
    }

    private WidgetUpdater injectWidgetUpdater(WidgetUpdater widgetUpdater) {
        WidgetUpdaterInjector.injectLocaleProvider(widgetUpdater, localeProvider.get());

        return widgetUpdater;
    }

    private PerformerDeserializer injectPerformerDeserializer(PerformerDeserializer deserializer) {
        DeserializerInjector.injectObjectMapper(deserializer, objectMapperProvider.get());

        return deserializer;
    }

    /**
     * The tracker, session manager, locale and user store all come from provider fields assigned
     * in initialize.
     */
    private PushNotificationService injectPushNotificationService(PushNotificationService service) {
        PushServiceInjector.injectAnalyticsTracker(service, analyticsTrackerProvider.get());
        PushServiceInjector.injectSessionManager(service, sessionManagerProvider.get());
        PushServiceInjector.injectLocaleProvider(service, localeProvider.get());
        PushServiceInjector.injectUserStore(service, userStoreProvider.get());

        return service;
    }

    /**
     * Unlike every other injector, this one passes DoubleCheck.lazy(userStoreProvider) rather than
     * userStoreProvider.get(). The receiver gets whatever that call returns, not a UserStore
     * fetched here.
     */
    private NotificationReceiver injectNotificationReceiver(NotificationReceiver notificationReceiver) {
        NotificationReceiverInjector.injectUserStore(notificationReceiver, DoubleCheck.lazy(userStoreProvider));

        return notificationReceiver;
    }

    private PhotoHolder injectPhotoHolder(PhotoHolder photoHolder) {
        PhotoHolderInjector.injectCookieStore(photoHolder, cookieStoreProvider.get());

        return photoHolder;
    }

    private VenueDeserializer injectVenueDeserializer(VenueDeserializer deserializer) {
        DeserializerInjector.injectObjectMapper(deserializer, objectMapperProvider.get());

        return deserializer;
    }

    private WebViewPresenter injectWebViewPresenter(WebViewPresenter webViewPresenter) {
        WebViewPresenterInjector.injectCookieStore(webViewPresenter, cookieStoreProvider.get());
        WebViewPresenterInjector.injectUserStore(webViewPresenter, userStoreProvider.get());

        return webViewPresenter;
    }

    /**
     * Getters return the current provider.get() result and never create or replace provider
     * fields.
     */
    @Override
    public CategoryRepository getCategoryRepository() {
        return categoryRepositoryProvider.get();
    }

    @Override
    public ActivityFeedRepository getActivityFeedRepository() {
        return activityFeedRepositoryProvider.get();
    }

    /**
     * Each inject overload delegates to its private injector and drops the returned reference. The
     * injector fills the given object in place, so the caller's own reference ends up populated.
     */
    @Override
    public void inject(VenueDeserializer deserializer) {
        injectVenueDeserializer(deserializer);
    }

    @Override
    public Retrofit getRetrofit() {
        return retrofitProvider.get();
    }

    @Override
    public void inject(ConfigRegistry registry) {
        injectConfigRegistry(registry);
    }

    @Override
    public void inject(PushNotificationService service) {
        injectPushNotificationService(service);
    }

    @Override
    public CategoryDataLoader getCategoryDataLoader() {
        return categoryDataLoaderProvider.get();
    }

    @Override
    public void inject(LikeRepository likeRepository) {
        injectLikeRepository(likeRepository);
    }

    @Override
    public void inject(CoreApp coreApp) {
        injectCoreApp(coreApp);
    }

    @Override
    public SettingsStore getSettingsStore() {
        return settingsStoreProvider.get();
    }

    @Override
    public void inject(ActivityFeedRepository activityFeedRepository) {
        injectActivityFeedRepository(activityFeedRepository);
    }

    @Override
    public OkHttpClient getHttpClient() {
        return httpClientProvider.get();
    }

    @Override
    public FollowersRepository getFollowersRepository() {
        return followersRepositoryProvider.get();
    }

    @Override
    public FacebookConnector getFacebookConnector() {
        return facebookConnectorProvider.get();
    }

    @Override
    public BarcodeEncoder getBarcodeEncoder() {
        return barcodeEncoderProvider.get();
    }

    @Override
    public ImagesRepository getImagesRepository() {
        return imagesRepositoryProvider.get();
    }

    @Override
    public void inject(ImagePresenter imagePresenter) {
        injectImagePresenter(imagePresenter);
    }

    @Override
    public void inject(PhotoViewer photoViewer) {
        injectPhotoViewer(photoViewer);
    }

    /**
     * There is no provider field for this type. Each call goes to the factory's provide with
     * deviceModule.
     */
    @Override
    public FacebookLoginHelper getFacebookLoginHelper() {
        return ProvidedFacebookLoginHelperFactory.provide(deviceModule);
    }

    @Override
    public void inject(DealDeserializer deserializer) {
        injectDealDeserializer(deserializer);
    }

    @Override
    public ApiService getApiService() {
        return apiServiceProvider.get();
    }

    @Override
    public void inject(PerformerDeserializer deserializer) {
        injectPerformerDeserializer(deserializer);
    }

    @Override
    public SaleCheckout getSaleCheckout() {
        return saleCheckoutProvider.get();
    }

    @Override
    public Context getContext() {
        return contextProvider.get();
    }

    @Override
    public void inject(DiscountDeserializer deserializer) {
        injectDiscountDeserializer(deserializer);
    }

    @Override
    public FollowerRepository getFollowerRepository() {
        return followerRepositoryProvider.get();
    }

    @Override
    public void inject(NotificationReceiver notificationReceiver) {
        injectNotificationReceiver(notificationReceiver);
    }

    @Override
    public EventRepository getEventRepository() {
        return eventRepositoryProvider.get();
    }

    @Override
    public void inject(CountryDeserializer deserializer) {
        injectCountryDeserializer(deserializer);
    }

    @Override
    public LikeRepository getLikeRepository() {
        return likeRepositoryProvider.get();
    }

    @Override
    public void inject(GlideSimpleModule glideModule) {
        injectGlideSimpleModule(glideModule);
    }

    @Override
    public ObjectMapper getObjectMapper() {
        return objectMapperProvider.get();
    }

    @Override
    public void inject(WidgetUpdater widgetUpdater) {
        injectWidgetUpdater(widgetUpdater);
    }

    @Override
    public SessionManager getSessionManager() {
        return sessionManagerProvider.get();
    }

    @Override
    public AnalyticsTracker getAnalyticsTracker() {
        return analyticsTrackerProvider.get();
    }

    @Override
    public void inject(WebViewPresenter webViewPresenter) {
        injectWebViewPresenter(webViewPresenter);
    }

    @Override
    public CitiesRepository getCitiesRepository() {
        return citiesRepositoryProvider.get();
    }

    @Override
    public void inject(SessionInterceptor sessionInterceptor) {
        injectSessionInterceptor(sessionInterceptor);
    }

    @Override
    public UserStore getUserStore() {
        return userStoreProvider.get();
    }

    @Override
    public CoreApp getApp() {
        return coreAppProvider.get();
    }

    @Override
    public void inject(PhotoHolder photoHolder) {
        injectPhotoHolder(photoHolder);
    }

    @Override
    public LikeService getLikeService() {
        return likeServiceProvider.get();
    }

    @Override
    public CookieStore getCookieStore() {
        return cookieStoreProvider.get();
    }

    @Override
    public void inject(CategoryDeserializer deserializer) {
        injectCategoryDeserializer(deserializer);
    }

    @Override
    public LocaleProvider getLocaleProvider() {
        return localeProvider.get();
    }

    @Override
    public PaymentOptionStore getPaymentOptionStore() {
        return paymentOptionStoreProvider.get();
    }

    /**
     * Collects the six modules. The fields are private and no setter is present, so every module
     * reaching build() is null.
     */
    public static final class Builder {
        private AppModule appModule;

        private NetworkModule2 networkModule2;

        private ProvidersModule providersModule;

        private RepositoryModule repositoryModule;

        private DeviceModule deviceModule;

        private NetworkModule networkModule;

        private Builder() {
        }

        /**
         * Every null module is replaced by a no-arg instance, so the component never receives a
         * null module. The six are passed in the constructor's parameter order.
         */
        public AppComponent build() {
            if (appModule == null) {
                this.appModule = new AppModule();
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
            return new AppComponentImpl(
                    appModule, networkModule2, providersModule, repositoryModule, deviceModule, networkModule);
        }
    }
}
