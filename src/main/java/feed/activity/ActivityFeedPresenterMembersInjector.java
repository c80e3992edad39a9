/*
 * These are stateless static setters, each assigning one dependency to a field of
 * ActivityFeedPresenter; no call reads another field, so the order is free. Unlike the
 * FeedPresenter injector, nothing here is wrapped in dagger.Lazy, so every service must already
 * exist when injection runs. Go by each body for the target field: injectEventBus fills settings
 * with a SettingsStore, injectImageLoader fills feedRepository, and injectPreferences fills
 * context.
 */
package feed.activity;

/**
 * Sets the injected members of ActivityFeedPresenter; the component calls one method per member.
 */
public final class ActivityFeedPresenterMembersInjector {
  private ActivityFeedPresenterMembersInjector() {
  }

  public static void injectActivityFeedRepository(feed.activity.ActivityFeedPresenter instance, app.core.ActivityFeedRepository repository) {
    instance.repository = repository;
  }

  public static void injectLikeService(feed.activity.ActivityFeedPresenter instance, app.core.LikeService followRepository) {
    instance.followRepository = followRepository;
  }

  public static void injectUserSession(feed.activity.ActivityFeedPresenter instance, storage.UserStore user) {
    instance.user = user;
  }

  public static void injectImageLoader(feed.activity.ActivityFeedPresenter instance, app.core.LikeRepository feedRepository) {
    instance.feedRepository = feedRepository;
  }

  public static void injectAnalytics(feed.activity.ActivityFeedPresenter instance, analytics.AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }

  public static void injectEventBus(feed.activity.ActivityFeedPresenter instance, storage.SettingsStore settings) {
    instance.settings = settings;
  }

  public static void injectPreferences(feed.activity.ActivityFeedPresenter instance, android.content.Context context) {
    instance.context = context;
  }
}
