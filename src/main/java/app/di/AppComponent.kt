/*
 * Declares the contract for the app's dependency graph. The inject methods fill the injectable
 * fields of objects that already exist, such as services, deserializers, presenters and view
 * holders. The bodiless accessors hand out dependencies to code that pulls them directly. The
 * aliases near the end have bodies, so an implementing class only has to provide the primary
 * accessors. Each alias forwards to exactly one accessor and returns whatever that accessor
 * returns at call time. The card service accessor is not forwarded like the others: it is built
 * from context() on each call.
 */
package app.di

import android.content.Context
import api.GooutApi as BackendApi
import app.core.CitiesRepository
import app.core.ActivityFeedRepository
import app.core.EventRepository
import app.core.FacebookConnector
import app.core.FiltrationCategoryRepository
import app.core.FollowerRepository
import app.core.FollowersRepository
import app.core.LikeRepository
import app.core.LikeService
import app.core.PaymentOptionStore
import app.core.SaleCheckout
import app.core.SearchRepository
import app.config.ApiService
import app.config.LocalRepository as ConfigRepository
import app.presenter.ImagePresenter
import app.presenter.WebViewPresenter
import analytics.AnalyticsTracker
import app.ticket.BarcodeEncoder
import app.ticket.CategoryDataLoader
import app.ticket.CookieStore
import app.ticket.FacebookLoginHelper
import app.ticket.RatingDialogHelper
import storage.SettingsStore
import storage.UserStore
import app.model.FollowResponseTransformer
import okhttp3.OkHttpClient
import com.fasterxml.jackson.databind.ObjectMapper
import retrofit2.Retrofit
import json.CategoryDeserializer
import json.CountryDeserializer
import json.DealDeserializer
import json.DiscountDeserializer
import json.PerformerDeserializer
import json.VenueDeserializer
import net.zalrenia.core.CoreApp
import net.zalrenia.core.helper.GlideSimpleModule
import net.zalrenia.core.service.PushNotificationService
import network.SessionInterceptor
import app.photo.PhotoHolder
import app.photo.PhotoViewer
import api2.RemoteApi as BackendApi2
import app.payment.service.CardServiceHolder
import com.payu.android.front.sdk.payment_library_api_client.internal.rest.environment.RestEnvironment
import com.payu.android.front.sdk.payment_library_api_client.internal.rest.service.CardService

/**
 * Only the members without bodies must be implemented. The alias and card-service members are
 * default interface methods, so any implementation gets them without writing them.
 */
interface AppComponent {
    // injection points
    fun inject(target: SessionInterceptor)
    /**
     * Some targets get a method with its own name instead of an inject overload. There is no
     * inject(ConfigRepository), so callers must use this exact name.
     */
    fun injectConfigRepository(target: ConfigRepository)
    fun injectPushNotificationService(target: PushNotificationService)
    fun injectCoreApp(target: CoreApp)
    fun inject(target: ImagePresenter)
    fun inject(target: WebViewPresenter)
    /**
     * Each deserializer has its own overload. Picking the overload by the target's static type
     * matters, because passing a supertype would not resolve to any of these.
     */
    fun inject(target: VenueDeserializer)
    fun inject(target: PerformerDeserializer)
    fun inject(target: DealDeserializer)
    fun inject(target: CountryDeserializer)
    fun inject(target: FollowResponseTransformer)
    fun inject(target: CategoryDeserializer)
    fun inject(target: DiscountDeserializer)
    fun inject(target: LikeRepository)
    fun injectActivityFeedRepository(target: ActivityFeedRepository)
    fun injectGlideSimpleModule(target: GlideSimpleModule)
    fun inject(target: PhotoViewer)
    fun inject(target: PhotoHolder)
    fun inject(target: RatingDialogHelper)

    // exposed dependencies
    fun context(): Context
    /**
     * The accessors from here on are what dependents pull. Each alias below resolves to one of
     * them, so their return types fix what every alias can return.
     */
    fun settingsStore(): SettingsStore
    fun userStore(): UserStore
    fun saleCheckout(): SaleCheckout
    fun cookieStore(): CookieStore
    fun categoryDataLoader(): CategoryDataLoader
    fun coreApp(): CoreApp
    fun barcodeEncoder(): BarcodeEncoder
    fun retrofit(): Retrofit
    fun analyticsTracker(): AnalyticsTracker
    fun facebookConnector(): FacebookConnector
    fun facebookLoginHelper(): FacebookLoginHelper
    fun objectMapper(): ObjectMapper
    fun okHttpClient(): OkHttpClient
    fun paymentOptionStore(): PaymentOptionStore
    fun eventRepository(): EventRepository
    fun activityFeedRepository(): ActivityFeedRepository
    fun followerRepository(): FollowerRepository
    fun followersRepository(): FollowersRepository
    fun likeRepository(): LikeRepository
    fun likeService(): LikeService
    /**
     * Two backend API types are imported under aliases. backendApi() and backendApi2() are
     * distinct dependencies, not two names for one.
     */
    fun backendApi(): BackendApi
    fun backendApi2(): BackendApi2
    fun apiService(): ApiService
    fun filtrationCategoryRepository(): FiltrationCategoryRepository
    fun citiesRepository(): CitiesRepository
    fun searchRepository(): SearchRepository

    // names the injector components (app.di.component.DaggerAppComponent, di.component.ComponentImpl,
    // performer.di and invite7 components) ask for; each is one of the dependencies above
    fun userSession(): UserStore = userStore()
    /**
     * Each alias is a one-line forward, so changing a primary accessor in an implementation
     * changes every alias pointing at it. Several aliases share one target, for example eventBus()
     * and settings() both give settingsStore(), and user() and userSession() both give
     * userStore().
     */
    fun user(): UserStore = userStore()
    fun analytics(): AnalyticsTracker = analyticsTracker()
    fun accountService(): BackendApi2 = backendApi2()
    fun purchaseRepository(): SaleCheckout = saleCheckout()
    fun saleRepository(): CookieStore = cookieStore()
    fun paymentRepository(): PaymentOptionStore = paymentOptionStore()
    fun ticketRepository(): BarcodeEncoder = barcodeEncoder()
    /**
     * preferences() returns the Context itself, the same object as context().
     */
    fun preferences(): Context = context()
    fun imageUploader(): FollowerRepository = followerRepository()
    fun imageLoader(): LikeRepository = likeRepository()
    fun eventBus(): SettingsStore = settingsStore()
    fun settings(): SettingsStore = settingsStore()
    fun locationProvider(): FollowersRepository = followersRepository()
    fun appSettings(): CoreApp = coreApp()
    fun facebookLogin(): FacebookConnector = facebookConnector()
    fun connectRepository(): FacebookConnector = facebookConnector()
    fun socialAuth(): FacebookLoginHelper = facebookLoginHelper()
    fun facebookAuth(): FacebookLoginHelper = facebookLoginHelper()
    fun deepLinkParser(): OkHttpClient = okHttpClient()
    fun userRepository(): FiltrationCategoryRepository = filtrationCategoryRepository()
    fun filterRepository(): FiltrationCategoryRepository = filtrationCategoryRepository()
    fun notificationRepository(): EventRepository = eventRepository()
    fun repository(): EventRepository = eventRepository()
    fun onboardingState(): CitiesRepository = citiesRepository()
    fun registrationService(): CategoryDataLoader = categoryDataLoader()
    fun tracker(): ApiService = apiService()
    fun followRepository(): LikeService = likeService()
    /**
     * Unlike its neighbours, this alias is an injection point. It returns Unit and passes the
     * target straight to injectGlideSimpleModule.
     */
    fun injectGlideModule(target: GlideSimpleModule) = injectGlideSimpleModule(target)
    fun searchHistory(): SearchRepository = searchRepository()
    /** PayU's card service for card tokenizing (AddCardPresenter), on the production host. */
    fun cardService(): CardService = CardServiceHolder.getCardService(context(), RestEnvironment.PRODUCTION)
}
