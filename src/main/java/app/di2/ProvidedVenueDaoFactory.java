package app.di2;

import app.storage.VenueDao;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies VenueDao from DatabaseModule, asking again on each get() with nothing kept here.
 */
public final class ProvidedVenueDaoFactory implements Provider<VenueDao> {
  private final DatabaseModule module;

  public ProvidedVenueDaoFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public VenueDao get() {
    return provideVenueDao(module);
  }

  /**
   * A null DAO throws NullPointerException.
   */
  public static VenueDao provideVenueDao(DatabaseModule instance) {
    return Preconditions.checkNotNull(
        instance.getVenueDao(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
