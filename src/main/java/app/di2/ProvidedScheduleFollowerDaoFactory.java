/*
 * Exposes DatabaseModule.getScheduleFollowerDao() as a Provider. get() forwards to the static
 * method, and a null DAO from the module ends in NullPointerException with the fixed message.
 */
package app.di2;

import app.storage.ScheduleFollowerDao;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies ScheduleFollowerDao from DatabaseModule, asking again on each get() with nothing kept
 * here.
 */
public final class ProvidedScheduleFollowerDaoFactory implements Provider<ScheduleFollowerDao> {
  private final DatabaseModule module;

  public ProvidedScheduleFollowerDaoFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public ScheduleFollowerDao get() {
    return provideScheduleFollowerDao(module);
  }

  /**
   * Gives the same result and null check as get() without needing a factory.
   */
  public static ScheduleFollowerDao provideScheduleFollowerDao(DatabaseModule instance) {
    return Preconditions.checkNotNull(
        instance.getScheduleFollowerDao(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
