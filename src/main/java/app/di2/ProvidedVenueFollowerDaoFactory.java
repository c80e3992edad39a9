package app.di2;

import app.storage.VenueFollowerDao;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies VenueFollowerDao from AppComponent, asking again on each get() with nothing kept here.
 */
public final class ProvidedVenueFollowerDaoFactory implements Provider<VenueFollowerDao> {
  private final AppComponent module;

  public ProvidedVenueFollowerDaoFactory(AppComponent module) {
    this.module = module;
  }

  @Override
  public VenueFollowerDao get() {
    return provideVenueFollowerDao(module);
  }

  /**
   * A null DAO throws NullPointerException instead of being returned.
   */
  public static VenueFollowerDao provideVenueFollowerDao(AppComponent instance) {
    return Preconditions.checkNotNull(
        instance.venueFollowerDao(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
