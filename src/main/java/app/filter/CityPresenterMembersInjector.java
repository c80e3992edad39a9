/*
 * Sets the repository field of CityPresenter to the injected EventRepository.
 */
package app.filter;

/**
 * Sets the injected members of CityPresenter; the component calls one method per member.
 */
public final class CityPresenterMembersInjector {
  private CityPresenterMembersInjector() {
  }

  public static void injectRepository(app.filter.CityPresenter instance, app.core.EventRepository repository) {
    // A direct field write, so the field cannot be private or final.
    instance.repository = repository;
  }
}
