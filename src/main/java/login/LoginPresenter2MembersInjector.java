/*
 * Each static method writes one argument straight into a field of LoginPresenter2 with no null
 * check. The calls are therefore independent, and their order does not matter.
 */
package login;

/**
 * Sets the injected members of LoginPresenter2; the component calls one method per member.
 */
public final class LoginPresenter2MembersInjector {
  private LoginPresenter2MembersInjector() {
  }

  public static void injectBackendApi(login.LoginPresenter2 instance, api.GooutApi api) {
    instance.api = api;
  }

  public static void injectAnalytics(login.LoginPresenter2 instance, analytics.AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }

  /**
   * Stores the given Context in the presenter's context field.
   */
  public static void injectPreferences(login.LoginPresenter2 instance, android.content.Context context) {
    instance.context = context;
  }

  /**
   * Stores the CategoryDataLoader in the preloadJsonHelper field.
   */
  public static void injectRegistrationService(login.LoginPresenter2 instance, app.ticket.CategoryDataLoader preloadJsonHelper) {
    instance.preloadJsonHelper = preloadJsonHelper;
  }

  public static void injectSocialAuth(login.LoginPresenter2 instance, app.ticket.FacebookLoginHelper facebookAuth) {
    instance.facebookAuth = facebookAuth;
  }

  /**
   * Stores the CitiesRepository in the cityRepository field.
   */
  public static void injectOnboardingState(login.LoginPresenter2 instance, app.core.CitiesRepository cityRepository) {
    instance.cityRepository = cityRepository;
  }
}
