/*
 * Static setters that write three fields of FacebookLoginPresenter: repository gets a
 * FacebookConnector, facebookAuth a FacebookLoginHelper, and userInteractor a UserStore. Each one
 * overwrites its field, so calling a setter twice keeps the last value.
 */
package app.login;

/**
 * Sets the injected members of FacebookLoginPresenter; the component calls one method per member.
 */
public final class FacebookLoginPresenterMembersInjector {
  private FacebookLoginPresenterMembersInjector() {
  }

  public static void injectFacebookLogin(app.login.FacebookLoginPresenter instance, app.core.FacebookConnector repository) {
    instance.repository = repository;
  }

  public static void injectSocialAuth(app.login.FacebookLoginPresenter instance, app.ticket.FacebookLoginHelper facebookAuth) {
    instance.facebookAuth = facebookAuth;
  }

  public static void injectUserSession(app.login.FacebookLoginPresenter instance, storage.UserStore userInteractor) {
    instance.userInteractor = userInteractor;
  }
}
