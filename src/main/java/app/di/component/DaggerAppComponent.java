/*
 * Fills the injectable members of presenters, fragments, dialogs and view holders with objects
 * fetched from a parent app.di.AppComponent, which is supplied once through Builder. A caller must
 * run builder(), then dependencies(parent), then build(); the private constructor stores the
 * parent and then calls initialize. Each public inject overload hands its argument to a private
 * helper. The helper calls the parent's getters one by one, null-checks each result, and passes it
 * to a static MembersInjector or binder setter on the target. The one exception is
 * app.bind.FeedPresenter, which receives four of its members as DoubleCheck.lazy wrappers over the
 * Provider fields built in initialize.
 */
package app.di.component;

import api.GooutApi;
import app.account.AddCardPresenter;
import app.account.AddCardPresenterMembersInjector;
import app.account.AvatarUploadPresenter;
import app.account.AvatarUploadPresenterMembersInjector;
import app.account.CompleteRegistrationPresenter;
import app.account.CompleteRegistrationPresenterMembersInjector;
import app.account.DeepLinkPresenter;
import app.account.DeepLinkPresenterMembersInjector;
import app.account.FeedPresenter;
import app.account.FeedPresenterMembersInjector;
import app.account.FollowerRequestPresenter;
import app.account.FollowerRequestPresenterMembersInjector;
import app.account.MainTabsPresenter;
import app.account.MainTabsPresenterMembersInjector;
import app.account.NotificationsPresenter;
import app.account.NotificationsPresenterMembersInjector;
import app.account.PaymentOptionPresenter;
import app.account.PaymentOptionPresenterMembersInjector;
import app.account.PaymentSettingsPresenter;
import app.account.ProfilePresenter;
import app.account.ProfilePresenterMembersInjector;
import app.account.ResetPasswordPresenter;
import app.account.ResetPasswordPresenterMembersInjector;
import app.account.SearchPresenter;
import app.account.SearchPresenterMembersInjector;
import app.account.TicketDetailPresenter;
import app.account.TicketDetailPresenterMembersInjector;
import app.account.TicketsPresenter;
import app.account.TicketsPresenterMembersInjector;
import app.account.UserListPresenter;
import app.account.UserListPresenterMembersInjector;
import app.config.ApiService;
import app.core.ActivityFeedRepository;
import app.core.LikeService;
import app.feature.purchase.PasscodePresenter;
import app.feature.purchase.PasscodePresenterMembersInjector;
import app.feature.purchase.PurchasePresenter;
import app.feature.purchase.PurchasePresenterMembersInjector;
import app.feature.purchase.PurchaseTicketsPresenterMembersInjector;
import app.feature.purchase.SalePresenter;
import app.feature.purchase.SalePresenterMembersInjector;
import app.follow.list.FollowPresenter;
import app.follow.list.FollowPresenterMembersInjector;
import app.follow.list.FollowersPresenter;
import app.follow.list.FollowersPresenterMembersInjector;
import app.login.NotificationSettingsPresenter;
import app.login.AccountPresenterMembersInjector;
import app.login.CurrentUserPresenter;
import app.login.CurrentUserPresenterMembersInjector;
import app.login.FacebookLoginPresenter;
import app.login.FacebookLoginPresenterMembersInjector;
import app.login.MarketingConsentPresenter;
import app.login.MarketingConsentPresenterMembersInjector;
import app.login.SettingsPresenter;
import app.login.SettingsPresenterMembersInjector;
import app.login.UserInfoPresenter;
import app.login.UserInfoPresenterMembersInjector;
import app.state.SearchFragment;
import app.state.SearchFragmentMembersInjector;
import app.ui.dialogs.HostBinder;
import app.ui.dialogs.LoginLikeDialog;
import app.ui.dialogs.StateBinder;
import app.ui.dialogs.UserConfirmDialog;
import login2.WebLoginFragment;
import app.ui.sale.SaleInfoViewMembersInjector;
import app.startup.StartupBase;
import auth.AuthPresenterMembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import feed.ActivityFeedViewHolder;
import feed.ActivityObjectViewHolder;
import feed.EventActivityViewHolder;
import feed.EventGroupViewHolder;
import feed.StateSetter;
import feed.actions.FeedActionsPresenterMembersInjector;
import feed.activity.ActivityFeedPresenter;
import feed.activity.ActivityFeedPresenterMembersInjector;
import javax.inject.Provider;
import login.AnalyticsPresenter;
import login.AnalyticsPresenterMembersInjector;
import login.LoginPresenter;
import login.LoginPresenter2;
import login.LoginPresenter2MembersInjector;
import login.LoginPresenterMembersInjector;

import net.zalrenia.app.feature.all.ui.activity.DeepLinkingActivity;

/**
 * Implements AppComponent by delegating every object lookup to the parent component in
 * dependencies. The class creates no services of its own and caches none of them.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Assigned once in initialize and read only by injectFeedActionsPresenter. That helper wraps it
   * in DoubleCheck.lazy, so the parent's backendApi() is not called until the presenter first asks
   * for the value.
   */
  private Provider<GooutApi> backendApiProvider;

  /**
   * Like backendApiProvider, this is read only for app.bind.FeedPresenter. It defers the parent's
   * apiService() call until the wrapped Lazy is first read.
   */
  private Provider<ApiService> apiServiceProvider;

  /**
   * This is the lazy route to likeService(). FollowPresenter, ActivityFeedPresenter and several
   * other helpers read the same getter directly instead, at injection time.
   */
  private Provider<LikeService> likeServiceProvider;

  /**
   * This is the lazy route to activityFeedRepository(), used only by injectFeedActionsPresenter.
   * FeedPresenter and ActivityFeedPresenter fetch the repository eagerly.
   */
  private Provider<ActivityFeedRepository> activityFeedRepositoryProvider;

  /**
   * This is the parent that supplies every injected object. No helper stores a result here, so
   * each inject call asks the parent again. Whether two targets end up with the same instance
   * therefore depends entirely on the parent's getters.
   */
  private final app.di.AppComponent dependencies;

  /**
   * The constructor is private, so the only way in is Builder.build, which has already rejected a
   * missing or null parent. The field is assigned before initialize runs, but initialize builds
   * its providers from the parameter rather than from the field.
   */
  private DaggerAppComponent(app.di.AppComponent dependenciesParam) {
    this.dependencies = dependenciesParam;
    initialize(dependenciesParam);
  }

  /**
   * Sets the backend API, the account service and analytics, in that order. If a getter returns
   * null, checkNotNull throws a NullPointerException after the earlier members have already been
   * set, leaving the instance partly injected. The same holds for every helper here.
   */
  private ResetPasswordPresenter injectResetPasswordPresenter(ResetPasswordPresenter instance) {
    // Preconditions.checkNotNull returns the value unchanged, or throws a NullPointerException
    // carrying this message when the parent's getter yields null. Every call to a parent getter in
    // this class passes through the same guard.
    ResetPasswordPresenterMembersInjector.injectBackendApi(instance, Preconditions.checkNotNull(dependencies.backendApi(), "Cannot return null from a non-@Nullable component method"));
    ResetPasswordPresenterMembersInjector.injectAccountService(instance, Preconditions.checkNotNull(dependencies.accountService(), "Cannot return null from a non-@Nullable component method"));
    ResetPasswordPresenterMembersInjector.injectAnalytics(instance, Preconditions.checkNotNull(dependencies.analytics(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Takes four members from the parent: the purchase repository, the API service, the user session
   * and analytics. None of them is lazy, so each getter runs exactly once per
   * inject(PurchasePresenter) call.
   */
  private PurchasePresenter injectPurchasePresenter(PurchasePresenter instance) {
    PurchasePresenterMembersInjector.injectPurchaseRepository(instance, Preconditions.checkNotNull(dependencies.purchaseRepository(), "Cannot return null from a non-@Nullable component method"));
    PurchasePresenterMembersInjector.injectApiService(instance, Preconditions.checkNotNull(dependencies.apiService(), "Cannot return null from a non-@Nullable component method"));
    PurchasePresenterMembersInjector.injectUserSession(instance, Preconditions.checkNotNull(dependencies.userSession(), "Cannot return null from a non-@Nullable component method"));
    PurchasePresenterMembersInjector.injectAnalytics(instance, Preconditions.checkNotNull(dependencies.analytics(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Takes five members: the purchase repository, analytics, the user session, the sale repository
   * and the payment repository. The purchase repository is the same getter PurchasePresenter
   * reads, and the payment repository is the one AddCardPresenter reads. Whether these presenters
   * share instances is up to the parent.
   */
  private SalePresenter injectSalePresenter(SalePresenter instance) {
    SalePresenterMembersInjector.injectPurchaseRepository(instance, Preconditions.checkNotNull(dependencies.purchaseRepository(), "Cannot return null from a non-@Nullable component method"));
    SalePresenterMembersInjector.injectAnalytics(instance, Preconditions.checkNotNull(dependencies.analytics(), "Cannot return null from a non-@Nullable component method"));
    SalePresenterMembersInjector.injectUserSession(instance, Preconditions.checkNotNull(dependencies.userSession(), "Cannot return null from a non-@Nullable component method"));
    SalePresenterMembersInjector.injectSaleRepository(instance, Preconditions.checkNotNull(dependencies.saleRepository(), "Cannot return null from a non-@Nullable component method"));
    SalePresenterMembersInjector.injectPaymentRepository(instance, Preconditions.checkNotNull(dependencies.paymentRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The search-history member is filled from the parent's searchRepository() getter, because the
   * injector's name and the getter's name differ. Renaming either side must keep this pairing
   * intact.
   */
  private SearchFragment injectSearchFragment(SearchFragment instance) {
    SearchFragmentMembersInjector.injectBackendApi(instance, Preconditions.checkNotNull(dependencies.backendApi(), "Cannot return null from a non-@Nullable component method"));
    SearchFragmentMembersInjector.injectUserSession(instance, Preconditions.checkNotNull(dependencies.userSession(), "Cannot return null from a non-@Nullable component method"));
    SearchFragmentMembersInjector.injectSearchHistory(instance, Preconditions.checkNotNull(dependencies.searchRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Receives both API types, apiService() and backendApi(), along with the user session. Many
   * helpers below inject this same pair. The null check applies to each of them separately.
   */
  private MarketingConsentPresenter injectMarketingConsentPresenter(MarketingConsentPresenter instance) {
    MarketingConsentPresenterMembersInjector.injectUserSession(instance, Preconditions.checkNotNull(dependencies.userSession(), "Cannot return null from a non-@Nullable component method"));
    MarketingConsentPresenterMembersInjector.injectApiService(instance, Preconditions.checkNotNull(dependencies.apiService(), "Cannot return null from a non-@Nullable component method"));
    MarketingConsentPresenterMembersInjector.injectBackendApi(instance, Preconditions.checkNotNull(dependencies.backendApi(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets six members, from the API service through to preferences. The ticket repository is used
   * only by this presenter among the helpers shown. A null preferences getter fails last, after
   * the other five members are already in place.
   */
  private TicketDetailPresenter injectTicketDetailPresenter(TicketDetailPresenter instance) {
    TicketDetailPresenterMembersInjector.injectApiService(instance, Preconditions.checkNotNull(dependencies.apiService(), "Cannot return null from a non-@Nullable component method"));
    TicketDetailPresenterMembersInjector.injectBackendApi(instance, Preconditions.checkNotNull(dependencies.backendApi(), "Cannot return null from a non-@Nullable component method"));
    TicketDetailPresenterMembersInjector.injectUserSession(instance, Preconditions.checkNotNull(dependencies.userSession(), "Cannot return null from a non-@Nullable component method"));
    TicketDetailPresenterMembersInjector.injectAnalytics(instance, Preconditions.checkNotNull(dependencies.analytics(), "Cannot return null from a non-@Nullable component method"));
    TicketDetailPresenterMembersInjector.injectTicketRepository(instance, Preconditions.checkNotNull(dependencies.ticketRepository(), "Cannot return null from a non-@Nullable component method"));
    TicketDetailPresenterMembersInjector.injectPreferences(instance, Preconditions.checkNotNull(dependencies.preferences(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets five members, ending with the image uploader. AvatarUploadPresenter and ProfilePresenter
   * read that same getter. If they need a shared uploader, the parent's imageUploader() must
   * return the same object each time.
   */
  private UserInfoPresenter injectUserInfoPresenter(UserInfoPresenter instance) {
    UserInfoPresenterMembersInjector.injectUserSession(instance, Preconditions.checkNotNull(dependencies.userSession(), "Cannot return null from a non-@Nullable component method"));
    UserInfoPresenterMembersInjector.injectApiService(instance, Preconditions.checkNotNull(dependencies.apiService(), "Cannot return null from a non-@Nullable component method"));
    UserInfoPresenterMembersInjector.injectBackendApi(instance, Preconditions.checkNotNull(dependencies.backendApi(), "Cannot return null from a non-@Nullable component method"));
    UserInfoPresenterMembersInjector.injectAnalytics(instance, Preconditions.checkNotNull(dependencies.analytics(), "Cannot return null from a non-@Nullable component method"));
    UserInfoPresenterMembersInjector.injectImageUploader(instance, Preconditions.checkNotNull(dependencies.imageUploader(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets six members, including the like service, which is fetched eagerly here. By contrast,
   * app.bind.FeedPresenter receives it through a Lazy that calls the parent only on first use.
   */
  private FollowPresenter injectFollowPresenter(FollowPresenter instance) {
    FollowPresenterMembersInjector.injectApiService(instance, Preconditions.checkNotNull(dependencies.apiService(), "Cannot return null from a non-@Nullable component method"));
    FollowPresenterMembersInjector.injectBackendApi(instance, Preconditions.checkNotNull(dependencies.backendApi(), "Cannot return null from a non-@Nullable component method"));
    FollowPresenterMembersInjector.injectAccountService(instance, Preconditions.checkNotNull(dependencies.accountService(), "Cannot return null from a non-@Nullable component method"));
    FollowPresenterMembersInjector.injectUserSession(instance, Preconditions.checkNotNull(dependencies.userSession(), "Cannot return null from a non-@Nullable component method"));
    FollowPresenterMembersInjector.injectAnalytics(instance, Preconditions.checkNotNull(dependencies.analytics(), "Cannot return null from a non-@Nullable component method"));
    FollowPresenterMembersInjector.injectLikeService(instance, Preconditions.checkNotNull(dependencies.likeService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The purchase-package TicketsPresenter is written with its full name because
   * app.account.TicketsPresenter holds the simple name in the imports. This helper and
   * injectTicketsPresenter serve two different classes and set different members.
   */
  private app.feature.purchase.TicketsPresenter injectPurchaseTicketsPresenter(app.feature.purchase.TicketsPresenter instance) {
    PurchaseTicketsPresenterMembersInjector.injectSaleRepository(instance, Preconditions.checkNotNull(dependencies.saleRepository(), "Cannot return null from a non-@Nullable component method"));
    PurchaseTicketsPresenterMembersInjector.injectUserSession(instance, Preconditions.checkNotNull(dependencies.userSession(), "Cannot return null from a non-@Nullable component method"));
    PurchaseTicketsPresenterMembersInjector.injectBackendApi(instance, Preconditions.checkNotNull(dependencies.backendApi(), "Cannot return null from a non-@Nullable component method"));
    PurchaseTicketsPresenterMembersInjector.injectApiService(instance, Preconditions.checkNotNull(dependencies.apiService(), "Cannot return null from a non-@Nullable component method"));
    PurchaseTicketsPresenterMembersInjector.injectPurchaseRepository(instance, Preconditions.checkNotNull(dependencies.purchaseRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Entry point for building a component. The caller must pass a parent through dependencies(...)
   * before calling build(), or build() throws.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Creates the four Provider adapters over the parent. The order has no effect, because none of
   * them calls the parent here. Each adapter calls its getter on every get(). Caching comes only
   * from DoubleCheck.lazy, which wraps a provider anew for each FeedPresenter that is injected, so
   * the cache lasts per instance, not per component.
   */
  private void initialize(app.di.AppComponent dependenciesParam) {
    this.likeServiceProvider = new LikeServiceProvider(dependenciesParam);
    this.activityFeedRepositoryProvider = new ActivityFeedRepositoryProvider(dependenciesParam);
    this.backendApiProvider = new BackendApiProvider(dependenciesParam);
    this.apiServiceProvider = new ApiServiceProvider(dependenciesParam);
  }

  /**
   * Sets seven members, from the activity feed repository through to preferences, all fetched
   * eagerly. If the parent returns null for any of them, injection stops at that getter and the
   * remaining members stay unset.
   */
  private ActivityFeedPresenter injectActivityFeedPresenter(ActivityFeedPresenter instance) {
    ActivityFeedPresenterMembersInjector.injectActivityFeedRepository(instance, Preconditions.checkNotNull(dependencies.activityFeedRepository(), "Cannot return null from a non-@Nullable component method"));
    ActivityFeedPresenterMembersInjector.injectLikeService(instance, Preconditions.checkNotNull(dependencies.likeService(), "Cannot return null from a non-@Nullable component method"));
    ActivityFeedPresenterMembersInjector.injectUserSession(instance, Preconditions.checkNotNull(dependencies.userSession(), "Cannot return null from a non-@Nullable component method"));
    ActivityFeedPresenterMembersInjector.injectImageLoader(instance, Preconditions.checkNotNull(dependencies.imageLoader(), "Cannot return null from a non-@Nullable component method"));
    ActivityFeedPresenterMembersInjector.injectAnalytics(instance, Preconditions.checkNotNull(dependencies.analytics(), "Cannot return null from a non-@Nullable component method"));
    ActivityFeedPresenterMembersInjector.injectEventBus(instance, Preconditions.checkNotNull(dependencies.eventBus(), "Cannot return null from a non-@Nullable component method"));
    ActivityFeedPresenterMembersInjector.injectPreferences(instance, Preconditions.checkNotNull(dependencies.preferences(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets five members from the parent. The activity feed repository and the like service are
   * fetched eagerly here, unlike the lazy wrappers in injectFeedActionsPresenter, even though both
   * helpers serve classes named FeedPresenter.
   */
  private FeedPresenter injectFeedPresenter(FeedPresenter instance) {
    FeedPresenterMembersInjector.injectUserSession(instance, Preconditions.checkNotNull(dependencies.userSession(), "Cannot return null from a non-@Nullable component method"));
    FeedPresenterMembersInjector.injectActivityFeedRepository(instance, Preconditions.checkNotNull(dependencies.activityFeedRepository(), "Cannot return null from a non-@Nullable component method"));
    FeedPresenterMembersInjector.injectFollowersRepository(instance, Preconditions.checkNotNull(dependencies.locationProvider(), "Cannot return null from a non-@Nullable component method"));
    FeedPresenterMembersInjector.injectLikeService(instance, Preconditions.checkNotNull(dependencies.likeService(), "Cannot return null from a non-@Nullable component method"));
    FeedPresenterMembersInjector.injectAnalytics(instance, Preconditions.checkNotNull(dependencies.analytics(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets the card service, the backend API, the user session, analytics and the payment
   * repository. The payment repository is the same getter read by the sale and payment-option
   * helpers.
   */
  private AddCardPresenter injectAddCardPresenter(AddCardPresenter instance) {
    AddCardPresenterMembersInjector.injectCardService(instance, Preconditions.checkNotNull(dependencies.cardService(), "Cannot return null from a non-@Nullable component method"));
    AddCardPresenterMembersInjector.injectBackendApi(instance, Preconditions.checkNotNull(dependencies.backendApi(), "Cannot return null from a non-@Nullable component method"));
    AddCardPresenterMembersInjector.injectUserSession(instance, Preconditions.checkNotNull(dependencies.userSession(), "Cannot return null from a non-@Nullable component method"));
    AddCardPresenterMembersInjector.injectAnalytics(instance, Preconditions.checkNotNull(dependencies.analytics(), "Cannot return null from a non-@Nullable component method"));
    AddCardPresenterMembersInjector.injectPaymentRepository(instance, Preconditions.checkNotNull(dependencies.paymentRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Needs only analytics. SearchFragment, by contrast, receives the backend API, the user session
   * and the search repository.
   */
  private SearchPresenter injectSearchPresenter(SearchPresenter instance) {
    SearchPresenterMembersInjector.injectAnalytics(instance, Preconditions.checkNotNull(dependencies.analytics(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets six members, starting with app settings. This is the only helper shown that reads
   * appSettings(). The event bus it receives is also read by the auth, profile, activity feed and
   * followers helpers.
   */
  private SettingsPresenter injectSettingsPresenter(SettingsPresenter instance) {
    SettingsPresenterMembersInjector.injectAppSettings(instance, Preconditions.checkNotNull(dependencies.appSettings(), "Cannot return null from a non-@Nullable component method"));
    SettingsPresenterMembersInjector.injectUserSession(instance, Preconditions.checkNotNull(dependencies.userSession(), "Cannot return null from a non-@Nullable component method"));
    SettingsPresenterMembersInjector.injectEventBus(instance, Preconditions.checkNotNull(dependencies.eventBus(), "Cannot return null from a non-@Nullable component method"));
    SettingsPresenterMembersInjector.injectApiService(instance, Preconditions.checkNotNull(dependencies.apiService(), "Cannot return null from a non-@Nullable component method"));
    SettingsPresenterMembersInjector.injectBackendApi(instance, Preconditions.checkNotNull(dependencies.backendApi(), "Cannot return null from a non-@Nullable component method"));
    SettingsPresenterMembersInjector.injectAnalytics(instance, Preconditions.checkNotNull(dependencies.analytics(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The user session is the only member set. A null from userSession() throws before anything is
   * assigned.
   */
  private CurrentUserPresenter injectCurrentUserPresenter(CurrentUserPresenter instance) {
    CurrentUserPresenterMembersInjector.injectUserSession(instance, Preconditions.checkNotNull(dependencies.userSession(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets the payment repository and then analytics. injectPaymentSettingsPresenter issues the same
   * two calls, so changes to one helper may need to be mirrored in the other.
   */
  private PaymentOptionPresenter injectPaymentOptionPresenter(PaymentOptionPresenter instance) {
    PaymentOptionPresenterMembersInjector.injectPaymentRepository(instance, Preconditions.checkNotNull(dependencies.paymentRepository(), "Cannot return null from a non-@Nullable component method"));
    PaymentOptionPresenterMembersInjector.injectAnalytics(instance, Preconditions.checkNotNull(dependencies.analytics(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Fills the payment repository and analytics through the PaymentOptionPresenterMembersInjector
   * methods. For this to compile, those methods' parameter type must accept a
   * PaymentSettingsPresenter.
   */
  private PaymentSettingsPresenter injectPaymentSettingsPresenter(PaymentSettingsPresenter instance) {
    PaymentOptionPresenterMembersInjector.injectPaymentRepository(instance, Preconditions.checkNotNull(dependencies.paymentRepository(), "Cannot return null from a non-@Nullable component method"));
    PaymentOptionPresenterMembersInjector.injectAnalytics(instance, Preconditions.checkNotNull(dependencies.analytics(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The image uploader is the only member set, fetched from the same getter that the user-info and
   * profile helpers read.
   */
  private AvatarUploadPresenter injectAvatarUploadPresenter(AvatarUploadPresenter instance) {
    AvatarUploadPresenterMembersInjector.injectImageUploader(instance, Preconditions.checkNotNull(dependencies.imageUploader(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets the same three members, from the same three getters in the same order, as
   * injectResetPasswordPresenter and injectLoginPresenter, each through its own injector class.
   */
  private CompleteRegistrationPresenter injectCompleteRegistrationPresenter(CompleteRegistrationPresenter instance) {
    CompleteRegistrationPresenterMembersInjector.injectBackendApi(instance, Preconditions.checkNotNull(dependencies.backendApi(), "Cannot return null from a non-@Nullable component method"));
    CompleteRegistrationPresenterMembersInjector.injectAccountService(instance, Preconditions.checkNotNull(dependencies.accountService(), "Cannot return null from a non-@Nullable component method"));
    CompleteRegistrationPresenterMembersInjector.injectAnalytics(instance, Preconditions.checkNotNull(dependencies.analytics(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets the login handler, then social auth, then the user session. injectFollowersPresenter
   * reads the same two login-related getters, in the opposite order.
   */
  private FacebookLoginPresenter injectFacebookLoginPresenter(FacebookLoginPresenter instance) {
    FacebookLoginPresenterMembersInjector.injectFacebookLogin(instance, Preconditions.checkNotNull(dependencies.facebookLogin(), "Cannot return null from a non-@Nullable component method"));
    FacebookLoginPresenterMembersInjector.injectSocialAuth(instance, Preconditions.checkNotNull(dependencies.socialAuth(), "Cannot return null from a non-@Nullable component method"));
    FacebookLoginPresenterMembersInjector.injectUserSession(instance, Preconditions.checkNotNull(dependencies.userSession(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets six members, ending with the deep-link parser. That getter is read only here, even though
   * the activity inject method below sets nothing.
   */
  private DeepLinkPresenter injectDeepLinkPresenter(DeepLinkPresenter instance) {
    DeepLinkPresenterMembersInjector.injectUserSession(instance, Preconditions.checkNotNull(dependencies.userSession(), "Cannot return null from a non-@Nullable component method"));
    DeepLinkPresenterMembersInjector.injectApiService(instance, Preconditions.checkNotNull(dependencies.apiService(), "Cannot return null from a non-@Nullable component method"));
    DeepLinkPresenterMembersInjector.injectBackendApi(instance, Preconditions.checkNotNull(dependencies.backendApi(), "Cannot return null from a non-@Nullable component method"));
    DeepLinkPresenterMembersInjector.injectPreferences(instance, Preconditions.checkNotNull(dependencies.preferences(), "Cannot return null from a non-@Nullable component method"));
    DeepLinkPresenterMembersInjector.injectAnalytics(instance, Preconditions.checkNotNull(dependencies.analytics(), "Cannot return null from a non-@Nullable component method"));
    DeepLinkPresenterMembersInjector.injectDeepLinkParser(instance, Preconditions.checkNotNull(dependencies.deepLinkParser(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets the backend API, the account service and analytics, matching the reset-password and
   * registration helpers in both getters and order.
   */
  private LoginPresenter injectLoginPresenter(LoginPresenter instance) {
    LoginPresenterMembersInjector.injectBackendApi(instance, Preconditions.checkNotNull(dependencies.backendApi(), "Cannot return null from a non-@Nullable component method"));
    LoginPresenterMembersInjector.injectAccountService(instance, Preconditions.checkNotNull(dependencies.accountService(), "Cannot return null from a non-@Nullable component method"));
    LoginPresenterMembersInjector.injectAnalytics(instance, Preconditions.checkNotNull(dependencies.analytics(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Applies the parent's image loader through StateSetter.setProfileData. That static setter is
   * shared by the event-activity, activity-object and activity-feed view holders, so its parameter
   * type must accept all four view holder classes.
   */
  private EventGroupViewHolder injectEventGroupViewHolder(EventGroupViewHolder instance) {
    StateSetter.setProfileData(instance, Preconditions.checkNotNull(dependencies.imageLoader(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private EventActivityViewHolder injectEventActivityViewHolder(EventActivityViewHolder instance) {
    StateSetter.setProfileData(instance, Preconditions.checkNotNull(dependencies.imageLoader(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The dialog gets only the user session, set through StateBinder rather than a MembersInjector
   * class.
   */
  private UserConfirmDialog injectUserConfirmDialog(UserConfirmDialog instance) {
    StateBinder.injectUserSession(instance, Preconditions.checkNotNull(dependencies.userSession(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private ActivityObjectViewHolder injectActivityObjectViewHolder(ActivityObjectViewHolder instance) {
    StateSetter.setProfileData(instance, Preconditions.checkNotNull(dependencies.imageLoader(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets analytics and then the user repository. MainTabsPresenter also reads userRepository(), so
   * whether the two share a repository is up to the parent.
   */
  private UserListPresenter injectUserListPresenter(UserListPresenter instance) {
    UserListPresenterMembersInjector.injectAnalytics(instance, Preconditions.checkNotNull(dependencies.analytics(), "Cannot return null from a non-@Nullable component method"));
    UserListPresenterMembersInjector.injectUserRepository(instance, Preconditions.checkNotNull(dependencies.userRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets four members: the backend API, the API service, analytics and the user session. All are
   * eager, so a null from any getter surfaces when inject is called.
   */
  private FollowerRequestPresenter injectFollowerRequestPresenter(FollowerRequestPresenter instance) {
    FollowerRequestPresenterMembersInjector.injectBackendApi(instance, Preconditions.checkNotNull(dependencies.backendApi(), "Cannot return null from a non-@Nullable component method"));
    FollowerRequestPresenterMembersInjector.injectApiService(instance, Preconditions.checkNotNull(dependencies.apiService(), "Cannot return null from a non-@Nullable component method"));
    FollowerRequestPresenterMembersInjector.injectAnalytics(instance, Preconditions.checkNotNull(dependencies.analytics(), "Cannot return null from a non-@Nullable component method"));
    FollowerRequestPresenterMembersInjector.injectUserSession(instance, Preconditions.checkNotNull(dependencies.userSession(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets nine members, and each getter is called and null-checked in turn. A failure partway
   * through leaves the later members, such as the location provider and like service, unset.
   */
  private FollowersPresenter injectFollowersPresenter(FollowersPresenter instance) {
    FollowersPresenterMembersInjector.injectBackendApi(instance, Preconditions.checkNotNull(dependencies.backendApi(), "Cannot return null from a non-@Nullable component method"));
    FollowersPresenterMembersInjector.injectApiService(instance, Preconditions.checkNotNull(dependencies.apiService(), "Cannot return null from a non-@Nullable component method"));
    FollowersPresenterMembersInjector.injectUserSession(instance, Preconditions.checkNotNull(dependencies.userSession(), "Cannot return null from a non-@Nullable component method"));
    FollowersPresenterMembersInjector.injectAnalytics(instance, Preconditions.checkNotNull(dependencies.analytics(), "Cannot return null from a non-@Nullable component method"));
    FollowersPresenterMembersInjector.injectSocialAuth(instance, Preconditions.checkNotNull(dependencies.socialAuth(), "Cannot return null from a non-@Nullable component method"));
    FollowersPresenterMembersInjector.injectFacebookLogin(instance, Preconditions.checkNotNull(dependencies.facebookLogin(), "Cannot return null from a non-@Nullable component method"));
    FollowersPresenterMembersInjector.injectEventBus(instance, Preconditions.checkNotNull(dependencies.eventBus(), "Cannot return null from a non-@Nullable component method"));
    FollowersPresenterMembersInjector.injectLocationProvider(instance, Preconditions.checkNotNull(dependencies.locationProvider(), "Cannot return null from a non-@Nullable component method"));
    FollowersPresenterMembersInjector.injectLikeService(instance, Preconditions.checkNotNull(dependencies.likeService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The fragment receives only the sale repository, set through SaleInfoViewMembersInjector.
   * inject(WebLoginFragment) is the only caller.
   */
  private WebLoginFragment injectSaleInfoView(WebLoginFragment instance) {
    SaleInfoViewMembersInjector.injectSaleRepository(instance, Preconditions.checkNotNull(dependencies.saleRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets the user session, the event bus and the API service. injectLoginPresenter2 opens with the
   * same three AuthPresenterMembersInjector calls, so a change to this set should be checked
   * against that helper too.
   */
  private StartupBase injectAuthPresenter(StartupBase instance) {
    AuthPresenterMembersInjector.injectUserSession(instance, Preconditions.checkNotNull(dependencies.userSession(), "Cannot return null from a non-@Nullable component method"));
    AuthPresenterMembersInjector.injectEventBus(instance, Preconditions.checkNotNull(dependencies.eventBus(), "Cannot return null from a non-@Nullable component method"));
    AuthPresenterMembersInjector.injectApiService(instance, Preconditions.checkNotNull(dependencies.apiService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The only helper that takes members lazily. Each Lazy calls its parent getter on the first
   * get() and returns the stored value afterwards. A null from the parent therefore throws only on
   * first use, not at inject time. The user session, by contrast, is read and checked immediately.
   */
  private app.bind.FeedPresenter injectFeedActionsPresenter(app.bind.FeedPresenter instance) {
    // DoubleCheck guards its first get() with a lock, so two threads that read the same Lazy at
    // once still cause a single parent lookup for that Lazy.
    FeedActionsPresenterMembersInjector.injectLikeService(instance, DoubleCheck.lazy(likeServiceProvider));
    FeedActionsPresenterMembersInjector.injectActivityFeedRepository(instance, DoubleCheck.lazy(activityFeedRepositoryProvider));
    FeedActionsPresenterMembersInjector.injectBackendApi(instance, DoubleCheck.lazy(backendApiProvider));
    FeedActionsPresenterMembersInjector.injectApiService(instance, DoubleCheck.lazy(apiServiceProvider));
    FeedActionsPresenterMembersInjector.injectUserSession(instance, Preconditions.checkNotNull(dependencies.userSession(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The API service is set through HostBinder; this is the only member this helper sets on a
   * LoginLikeDialog.
   */
  private LoginLikeDialog injectHostDialog(LoginLikeDialog instance) {
    HostBinder.injectApiService(instance, Preconditions.checkNotNull(dependencies.apiService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * First applies the three AuthPresenterMembersInjector calls also used for StartupBase, then six
   * members of its own, ending with the onboarding state. A null in the first group stops the
   * whole sequence before any of the presenter's own members are set.
   */
  private LoginPresenter2 injectLoginPresenter2(LoginPresenter2 instance) {
    AuthPresenterMembersInjector.injectUserSession(instance, Preconditions.checkNotNull(dependencies.userSession(), "Cannot return null from a non-@Nullable component method"));
    AuthPresenterMembersInjector.injectEventBus(instance, Preconditions.checkNotNull(dependencies.eventBus(), "Cannot return null from a non-@Nullable component method"));
    AuthPresenterMembersInjector.injectApiService(instance, Preconditions.checkNotNull(dependencies.apiService(), "Cannot return null from a non-@Nullable component method"));
    LoginPresenter2MembersInjector.injectBackendApi(instance, Preconditions.checkNotNull(dependencies.backendApi(), "Cannot return null from a non-@Nullable component method"));
    LoginPresenter2MembersInjector.injectAnalytics(instance, Preconditions.checkNotNull(dependencies.analytics(), "Cannot return null from a non-@Nullable component method"));
    LoginPresenter2MembersInjector.injectPreferences(instance, Preconditions.checkNotNull(dependencies.preferences(), "Cannot return null from a non-@Nullable component method"));
    LoginPresenter2MembersInjector.injectRegistrationService(instance, Preconditions.checkNotNull(dependencies.registrationService(), "Cannot return null from a non-@Nullable component method"));
    LoginPresenter2MembersInjector.injectSocialAuth(instance, Preconditions.checkNotNull(dependencies.socialAuth(), "Cannot return null from a non-@Nullable component method"));
    LoginPresenter2MembersInjector.injectOnboardingState(instance, Preconditions.checkNotNull(dependencies.onboardingState(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets seven members. It is one of two readers of onboardingState(), with LoginPresenter2, and
   * of userRepository(), with UserListPresenter.
   */
  private MainTabsPresenter injectMainTabsPresenter(MainTabsPresenter instance) {
    MainTabsPresenterMembersInjector.injectUserSession(instance, Preconditions.checkNotNull(dependencies.userSession(), "Cannot return null from a non-@Nullable component method"));
    MainTabsPresenterMembersInjector.injectApiService(instance, Preconditions.checkNotNull(dependencies.apiService(), "Cannot return null from a non-@Nullable component method"));
    MainTabsPresenterMembersInjector.injectBackendApi(instance, Preconditions.checkNotNull(dependencies.backendApi(), "Cannot return null from a non-@Nullable component method"));
    MainTabsPresenterMembersInjector.injectPreferences(instance, Preconditions.checkNotNull(dependencies.preferences(), "Cannot return null from a non-@Nullable component method"));
    MainTabsPresenterMembersInjector.injectOnboardingState(instance, Preconditions.checkNotNull(dependencies.onboardingState(), "Cannot return null from a non-@Nullable component method"));
    MainTabsPresenterMembersInjector.injectUserRepository(instance, Preconditions.checkNotNull(dependencies.userRepository(), "Cannot return null from a non-@Nullable component method"));
    MainTabsPresenterMembersInjector.injectAnalytics(instance, Preconditions.checkNotNull(dependencies.analytics(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Analytics is the only member set.
   */
  private AnalyticsPresenter injectAnalyticsPresenter(AnalyticsPresenter instance) {
    AnalyticsPresenterMembersInjector.injectAnalytics(instance, Preconditions.checkNotNull(dependencies.analytics(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Serves app.account.TicketsPresenter, which is imported under the simple name. It sets the
   * backend API, the user session, the API service and analytics.
   */
  private TicketsPresenter injectTicketsPresenter(TicketsPresenter instance) {
    TicketsPresenterMembersInjector.injectBackendApi(instance, Preconditions.checkNotNull(dependencies.backendApi(), "Cannot return null from a non-@Nullable component method"));
    TicketsPresenterMembersInjector.injectUserSession(instance, Preconditions.checkNotNull(dependencies.userSession(), "Cannot return null from a non-@Nullable component method"));
    TicketsPresenterMembersInjector.injectApiService(instance, Preconditions.checkNotNull(dependencies.apiService(), "Cannot return null from a non-@Nullable component method"));
    TicketsPresenterMembersInjector.injectAnalytics(instance, Preconditions.checkNotNull(dependencies.analytics(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets seven members, starting with preferences and ending with the like service. The
   * notification repository is read only here.
   */
  private NotificationsPresenter injectNotificationsPresenter(NotificationsPresenter instance) {
    NotificationsPresenterMembersInjector.injectPreferences(instance, Preconditions.checkNotNull(dependencies.preferences(), "Cannot return null from a non-@Nullable component method"));
    NotificationsPresenterMembersInjector.injectBackendApi(instance, Preconditions.checkNotNull(dependencies.backendApi(), "Cannot return null from a non-@Nullable component method"));
    NotificationsPresenterMembersInjector.injectApiService(instance, Preconditions.checkNotNull(dependencies.apiService(), "Cannot return null from a non-@Nullable component method"));
    NotificationsPresenterMembersInjector.injectNotificationRepository(instance, Preconditions.checkNotNull(dependencies.notificationRepository(), "Cannot return null from a non-@Nullable component method"));
    NotificationsPresenterMembersInjector.injectUserSession(instance, Preconditions.checkNotNull(dependencies.userSession(), "Cannot return null from a non-@Nullable component method"));
    NotificationsPresenterMembersInjector.injectAnalytics(instance, Preconditions.checkNotNull(dependencies.analytics(), "Cannot return null from a non-@Nullable component method"));
    NotificationsPresenterMembersInjector.injectLikeService(instance, Preconditions.checkNotNull(dependencies.likeService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The NotificationSettingsPresenter receives the backend API and analytics through
   * AccountPresenterMembersInjector. The inject(NotificationSettingsPresenter) overload routes
   * here.
   */
  private NotificationSettingsPresenter injectAccountPresenter(NotificationSettingsPresenter instance) {
    AccountPresenterMembersInjector.injectBackendApi(instance, Preconditions.checkNotNull(dependencies.backendApi(), "Cannot return null from a non-@Nullable component method"));
    AccountPresenterMembersInjector.injectAnalytics(instance, Preconditions.checkNotNull(dependencies.analytics(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The purchase repository is the only member set. The same getter also feeds the purchase, sale
   * and purchase-tickets helpers.
   */
  private PasscodePresenter injectPasscodePresenter(PasscodePresenter instance) {
    PasscodePresenterMembersInjector.injectPurchaseRepository(instance, Preconditions.checkNotNull(dependencies.purchaseRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets seven members, from the user session through to the image uploader. A null from any of
   * them stops injection at that point.
   */
  private ProfilePresenter injectProfilePresenter(ProfilePresenter instance) {
    ProfilePresenterMembersInjector.injectUserSession(instance, Preconditions.checkNotNull(dependencies.userSession(), "Cannot return null from a non-@Nullable component method"));
    ProfilePresenterMembersInjector.injectEventBus(instance, Preconditions.checkNotNull(dependencies.eventBus(), "Cannot return null from a non-@Nullable component method"));
    ProfilePresenterMembersInjector.injectApiService(instance, Preconditions.checkNotNull(dependencies.apiService(), "Cannot return null from a non-@Nullable component method"));
    ProfilePresenterMembersInjector.injectBackendApi(instance, Preconditions.checkNotNull(dependencies.backendApi(), "Cannot return null from a non-@Nullable component method"));
    ProfilePresenterMembersInjector.injectAccountService(instance, Preconditions.checkNotNull(dependencies.accountService(), "Cannot return null from a non-@Nullable component method"));
    ProfilePresenterMembersInjector.injectAnalytics(instance, Preconditions.checkNotNull(dependencies.analytics(), "Cannot return null from a non-@Nullable component method"));
    ProfilePresenterMembersInjector.injectImageUploader(instance, Preconditions.checkNotNull(dependencies.imageUploader(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Uses the same StateSetter.setProfileData call and image-loader getter as the other three view
   * holder helpers.
   */
  private ActivityFeedViewHolder injectActivityFeedViewHolder(ActivityFeedViewHolder instance) {
    StateSetter.setProfileData(instance, Preconditions.checkNotNull(dependencies.imageLoader(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Each public inject overload forwards to its private helper and discards the returned instance.
   * Java picks the overload from the argument's static type, so an object passed under a supertype
   * receives only that supertype's members.
   */
  @Override
  public void inject(StartupBase instance) {
    injectAuthPresenter(instance);
  }

  @Override
  public void inject(MainTabsPresenter instance) {
    injectMainTabsPresenter(instance);
  }

  @Override
  public void inject(ProfilePresenter instance) {
    injectProfilePresenter(instance);
  }

  @Override
  public void inject(FollowPresenter instance) {
    injectFollowPresenter(instance);
  }

  @Override
  public void inject(PaymentOptionPresenter instance) {
    injectPaymentOptionPresenter(instance);
  }

  /**
   * This overload takes app.bind.FeedPresenter and is resolved separately from
   * inject(FeedPresenter) further down, which takes app.account.FeedPresenter. The two route to
   * different helpers that set different members.
   */
  @Override
  public void inject(app.bind.FeedPresenter instance) {
    injectFeedActionsPresenter(instance);
  }

  @Override
  public void inject(ActivityObjectViewHolder instance) {
    injectActivityObjectViewHolder(instance);
  }

  @Override
  public void inject(FacebookLoginPresenter instance) {
    injectFacebookLoginPresenter(instance);
  }

  @Override
  public void inject(ResetPasswordPresenter instance) {
    injectResetPasswordPresenter(instance);
  }

  /**
   * Routes the fragment to injectSaleInfoView, so it receives the sale repository.
   */
  @Override
  public void inject(WebLoginFragment instance) {
    injectSaleInfoView(instance);
  }

  @Override
  public void inject(EventGroupViewHolder instance) {
    injectEventGroupViewHolder(instance);
  }

  @Override
  public void inject(AnalyticsPresenter instance) {
    injectAnalyticsPresenter(instance);
  }

  @Override
  public void inject(AddCardPresenter instance) {
    injectAddCardPresenter(instance);
  }

  @Override
  public void inject(PasscodePresenter instance) {
    injectPasscodePresenter(instance);
  }

  @Override
  public void inject(SearchFragment instance) {
    injectSearchFragment(instance);
  }

  @Override
  public void inject(FollowersPresenter instance) {
    injectFollowersPresenter(instance);
  }

  @Override
  public void inject(CurrentUserPresenter instance) {
    injectCurrentUserPresenter(instance);
  }

  @Override
  public void inject(ActivityFeedViewHolder instance) {
    injectActivityFeedViewHolder(instance);
  }

  @Override
  public void inject(MarketingConsentPresenter instance) {
    injectMarketingConsentPresenter(instance);
  }

  @Override
  public void inject(SearchPresenter instance) {
    injectSearchPresenter(instance);
  }

  @Override
  public void inject(TicketDetailPresenter instance) {
    injectTicketDetailPresenter(instance);
  }

  @Override
  public void inject(LoginPresenter instance) {
    injectLoginPresenter(instance);
  }

  @Override
  public void inject(ActivityFeedPresenter instance) {
    injectActivityFeedPresenter(instance);
  }

  /**
   * Routes the NotificationSettingsPresenter to injectAccountPresenter.
   */
  @Override
  public void inject(NotificationSettingsPresenter instance) {
    injectAccountPresenter(instance);
  }

  @Override
  public void inject(UserListPresenter instance) {
    injectUserListPresenter(instance);
  }

  @Override
  public void inject(LoginLikeDialog instance) {
    injectHostDialog(instance);
  }

  @Override
  public void inject(FeedPresenter instance) {
    injectFeedPresenter(instance);
  }

  @Override
  public void inject(EventActivityViewHolder instance) {
    injectEventActivityViewHolder(instance);
  }

  @Override
  public void inject(DeepLinkPresenter instance) {
    injectDeepLinkPresenter(instance);
  }

  @Override
  public void inject(SettingsPresenter instance) {
    injectSettingsPresenter(instance);
  }

  @Override
  public void inject(LoginPresenter2 instance) {
    injectLoginPresenter2(instance);
  }

  @Override
  public void inject(UserInfoPresenter instance) {
    injectUserInfoPresenter(instance);
  }

  @Override
  public void inject(NotificationsPresenter instance) {
    injectNotificationsPresenter(instance);
  }

  @Override
  public void inject(PurchasePresenter instance) {
    injectPurchasePresenter(instance);
  }

  @Override
  public void inject(FollowerRequestPresenter instance) {
    injectFollowerRequestPresenter(instance);
  }

  @Override
  public void inject(UserConfirmDialog instance) {
    injectUserConfirmDialog(instance);
  }

  @Override
  public void inject(TicketsPresenter instance) {
    injectTicketsPresenter(instance);
  }

  @Override
  public void inject(AvatarUploadPresenter instance) {
    injectAvatarUploadPresenter(instance);
  }

  /**
   * This overload takes the purchase-package TicketsPresenter. It must stay distinct from
   * inject(TicketsPresenter) below, which takes the account-package class.
   */
  @Override
  public void inject(app.feature.purchase.TicketsPresenter instance) {
    injectPurchaseTicketsPresenter(instance);
  }

  @Override
  public void inject(PaymentSettingsPresenter instance) {
    injectPaymentSettingsPresenter(instance);
  }

  @Override
  public void inject(SalePresenter instance) {
    injectSalePresenter(instance);
  }

  @Override
  public void inject(CompleteRegistrationPresenter instance) {
    injectCompleteRegistrationPresenter(instance);
  }

  // The activity has no injected members.
  @Override
  public void inject(DeepLinkingActivity activity) {
  }

  /**
   * Collects the single required parent. build() does not reset the builder, so repeated calls
   * each create a new component over the same parent.
   */
  public static final class Builder {
    /**
     * Stays null until dependencies(...) is called. build() checks for that state.
     */
    private app.di.AppComponent dependencies;

    private Builder() {
    }

    public AppComponent build() {
      // checkBuilderRequirement throws an IllegalStateException naming app.di.AppComponent when
      // dependencies(...) was never called.
      Preconditions.checkBuilderRequirement(dependencies, app.di.AppComponent.class);
      return new DaggerAppComponent(dependencies);
    }

    public Builder dependencies(app.di.AppComponent dependencies) {
      // Rejects null immediately with a NullPointerException. A later call replaces the earlier
      // parent, and the builder returns itself so calls can be chained.
      this.dependencies = Preconditions.checkNotNull(dependencies);
      return this;
    }
  }

  /**
   * Adapts the parent's likeService() getter to Provider. It keeps no cached value, so any caching
   * comes from the DoubleCheck wrapper in injectFeedActionsPresenter.
   */
  private static class LikeServiceProvider implements Provider<LikeService> {
    private final app.di.AppComponent dependencies;

    LikeServiceProvider(app.di.AppComponent dependenciesParam) {
      this.dependencies = dependenciesParam;
    }

    @Override
    public LikeService get() {
      // Runs on each get() call. Under DoubleCheck.lazy that means once per injected
      // FeedPresenter, and a null result throws there, on first use.
      return Preconditions.checkNotNull(dependencies.likeService(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Adapts activityFeedRepository() to Provider, with the same per-call lookup and null check as
   * LikeServiceProvider.
   */
  private static class ActivityFeedRepositoryProvider implements Provider<ActivityFeedRepository> {
    private final app.di.AppComponent dependencies;

    ActivityFeedRepositoryProvider(app.di.AppComponent dependenciesParam) {
      this.dependencies = dependenciesParam;
    }

    @Override
    public ActivityFeedRepository get() {
      return Preconditions.checkNotNull(dependencies.activityFeedRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Adapts the parent's backendApi() getter. The name of the type it returns is used as it stands.
   */
  private static class BackendApiProvider implements Provider<GooutApi> {
    private final app.di.AppComponent dependencies;

    BackendApiProvider(app.di.AppComponent dependenciesParam) {
      this.dependencies = dependenciesParam;
    }

    @Override
    public GooutApi get() {
      return Preconditions.checkNotNull(dependencies.backendApi(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Adapts apiService(). It is the last of the four providers created in initialize and read
   * lazily for app.bind.FeedPresenter.
   */
  private static class ApiServiceProvider implements Provider<ApiService> {
    private final app.di.AppComponent dependencies;

    ApiServiceProvider(app.di.AppComponent dependenciesParam) {
      this.dependencies = dependenciesParam;
    }

    @Override
    public ApiService get() {
      return Preconditions.checkNotNull(dependencies.apiService(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
