/*
 * Static setters, each writing one dependency field of a StartupBase instance. The private
 * constructor stops the class from being instantiated, and each method assigns whatever it is
 * given, null included.
 */
package auth;

/**
 * Sets the injected members of StartupBase; the component calls one method per member.
 */
public final class AuthPresenterMembersInjector {
  private AuthPresenterMembersInjector() {
  }

  public static void injectUserSession(app.startup.StartupBase instance, storage.UserStore userInteractor) {
    instance.userInteractor = userInteractor;
  }

  public static void injectEventBus(app.startup.StartupBase instance, storage.SettingsStore settings) {
    instance.settings = settings;
  }

  public static void injectApiService(app.startup.StartupBase instance, app.config.ApiService db) {
    instance.db = db;
  }
}
