/*
 * Writes seven members straight into ProfilePresenter's fields: UserStore to userInteractor,
 * SettingsStore to settings, ApiService to db, GooutApi to apiInteractor, RemoteApi to api, the
 * tracker to analytics, and FollowerRepository to repository. The field named api holds the
 * RemoteApi while GooutApi goes to apiInteractor, and injectEventBus receives a SettingsStore, so
 * follow the types when changing them.
 */
package app.account;

/**
 * Sets the injected members of ProfilePresenter; the component calls one method per member.
 */
public final class ProfilePresenterMembersInjector {
  private ProfilePresenterMembersInjector() {
  }

  public static void injectUserSession(app.account.ProfilePresenter instance, storage.UserStore userInteractor) {
    instance.userInteractor = userInteractor;
  }

  public static void injectEventBus(app.account.ProfilePresenter instance, storage.SettingsStore settings) {
    instance.settings = settings;
  }

  public static void injectApiService(app.account.ProfilePresenter instance, app.config.ApiService db) {
    instance.db = db;
  }

  public static void injectBackendApi(app.account.ProfilePresenter instance, api.GooutApi apiInteractor) {
    instance.apiInteractor = apiInteractor;
  }

  public static void injectAccountService(app.account.ProfilePresenter instance, api2.RemoteApi api) {
    instance.api = api;
  }

  public static void injectAnalytics(app.account.ProfilePresenter instance, analytics.AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }

  public static void injectImageUploader(app.account.ProfilePresenter instance, app.core.FollowerRepository repository) {
    instance.repository = repository;
  }
}
