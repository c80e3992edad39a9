package app.di2;

import app.storage.EventVideoDao;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies EventVideoDao from AppComponent, asking again on each get() with nothing kept here.
 */
public final class ProvidedEventVideoDaoFactory implements Provider<EventVideoDao> {
  private final AppComponent module;

  public ProvidedEventVideoDaoFactory(AppComponent module) {
    this.module = module;
  }

  @Override
  public EventVideoDao get() {
    return provideEventVideoDao(module);
  }

  /**
   * A null DAO throws NullPointerException instead of being returned.
   */
  public static EventVideoDao provideEventVideoDao(AppComponent instance) {
    return Preconditions.checkNotNull(
        instance.eventVideoDao(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
