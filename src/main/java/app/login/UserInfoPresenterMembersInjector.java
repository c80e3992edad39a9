/*
 * Static setters for five fields of UserInfoPresenter, each a plain field write. The names differ
 * from their targets: injectImageUploader stores a FollowerRepository in repository,
 * injectApiService an ApiService in db, and injectBackendApi a GooutApi in api.
 */
package app.login;

/**
 * Sets the injected members of UserInfoPresenter; the component calls one method per member.
 */
public final class UserInfoPresenterMembersInjector {
  private UserInfoPresenterMembersInjector() {
  }

  public static void injectUserSession(app.login.UserInfoPresenter instance, storage.UserStore userInteractor) {
    instance.userInteractor = userInteractor;
  }

  public static void injectApiService(app.login.UserInfoPresenter instance, app.config.ApiService db) {
    instance.db = db;
  }

  public static void injectBackendApi(app.login.UserInfoPresenter instance, api.GooutApi api) {
    instance.api = api;
  }

  public static void injectAnalytics(app.login.UserInfoPresenter instance, analytics.AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }

  public static void injectImageUploader(app.login.UserInfoPresenter instance, app.core.FollowerRepository repository) {
    instance.repository = repository;
  }
}
