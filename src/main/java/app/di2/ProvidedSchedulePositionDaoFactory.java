package app.di2;

import app.storage.SchedulePositionDao;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies SchedulePositionDao from AppComponent, asking again on each get() with nothing kept
 * here.
 */
public final class ProvidedSchedulePositionDaoFactory implements Provider<SchedulePositionDao> {
  private final AppComponent module;

  public ProvidedSchedulePositionDaoFactory(AppComponent module) {
    this.module = module;
  }

  @Override
  public SchedulePositionDao get() {
    return provideSchedulePositionDao(module);
  }

  /**
   * A null DAO throws NullPointerException instead of being returned.
   */
  public static SchedulePositionDao provideSchedulePositionDao(AppComponent instance) {
    return Preconditions.checkNotNull(
        instance.schedulePositionDao(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
