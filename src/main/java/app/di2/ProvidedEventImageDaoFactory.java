/*
 * Adapts DatabaseModule.getEventImageDao() to Provider. create() and the constructor do the same
 * thing and check nothing, so a null module fails only when get() calls the getter on it.
 */
package app.di2;

import app.storage.EventImageDao;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies EventImageDao from DatabaseModule, asking again on each get() with nothing kept here.
 */
public final class ProvidedEventImageDaoFactory implements Provider<EventImageDao> {
  private final DatabaseModule module;

  public ProvidedEventImageDaoFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public EventImageDao get() {
    return provideEventImageDao(module);
  }

  public static ProvidedEventImageDaoFactory create(DatabaseModule module) {
    return new ProvidedEventImageDaoFactory(module);
  }

  /**
   * The only place holding the null check; both get() and direct callers pass through it.
   */
  public static EventImageDao provideEventImageDao(DatabaseModule instance) {
    return Preconditions.checkNotNull(
        instance.getEventImageDao(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
