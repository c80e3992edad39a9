/*
 * These are stateless static setters, each writing one dependency straight into a field of
 * app.bind.FeedPresenter, so the calls may come in any order. Four of the five arrive as
 * dagger.Lazy, which creates the service only on the presenter's first get() and returns that same
 * instance afterwards; the UserStore is assigned directly.
 */
package feed.actions;

/**
 * Sets the injected members of FeedPresenter; the component calls one method per member.
 */
public final class FeedActionsPresenterMembersInjector {
  private FeedActionsPresenterMembersInjector() {
  }

  public static void injectLikeService(app.bind.FeedPresenter instance, dagger.Lazy<app.core.LikeService> followRepository) {
    instance.followRepository = followRepository;
  }

  public static void injectActivityFeedRepository(app.bind.FeedPresenter instance, dagger.Lazy<app.core.ActivityFeedRepository> repository) {
    instance.repository = repository;
  }

  public static void injectBackendApi(app.bind.FeedPresenter instance, dagger.Lazy<api.GooutApi> api) {
    instance.api = api;
  }

  public static void injectApiService(app.bind.FeedPresenter instance, dagger.Lazy<app.config.ApiService> db) {
    instance.db = db;
  }

  public static void injectUserSession(app.bind.FeedPresenter instance, storage.UserStore userInteractor) {
    instance.userInteractor = userInteractor;
  }
}
