/*
 * Adapts DatabaseModule.getSchedulePositionDao() to Provider. The constructor stores the module
 * without checking it, so a null module surfaces as NullPointerException on the first get().
 */
package app.di2;

import app.storage.SchedulePositionDao;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies SchedulePositionDao from DatabaseModule, asking again on each get() with nothing kept
 * here.
 */
public final class ProvidedSchedulePositionDaoFactory implements Provider<SchedulePositionDao> {
  private final DatabaseModule module;

  public ProvidedSchedulePositionDaoFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public SchedulePositionDao get() {
    return provideSchedulePositionDao(module);
  }

  /**
   * Rejects a null DAO from the module with NullPointerException.
   */
  public static SchedulePositionDao provideSchedulePositionDao(DatabaseModule instance) {
    return Preconditions.checkNotNull(
        instance.getSchedulePositionDao(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
