/*
 * Assigns UserListPresenter's lateinit fields directly, which compiles because a public lateinit
 * property exposes a public backing field; the FiltrationCategoryRepository goes into
 * userRepository.
 */
package app.account;

/**
 * Sets the injected members of UserListPresenter; the component calls one method per member.
 */
public final class UserListPresenterMembersInjector {
  private UserListPresenterMembersInjector() {
  }

  public static void injectAnalytics(app.account.UserListPresenter instance, analytics.AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }

  public static void injectUserRepository(app.account.UserListPresenter instance, app.core.FiltrationCategoryRepository userRepository) {
    instance.userRepository = userRepository;
  }
}
