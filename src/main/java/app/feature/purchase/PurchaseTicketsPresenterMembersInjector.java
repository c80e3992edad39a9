/*
 * Fills five fields of TicketsPresenter: a CookieStore, a UserStore, an api.GooutApi, an
 * ApiService and a SaleCheckout. Each method assigns one field directly, so the fields must be
 * non-private and non-final.
 */
package app.feature.purchase;

/**
 * Sets the injected members of TicketsPresenter; the component calls one method per member.
 */
public final class PurchaseTicketsPresenterMembersInjector {
  private PurchaseTicketsPresenterMembersInjector() {
  }

  /**
   * injectSaleRepository stores a CookieStore in cookieJar, not a repository.
   */
  public static void injectSaleRepository(app.feature.purchase.TicketsPresenter instance, app.ticket.CookieStore cookieJar) {
    instance.cookieJar = cookieJar;
  }

  public static void injectUserSession(app.feature.purchase.TicketsPresenter instance, storage.UserStore user) {
    instance.user = user;
  }

  /**
   * The api field takes api.GooutApi, which is a different type from the api2.RemoteApi used
   * elsewhere.
   */
  public static void injectBackendApi(app.feature.purchase.TicketsPresenter instance, api.GooutApi api) {
    instance.api = api;
  }

  public static void injectApiService(app.feature.purchase.TicketsPresenter instance, app.config.ApiService db) {
    instance.db = db;
  }

  public static void injectPurchaseRepository(app.feature.purchase.TicketsPresenter instance, app.core.SaleCheckout repository) {
    instance.repository = repository;
  }
}
