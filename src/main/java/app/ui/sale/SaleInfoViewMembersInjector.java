/*
 * Writes a CookieStore straight into the cookieJar field of a login2.WebLoginFragment through its
 * one static method.
 */
package app.ui.sale;

/**
 * Sets the injected members of WebLoginFragment; the component calls one method per member.
 */
public final class SaleInfoViewMembersInjector {
  private SaleInfoViewMembersInjector() {
  }

  public static void injectSaleRepository(login2.WebLoginFragment instance, app.ticket.CookieStore cookieJar) {
    instance.cookieJar = cookieJar;
  }
}
