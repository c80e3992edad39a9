package app.di2;

import app.storage.ScheduleDao;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies ScheduleDao from AppComponent, asking again on each get() with nothing kept here.
 */
public final class ProvidedScheduleDaoFactory implements Provider<ScheduleDao> {
  private final AppComponent module;

  public ProvidedScheduleDaoFactory(AppComponent module) {
    this.module = module;
  }

  @Override
  public ScheduleDao get() {
    return provideScheduleDao(module);
  }

  /**
   * A null DAO throws NullPointerException.
   */
  public static ScheduleDao provideScheduleDao(AppComponent instance) {
    return Preconditions.checkNotNull(
        instance.scheduleDao(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
