/*
 * Writes seven members straight into MainTabsPresenter's fields, where a setter's name often
 * differs from what it sets. injectOnboardingState stores a CitiesRepository in cityRepository,
 * injectUserRepository a FiltrationCategoryRepository in categoryRepository, and injectPreferences
 * a Context in context. The rest store UserStore, ApiService, GooutApi and the tracker in
 * userInteractor, databaseInteractor, apiInteractor and analytics.
 */
package app.account;

/**
 * Sets the injected members of MainTabsPresenter; the component calls one method per member.
 */
public final class MainTabsPresenterMembersInjector {
  private MainTabsPresenterMembersInjector() {
  }

  public static void injectUserSession(app.account.MainTabsPresenter instance, storage.UserStore userInteractor) {
    instance.userInteractor = userInteractor;
  }

  public static void injectApiService(app.account.MainTabsPresenter instance, app.config.ApiService databaseInteractor) {
    instance.databaseInteractor = databaseInteractor;
  }

  public static void injectBackendApi(app.account.MainTabsPresenter instance, api.GooutApi apiInteractor) {
    instance.apiInteractor = apiInteractor;
  }

  public static void injectPreferences(app.account.MainTabsPresenter instance, android.content.Context context) {
    instance.context = context;
  }

  public static void injectOnboardingState(app.account.MainTabsPresenter instance, app.core.CitiesRepository cityRepository) {
    instance.cityRepository = cityRepository;
  }

  public static void injectUserRepository(app.account.MainTabsPresenter instance, app.core.FiltrationCategoryRepository categoryRepository) {
    instance.categoryRepository = categoryRepository;
  }

  public static void injectAnalytics(app.account.MainTabsPresenter instance, analytics.AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }
}
