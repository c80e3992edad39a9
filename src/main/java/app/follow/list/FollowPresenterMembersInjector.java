/*
 * Fills six FollowPresenter fields. Two API types arrive separately: api.GooutApi goes into
 * apiInteractor and api2.RemoteApi goes into api. Each method writes one field directly, in any
 * order.
 */
package app.follow.list;

/**
 * Sets the injected members of FollowPresenter; the component calls one method per member.
 */
public final class FollowPresenterMembersInjector {
  private FollowPresenterMembersInjector() {
  }

  public static void injectApiService(app.follow.list.FollowPresenter instance, app.config.ApiService db) {
    instance.db = db;
  }

  /**
   * injectBackendApi writes the GooutApi into apiInteractor.
   */
  public static void injectBackendApi(app.follow.list.FollowPresenter instance, api.GooutApi apiInteractor) {
    instance.apiInteractor = apiInteractor;
  }

  /**
   * injectAccountService carries the api2.RemoteApi into the field api.
   */
  public static void injectAccountService(app.follow.list.FollowPresenter instance, api2.RemoteApi api) {
    instance.api = api;
  }

  public static void injectUserSession(app.follow.list.FollowPresenter instance, storage.UserStore userInteractor) {
    instance.userInteractor = userInteractor;
  }

  public static void injectAnalytics(app.follow.list.FollowPresenter instance, analytics.AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }

  /**
   * The LikeService goes into followRepository.
   */
  public static void injectLikeService(app.follow.list.FollowPresenter instance, app.core.LikeService followRepository) {
    instance.followRepository = followRepository;
  }
}
