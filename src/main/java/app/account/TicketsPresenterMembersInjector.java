/*
 * Writes four members straight into TicketsPresenter's fields: GooutApi to api, UserStore to user,
 * ApiService to db, and the tracker to analytics. Each is a plain assignment with no check.
 */
package app.account;

/**
 * Sets the injected members of TicketsPresenter; the component calls one method per member.
 */
public final class TicketsPresenterMembersInjector {
  private TicketsPresenterMembersInjector() {
  }

  public static void injectBackendApi(app.account.TicketsPresenter instance, api.GooutApi api) {
    instance.api = api;
  }

  public static void injectUserSession(app.account.TicketsPresenter instance, storage.UserStore user) {
    instance.user = user;
  }

  public static void injectApiService(app.account.TicketsPresenter instance, app.config.ApiService db) {
    instance.db = db;
  }

  public static void injectAnalytics(app.account.TicketsPresenter instance, analytics.AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }
}
