/*
 * Wraps DatabaseModule.getScheduleDao() in a Provider. get() calls the static method, whose null
 * check turns a null DAO into NullPointerException.
 */
package app.di2;

import app.storage.ScheduleDao;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies ScheduleDao from DatabaseModule, asking again on each get() with nothing kept here.
 */
public final class ProvidedScheduleDaoFactory implements Provider<ScheduleDao> {
  private final DatabaseModule module;

  public ProvidedScheduleDaoFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public ScheduleDao get() {
    return provideScheduleDao(module);
  }

  /**
   * There is no create() here, so this method and the constructor are the entry points.
   */
  public static ScheduleDao provideScheduleDao(DatabaseModule instance) {
    return Preconditions.checkNotNull(
        instance.getScheduleDao(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
