/*
 * Turns DatabaseModule.getEventCategoryDao() into a Provider. There is no create() here, so
 * callers use the constructor, or the static method for the same result without a factory.
 */
package app.di2;

import app.storage.EventCategoryDao;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies EventCategoryDao from DatabaseModule, asking again on each get() with nothing kept here.
 */
public final class ProvidedEventCategoryDaoFactory implements Provider<EventCategoryDao> {
  private final DatabaseModule module;

  public ProvidedEventCategoryDaoFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public EventCategoryDao get() {
    return provideEventCategoryDao(module);
  }

  /**
   * Rejects a null DAO with NullPointerException instead of returning it.
   */
  public static EventCategoryDao provideEventCategoryDao(DatabaseModule instance) {
    return Preconditions.checkNotNull(
        instance.getEventCategoryDao(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
