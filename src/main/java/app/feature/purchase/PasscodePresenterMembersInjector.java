/*
 * Writes the SaleCheckout into the repository field of PasscodePresenter, the one member set here.
 */
package app.feature.purchase;

/**
 * Sets the injected members of PasscodePresenter; the component calls one method per member.
 */
public final class PasscodePresenterMembersInjector {
  private PasscodePresenterMembersInjector() {
  }

  public static void injectPurchaseRepository(app.feature.purchase.PasscodePresenter instance, app.core.SaleCheckout repository) {
    // A plain field write, so the field must be non-private and non-final.
    instance.repository = repository;
  }
}
