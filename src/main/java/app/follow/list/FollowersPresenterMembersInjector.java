/*
 * Fills nine FollowersPresenter fields, each by one direct write: api, db, userInteractor,
 * analytics, facebookAuth, connectRepository, settings, repository and followRepository. The
 * fields must be non-private and non-final, and the methods can run in any order.
 */
package app.follow.list;

/**
 * Sets the injected members of FollowersPresenter; the component calls one method per member.
 */
public final class FollowersPresenterMembersInjector {
  private FollowersPresenterMembersInjector() {
  }

  public static void injectBackendApi(app.follow.list.FollowersPresenter instance, api.GooutApi api) {
    instance.api = api;
  }

  public static void injectApiService(app.follow.list.FollowersPresenter instance, app.config.ApiService db) {
    instance.db = db;
  }

  public static void injectUserSession(app.follow.list.FollowersPresenter instance, storage.UserStore userInteractor) {
    instance.userInteractor = userInteractor;
  }

  public static void injectAnalytics(app.follow.list.FollowersPresenter instance, analytics.AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }

  /**
   * injectSocialAuth stores the FacebookLoginHelper in facebookAuth.
   */
  public static void injectSocialAuth(app.follow.list.FollowersPresenter instance, app.ticket.FacebookLoginHelper facebookAuth) {
    instance.facebookAuth = facebookAuth;
  }

  /**
   * injectFacebookLogin stores the FacebookConnector in connectRepository.
   */
  public static void injectFacebookLogin(app.follow.list.FollowersPresenter instance, app.core.FacebookConnector connectRepository) {
    instance.connectRepository = connectRepository;
  }

  /**
   * injectEventBus carries a SettingsStore into the settings field.
   */
  public static void injectEventBus(app.follow.list.FollowersPresenter instance, storage.SettingsStore settings) {
    instance.settings = settings;
  }

  /**
   * injectLocationProvider carries the FollowersRepository into repository.
   */
  public static void injectLocationProvider(app.follow.list.FollowersPresenter instance, app.core.FollowersRepository repository) {
    instance.repository = repository;
  }

  public static void injectLikeService(app.follow.list.FollowersPresenter instance, app.core.LikeService followRepository) {
    instance.followRepository = followRepository;
  }
}
