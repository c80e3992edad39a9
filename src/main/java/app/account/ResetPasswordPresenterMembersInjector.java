/*
 * Writes three members straight into ResetPasswordPresenter's fields: GooutApi to apiInteractor,
 * RemoteApi to apiDescription, and the tracker to analytics. Each setter is a plain assignment
 * with no check.
 */
package app.account;

/**
 * Sets the injected members of ResetPasswordPresenter; the component calls one method per member.
 */
public final class ResetPasswordPresenterMembersInjector {
  private ResetPasswordPresenterMembersInjector() {
  }

  public static void injectBackendApi(app.account.ResetPasswordPresenter instance, api.GooutApi apiInteractor) {
    instance.apiInteractor = apiInteractor;
  }

  public static void injectAccountService(app.account.ResetPasswordPresenter instance, api2.RemoteApi apiDescription) {
    instance.apiDescription = apiDescription;
  }

  public static void injectAnalytics(app.account.ResetPasswordPresenter instance, analytics.AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }
}
