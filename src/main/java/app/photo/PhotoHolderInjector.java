/*
 * setCookieStore is the setter Kotlin generates for PhotoHolder's public lateinit var, so this
 * write goes through that property.
 */
package app.photo;

/**
 * Sets the injected members of PhotoHolder; the application component calls one method per member.
 */
public final class PhotoHolderInjector {
  private PhotoHolderInjector() {
  }

  public static void injectCookieStore(app.photo.PhotoHolder instance, app.ticket.CookieStore cookieStore) {
    instance.setCookieStore(cookieStore);
  }
}
