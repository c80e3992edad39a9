/*
 * Writes the tracker straight into AnalyticsPresenter's analytics field, which is accessed from
 * package login and so cannot be private.
 */
package login;

/**
 * Sets the injected members of AnalyticsPresenter; the component calls one method per member.
 */
public final class AnalyticsPresenterMembersInjector {
  private AnalyticsPresenterMembersInjector() {
  }

  public static void injectAnalytics(login.AnalyticsPresenter instance, analytics.AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }
}
