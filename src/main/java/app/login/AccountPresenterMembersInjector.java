/*
 * Static setters that write a GooutApi and an AnalyticsTracker directly into
 * NotificationSettingsPresenter's api and analytics fields. Those fields must stay visible within
 * app.login for these writes to compile.
 */
package app.login;

/**
 * Sets the injected members of NotificationSettingsPresenter; the component calls one method per member.
 */
public final class AccountPresenterMembersInjector {
  private AccountPresenterMembersInjector() {
  }

  public static void injectBackendApi(app.login.NotificationSettingsPresenter instance, api.GooutApi api) {
    instance.api = api;
  }

  public static void injectAnalytics(app.login.NotificationSettingsPresenter instance, analytics.AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }
}
