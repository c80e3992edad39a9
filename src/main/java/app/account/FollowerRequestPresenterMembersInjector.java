/*
 * Writes four members straight into FollowerRequestPresenter's fields: GooutApi to api, ApiService
 * to db, the tracker to analytics, and UserStore to userInteractor. Each setter touches only its
 * own field, so their order does not matter.
 */
package app.account;

/**
 * Sets the injected members of FollowerRequestPresenter; the component calls one method per member.
 */
public final class FollowerRequestPresenterMembersInjector {
  private FollowerRequestPresenterMembersInjector() {
  }

  public static void injectBackendApi(app.account.FollowerRequestPresenter instance, api.GooutApi api) {
    instance.api = api;
  }

  public static void injectApiService(app.account.FollowerRequestPresenter instance, app.config.ApiService db) {
    instance.db = db;
  }

  public static void injectAnalytics(app.account.FollowerRequestPresenter instance, analytics.AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }

  public static void injectUserSession(app.account.FollowerRequestPresenter instance, storage.UserStore userInteractor) {
    instance.userInteractor = userInteractor;
  }
}
