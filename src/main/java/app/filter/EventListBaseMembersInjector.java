/*
 * Fills five EventListBasePresenter fields: settings, repository, facebookAuth, connectRepository
 * and followRepository. Each method is one direct field write.
 */
package app.filter;

/**
 * Sets the injected members of EventListBasePresenter; the component calls one method per member.
 */
public final class EventListBaseMembersInjector {
  private EventListBaseMembersInjector() {
  }

  public static void injectSettings(app.filter.EventListBasePresenter instance, storage.SettingsStore settings) {
    instance.settings = settings;
  }

  public static void injectRepository(app.filter.EventListBasePresenter instance, app.core.EventRepository repository) {
    instance.repository = repository;
  }

  /**
   * Stores a FacebookLoginHelper; the FacebookConnector goes into a separate field through
   * injectConnectRepository.
   */
  public static void injectFacebookAuth(app.filter.EventListBasePresenter instance, app.ticket.FacebookLoginHelper facebookAuth) {
    instance.facebookAuth = facebookAuth;
  }

  public static void injectConnectRepository(app.filter.EventListBasePresenter instance, app.core.FacebookConnector connectRepository) {
    instance.connectRepository = connectRepository;
  }

  /**
   * injectPage takes the LikeService and writes it to followRepository.
   */
  public static void injectPage(app.filter.EventListBasePresenter instance, app.core.LikeService followRepository) {
    instance.followRepository = followRepository;
  }
}
