/*
 * Writes three members straight into the presenter's fields with no check: a GooutApi into api, a
 * RemoteApi into apiDescription, and the tracker into analytics. Each field must be visible from
 * this package for the assignments to compile.
 */
package app.account;

/**
 * Sets the injected members of CompleteRegistrationPresenter; the component calls one method per member.
 */
public final class CompleteRegistrationPresenterMembersInjector {
  private CompleteRegistrationPresenterMembersInjector() {
  }

  public static void injectBackendApi(app.account.CompleteRegistrationPresenter instance, api.GooutApi api) {
    instance.api = api;
  }

  public static void injectAccountService(app.account.CompleteRegistrationPresenter instance, api2.RemoteApi apiDescription) {
    instance.apiDescription = apiDescription;
  }

  public static void injectAnalytics(app.account.CompleteRegistrationPresenter instance, analytics.AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }
}
