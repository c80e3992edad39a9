/*
 * Writes five members straight into FeedPresenter's fields: UserStore to user,
 * ActivityFeedRepository to repository, FollowersRepository to followersRepository, LikeService to
 * followRepository, and the tracker to analytics. Setter names and field names differ, so when
 * changing a field, follow the body, not the method name.
 */
package app.account;

/**
 * Sets the injected members of FeedPresenter; the component calls one method per member.
 */
public final class FeedPresenterMembersInjector {
  private FeedPresenterMembersInjector() {
  }

  public static void injectUserSession(app.account.FeedPresenter instance, storage.UserStore user) {
    instance.user = user;
  }

  public static void injectActivityFeedRepository(app.account.FeedPresenter instance, app.core.ActivityFeedRepository repository) {
    instance.repository = repository;
  }

  public static void injectFollowersRepository(app.account.FeedPresenter instance, app.core.FollowersRepository followersRepository) {
    instance.followersRepository = followersRepository;
  }

  public static void injectLikeService(app.account.FeedPresenter instance, app.core.LikeService followRepository) {
    instance.followRepository = followRepository;
  }

  public static void injectAnalytics(app.account.FeedPresenter instance, analytics.AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }
}
