/*
 * Fills four PurchasePresenter fields: a SaleCheckout, an ApiService, a UserStore and an
 * AnalyticsTracker. Each method assigns one field directly and none depends on another.
 */
package app.feature.purchase;

/**
 * Sets the injected members of PurchasePresenter; the component calls one method per member.
 */
public final class PurchasePresenterMembersInjector {
  private PurchasePresenterMembersInjector() {
  }

  public static void injectPurchaseRepository(app.feature.purchase.PurchasePresenter instance, app.core.SaleCheckout repository) {
    instance.repository = repository;
  }

  /**
   * The ApiService goes into the field named settings.
   */
  public static void injectApiService(app.feature.purchase.PurchasePresenter instance, app.config.ApiService settings) {
    instance.settings = settings;
  }

  /**
   * The UserStore goes into the field user.
   */
  public static void injectUserSession(app.feature.purchase.PurchasePresenter instance, storage.UserStore user) {
    instance.user = user;
  }

  public static void injectAnalytics(app.feature.purchase.PurchasePresenter instance, analytics.AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }
}
