/*
 * Fills five SalePresenter fields: repository, analytics, user, cookieJar and
 * paymentOptionsRepository. Each method is one direct field write, and the methods can run in any
 * order.
 */
package app.feature.purchase;

/**
 * Sets the injected members of SalePresenter; the component calls one method per member.
 */
public final class SalePresenterMembersInjector {
  private SalePresenterMembersInjector() {
  }

  public static void injectPurchaseRepository(app.feature.purchase.SalePresenter instance, app.core.SaleCheckout repository) {
    instance.repository = repository;
  }

  public static void injectAnalytics(app.feature.purchase.SalePresenter instance, analytics.AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }

  public static void injectUserSession(app.feature.purchase.SalePresenter instance, storage.UserStore user) {
    instance.user = user;
  }

  /**
   * injectSaleRepository writes the CookieStore into cookieJar.
   */
  public static void injectSaleRepository(app.feature.purchase.SalePresenter instance, app.ticket.CookieStore cookieJar) {
    instance.cookieJar = cookieJar;
  }

  /**
   * The PaymentOptionStore here is the same type the SaleCheckout factory takes, and it goes into
   * paymentOptionsRepository.
   */
  public static void injectPaymentRepository(app.feature.purchase.SalePresenter instance, app.core.PaymentOptionStore paymentOptionsRepository) {
    instance.paymentOptionsRepository = paymentOptionsRepository;
  }
}
