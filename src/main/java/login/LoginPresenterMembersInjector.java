/*
 * Assigns LoginPresenter's api, apiDescription and analytics fields directly, with no null check.
 * Each call sets one field, so their order does not matter. The class has only static methods and
 * a private constructor.
 */
package login;

/**
 * Sets the injected members of LoginPresenter; the component calls one method per member.
 */
public final class LoginPresenterMembersInjector {
  private LoginPresenterMembersInjector() {
  }

  public static void injectBackendApi(login.LoginPresenter instance, api.GooutApi api) {
    instance.api = api;
  }

  public static void injectAccountService(login.LoginPresenter instance, api2.RemoteApi apiDescription) {
    instance.apiDescription = apiDescription;
  }

  public static void injectAnalytics(login.LoginPresenter instance, analytics.AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }
}
