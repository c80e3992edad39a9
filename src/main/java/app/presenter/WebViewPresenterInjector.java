/*
 * Passes a CookieStore and a UserStore into a WebViewPresenter through two setters, one per static
 * method, so the component injects the two members with separate calls.
 */
package app.presenter;

/**
 * Sets the injected members of WebViewPresenter; the application component calls one method per member.
 */
public final class WebViewPresenterInjector {
  private WebViewPresenterInjector() {
  }

  public static void injectCookieJar(app.presenter.WebViewPresenter instance, app.ticket.CookieStore cookieJar) {
    instance.setCookieJar(cookieJar);
  }

  public static void injectWebSession(app.presenter.WebViewPresenter instance, storage.UserStore webSession) {
    instance.setWebSession(webSession);
  }
}
