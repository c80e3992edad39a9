/*
 * Passes a CookieStore into a PhotoViewer through its setter; the private constructor leaves only
 * the static method usable.
 */
package app.photo;

/**
 * Sets the injected members of PhotoViewer; the application component calls one method per member.
 */
public final class PhotoViewerInjector {
  private PhotoViewerInjector() {
  }

  public static void injectCookieStore(app.photo.PhotoViewer instance, app.ticket.CookieStore cookieStore) {
    instance.setCookieStore(cookieStore);
  }
}
