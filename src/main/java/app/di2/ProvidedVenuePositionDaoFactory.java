/*
 * Exposes DatabaseModule.getVenuePositionDao() through Provider. get() calls the static method,
 * and its null check turns a null DAO into NullPointerException.
 */
package app.di2;

import app.storage.VenuePositionDao;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies VenuePositionDao from DatabaseModule, asking again on each get() with nothing kept here.
 */
public final class ProvidedVenuePositionDaoFactory implements Provider<VenuePositionDao> {
  private final DatabaseModule module;

  public ProvidedVenuePositionDaoFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public VenuePositionDao get() {
    return provideVenuePositionDao(module);
  }

  /**
   * Gives the same result and check as get() without a factory.
   */
  public static VenuePositionDao provideVenuePositionDao(DatabaseModule instance) {
    return Preconditions.checkNotNull(
        instance.getVenuePositionDao(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
