/*
 * Adapts DatabaseModule.getVenueFollowerDao() to Provider. get() forwards to the static method,
 * which throws NullPointerException with the fixed message when the module returns null.
 */
package app.di2;

import app.storage.VenueFollowerDao;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies VenueFollowerDao from DatabaseModule, asking again on each get() with nothing kept here.
 */
public final class ProvidedVenueFollowerDaoFactory implements Provider<VenueFollowerDao> {
  private final DatabaseModule module;

  public ProvidedVenueFollowerDaoFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public VenueFollowerDao get() {
    return provideVenueFollowerDao(module);
  }

  /**
   * Callable directly with a module, without a factory.
   */
  public static VenueFollowerDao provideVenueFollowerDao(DatabaseModule instance) {
    return Preconditions.checkNotNull(
        instance.getVenueFollowerDao(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
