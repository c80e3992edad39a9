/*
 * Hands each dependency of an ActivityFeedRepository to that repository's own setter, one static
 * method per member. No method reads or depends on another, so the component may call them in any
 * order after building the repository. Each method only forwards its argument, so a null passed in
 * reaches the setter unchanged.
 */
package app.core;

/**
 * Sets the injected members of ActivityFeedRepository; the application component calls one method per member.
 */
public final class ActivityFeedRepositoryInjector {
  /**
   * The class holds only static methods, so the private constructor keeps it from being
   * instantiated.
   */
  private ActivityFeedRepositoryInjector() {
  }

  public static void injectConnectRepository(app.core.ActivityFeedRepository instance, app.core.FacebookConnector connectRepository) {
    instance.setConnectRepository(connectRepository);
  }

  public static void injectUser(app.core.ActivityFeedRepository instance, storage.UserStore user) {
    instance.setUser(user);
  }

  public static void injectDb(app.core.ActivityFeedRepository instance, app.config.ApiService db) {
    instance.setDb(db);
  }

  public static void injectAnalytics(app.core.ActivityFeedRepository instance, analytics.AnalyticsTracker analytics) {
    instance.setAnalytics(analytics);
  }

  public static void injectPreferences(app.core.ActivityFeedRepository instance, storage.SettingsStore preferences) {
    instance.setPreferences(preferences);
  }

  /**
   * The member named feedDao takes an AnimState, the same type that ProvidedAnimStateFactory
   * supplies.
   */
  public static void injectFeedDao(app.core.ActivityFeedRepository instance, app.storage.AnimState feedDao) {
    instance.setFeedDao(feedDao);
  }

  public static void injectFollowerDao(app.core.ActivityFeedRepository instance, app.storage.FollowerTable followerDao) {
    instance.setFollowerDao(followerDao);
  }

  public static void injectLikeDao(app.core.ActivityFeedRepository instance, app.storage.LikeDao likeDao) {
    instance.setLikeDao(likeDao);
  }
}
