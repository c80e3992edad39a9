/*
 * Both setters take a PaymentOptionPresenter2 instance: one stores a PaymentOptionStore into
 * repository, the other the tracker into analytics.
 */
package app.account;

/**
 * Sets the injected members of PaymentOptionPresenter2; the component calls one method per member.
 */
public final class PaymentOptionPresenterMembersInjector {
  private PaymentOptionPresenterMembersInjector() {
  }

  public static void injectPaymentRepository(app.account.PaymentOptionPresenter2 instance, app.core.PaymentOptionStore repository) {
    instance.repository = repository;
  }

  public static void injectAnalytics(app.account.PaymentOptionPresenter2 instance, analytics.AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }
}
