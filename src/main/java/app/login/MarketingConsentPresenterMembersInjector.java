/*
 * Static setters that write MarketingConsentPresenter's userInteractor, db and api fields
 * directly, so those fields must stay non-private within app.login. Nothing is checked, so a null
 * argument is stored as is.
 */
package app.login;

/**
 * Sets the injected members of MarketingConsentPresenter; the component calls one method per member.
 */
public final class MarketingConsentPresenterMembersInjector {
  private MarketingConsentPresenterMembersInjector() {
  }

  public static void injectUserSession(app.login.MarketingConsentPresenter instance, storage.UserStore userInteractor) {
    instance.userInteractor = userInteractor;
  }

  public static void injectApiService(app.login.MarketingConsentPresenter instance, app.config.ApiService db) {
    instance.db = db;
  }

  public static void injectBackendApi(app.login.MarketingConsentPresenter instance, api.GooutApi api) {
    instance.api = api;
  }
}
