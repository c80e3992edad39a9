/*
 * Passes a dagger.Lazy of UserStore to RatingDialogHelper's setter, so the UserStore is obtained
 * on the helper's first get rather than at injection.
 */
package app.ticket;

/**
 * Sets the injected members of RatingDialogHelper; the application component calls one method per member.
 */
public final class RatingDialogHelperInjector {
  private RatingDialogHelperInjector() {
  }

  public static void injectUserInteractor(app.ticket.RatingDialogHelper instance, dagger.Lazy<storage.UserStore> userInteractor) {
    instance.setUserInteractor(userInteractor);
  }
}
