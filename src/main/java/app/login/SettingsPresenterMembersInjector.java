/*
 * Static setters for six fields of SettingsPresenter, each a plain field write with no checks. The
 * method names do not match the field names. injectEventBus writes a SettingsStore into
 * authInteractor, injectApiService an ApiService into databaseInteractor, injectBackendApi a
 * GooutApi into apiInteractor, and injectAppSettings a CoreApp into app.
 */
package app.login;

/**
 * Sets the injected members of SettingsPresenter; the component calls one method per member.
 */
public final class SettingsPresenterMembersInjector {
  private SettingsPresenterMembersInjector() {
  }

  public static void injectAppSettings(app.login.SettingsPresenter instance, net.zalrenia.core.CoreApp app) {
    instance.app = app;
  }

  public static void injectUserSession(app.login.SettingsPresenter instance, storage.UserStore userInteractor) {
    instance.userInteractor = userInteractor;
  }

  public static void injectEventBus(app.login.SettingsPresenter instance, storage.SettingsStore authInteractor) {
    instance.authInteractor = authInteractor;
  }

  public static void injectApiService(app.login.SettingsPresenter instance, app.config.ApiService databaseInteractor) {
    instance.databaseInteractor = databaseInteractor;
  }

  public static void injectBackendApi(app.login.SettingsPresenter instance, api.GooutApi apiInteractor) {
    instance.apiInteractor = apiInteractor;
  }

  public static void injectAnalytics(app.login.SettingsPresenter instance, analytics.AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }
}
