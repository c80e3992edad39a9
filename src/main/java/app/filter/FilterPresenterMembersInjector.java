/*
 * Fills five FilterPresenter fields: context, settings, user, tracker and repository. Each method
 * writes one field directly.
 */
package app.filter;

/**
 * Sets the injected members of FilterPresenter; the component calls one method per member.
 */
public final class FilterPresenterMembersInjector {
  private FilterPresenterMembersInjector() {
  }

  public static void injectContext(app.filter.FilterPresenter instance, android.content.Context context) {
    instance.context = context;
  }

  public static void injectSettings(app.filter.FilterPresenter instance, storage.SettingsStore settings) {
    instance.settings = settings;
  }

  public static void injectUser(app.filter.FilterPresenter instance, storage.UserStore user) {
    instance.user = user;
  }

  /**
   * The tracker field holds an ApiService.
   */
  public static void injectTracker(app.filter.FilterPresenter instance, app.config.ApiService tracker) {
    instance.tracker = tracker;
  }

  /**
   * The repository here is a FiltrationCategoryRepository, not the EventRepository other
   * presenters take.
   */
  public static void injectRepository(app.filter.FilterPresenter instance, app.core.FiltrationCategoryRepository repository) {
    instance.repository = repository;
  }
}
