/*
 * Static setters, one per lateinit property of AddCardPresenter, that assign straight to its
 * fields. This compiles because a Kotlin lateinit property exposes its backing field with the
 * property's own visibility, so making one private would break these assignments. The private
 * constructor keeps the class from being instantiated.
 */
package app.account;

/**
 * Sets the injected members of AddCardPresenter; the component calls one method per member.
 */
public final class AddCardPresenterMembersInjector {
  private AddCardPresenterMembersInjector() {
  }

  public static void injectCardService(app.account.AddCardPresenter instance, com.payu.android.front.sdk.payment_library_api_client.internal.rest.service.CardService cardService) {
    instance.cardService = cardService;
  }

  public static void injectBackendApi(app.account.AddCardPresenter instance, api.GooutApi backendApi) {
    instance.backendApi = backendApi;
  }

  public static void injectUserSession(app.account.AddCardPresenter instance, storage.UserStore userSession) {
    instance.userSession = userSession;
  }

  public static void injectAnalytics(app.account.AddCardPresenter instance, analytics.AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }

  public static void injectPaymentRepository(app.account.AddCardPresenter instance, app.core.PaymentOptionStore paymentRepository) {
    instance.paymentRepository = paymentRepository;
  }
}
