/*
 * One static setter that writes a UserStore into CurrentUserPresenter's user field. It keeps no
 * state, and the private constructor blocks instantiation.
 */
package app.login;

/**
 * Sets the injected members of CurrentUserPresenter; the component calls one method per member.
 */
public final class CurrentUserPresenterMembersInjector {
  private CurrentUserPresenterMembersInjector() {
  }

  public static void injectUserSession(app.login.CurrentUserPresenter instance, storage.UserStore user) {
    instance.user = user;
  }
}
