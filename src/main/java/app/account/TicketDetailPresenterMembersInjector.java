/*
 * Writes six members straight into TicketDetailPresenter's fields: ApiService to db, GooutApi to
 * api, UserStore to user, the tracker to analytics, a Context to context, and a BarcodeEncoder to
 * barcodeGenerator through the setter named injectTicketRepository. Each assignment stands alone,
 * so the order of calls does not matter.
 */
package app.account;

/**
 * Sets the injected members of TicketDetailPresenter; the component calls one method per member.
 */
public final class TicketDetailPresenterMembersInjector {
  private TicketDetailPresenterMembersInjector() {
  }

  public static void injectApiService(app.account.TicketDetailPresenter instance, app.config.ApiService db) {
    instance.db = db;
  }

  public static void injectBackendApi(app.account.TicketDetailPresenter instance, api.GooutApi api) {
    instance.api = api;
  }

  public static void injectUserSession(app.account.TicketDetailPresenter instance, storage.UserStore user) {
    instance.user = user;
  }

  public static void injectAnalytics(app.account.TicketDetailPresenter instance, analytics.AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }

  public static void injectTicketRepository(app.account.TicketDetailPresenter instance, app.ticket.BarcodeEncoder barcodeGenerator) {
    instance.barcodeGenerator = barcodeGenerator;
  }

  public static void injectPreferences(app.account.TicketDetailPresenter instance, android.content.Context context) {
    instance.context = context;
  }
}
