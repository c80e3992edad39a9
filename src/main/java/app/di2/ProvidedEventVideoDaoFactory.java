/*
 * Exposes DatabaseModule.getEventVideoDao() through Provider. Each get() reaches the module
 * through the static method and its null check.
 */
package app.di2;

import app.storage.EventVideoDao;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies EventVideoDao from DatabaseModule, asking again on each get() with nothing kept here.
 */
public final class ProvidedEventVideoDaoFactory implements Provider<EventVideoDao> {
  private final DatabaseModule module;

  public ProvidedEventVideoDaoFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public EventVideoDao get() {
    return provideEventVideoDao(module);
  }

  /**
   * A null module argument fails on the getter call, and a null DAO fails on the check.
   */
  public static EventVideoDao provideEventVideoDao(DatabaseModule instance) {
    return Preconditions.checkNotNull(
        instance.getEventVideoDao(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
