/*
 * Adapts DatabaseModule.getEventVenueDao() to Provider. get() calls the static method, which
 * throws NullPointerException with the fixed message if the module returns null.
 */
package app.di2;

import app.storage.EventVenueDao;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies EventVenueDao from DatabaseModule, asking again on each get() with nothing kept here.
 */
public final class ProvidedEventVenueDaoFactory implements Provider<EventVenueDao> {
  private final DatabaseModule module;

  public ProvidedEventVenueDaoFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public EventVenueDao get() {
    return provideEventVenueDao(module);
  }

  /**
   * Can be called without building a factory.
   */
  public static EventVenueDao provideEventVenueDao(DatabaseModule instance) {
    return Preconditions.checkNotNull(
        instance.getEventVenueDao(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
