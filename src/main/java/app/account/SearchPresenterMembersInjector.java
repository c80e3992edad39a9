/*
 * Its only setter stores the analytics tracker into SearchPresenter's analytics field as a plain
 * assignment.
 */
package app.account;

/**
 * Sets the injected members of SearchPresenter; the component calls one method per member.
 */
public final class SearchPresenterMembersInjector {
  private SearchPresenterMembersInjector() {
  }

  public static void injectAnalytics(app.account.SearchPresenter instance, analytics.AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }
}
