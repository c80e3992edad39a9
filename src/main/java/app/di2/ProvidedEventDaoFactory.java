package app.di2;

import app.storage.EventDao;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies EventDao from DatabaseModule, asking again on each get() with nothing kept here.
 */
public final class ProvidedEventDaoFactory implements Provider<EventDao> {
  private final DatabaseModule module;

  public ProvidedEventDaoFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public EventDao get() {
    return provideEventDao(module);
  }

  /**
   * A null DAO throws NullPointerException.
   */
  public static EventDao provideEventDao(DatabaseModule instance) {
    return Preconditions.checkNotNull(
        instance.getEventDao(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
