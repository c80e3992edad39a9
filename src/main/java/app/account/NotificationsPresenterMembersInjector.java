/*
 * Writes seven members straight into NotificationsPresenter's fields: Context to context, GooutApi
 * to api, ApiService to db, EventRepository to resourceProvider, UserStore to userInteractor, the
 * tracker to analytics, and LikeService to followRepository. The parameter type, not the setter
 * name, shows what each field holds; injectNotificationRepository, for one, hands over an
 * EventRepository. No setter checks for null or depends on another.
 */
package app.account;

/**
 * Sets the injected members of NotificationsPresenter; the component calls one method per member.
 */
public final class NotificationsPresenterMembersInjector {
  private NotificationsPresenterMembersInjector() {
  }

  public static void injectPreferences(app.account.NotificationsPresenter instance, android.content.Context context) {
    instance.context = context;
  }

  public static void injectBackendApi(app.account.NotificationsPresenter instance, api.GooutApi api) {
    instance.api = api;
  }

  public static void injectApiService(app.account.NotificationsPresenter instance, app.config.ApiService db) {
    instance.db = db;
  }

  public static void injectNotificationRepository(app.account.NotificationsPresenter instance, app.core.EventRepository resourceProvider) {
    instance.resourceProvider = resourceProvider;
  }

  public static void injectUserSession(app.account.NotificationsPresenter instance, storage.UserStore userInteractor) {
    instance.userInteractor = userInteractor;
  }

  public static void injectAnalytics(app.account.NotificationsPresenter instance, analytics.AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }

  public static void injectLikeService(app.account.NotificationsPresenter instance, app.core.LikeService followRepository) {
    instance.followRepository = followRepository;
  }
}
