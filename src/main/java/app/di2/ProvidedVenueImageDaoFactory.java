/*
 * Wraps DatabaseModule.getVenueImageDao() as a Provider. create() and the constructor store the
 * module without checking it, so a null module fails on the first get() when the getter is called.
 */
package app.di2;

import app.storage.VenueImageDao;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies VenueImageDao from DatabaseModule, asking again on each get() with nothing kept here.
 */
public final class ProvidedVenueImageDaoFactory implements Provider<VenueImageDao> {
  private final DatabaseModule module;

  public ProvidedVenueImageDaoFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public VenueImageDao get() {
    return provideVenueImageDao(module);
  }

  public static ProvidedVenueImageDaoFactory create(DatabaseModule module) {
    return new ProvidedVenueImageDaoFactory(module);
  }

  /**
   * Throws NullPointerException with the fixed message on a null DAO.
   */
  public static VenueImageDao provideVenueImageDao(DatabaseModule instance) {
    return Preconditions.checkNotNull(
        instance.getVenueImageDao(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
