package app.di2;

import app.storage.EventVenueDao;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies EventVenueDao from AppComponent, asking again on each get() with nothing kept here.
 */
public final class ProvidedEventVenueDaoFactory implements Provider<EventVenueDao> {
  private final AppComponent module;

  public ProvidedEventVenueDaoFactory(AppComponent module) {
    this.module = module;
  }

  @Override
  public EventVenueDao get() {
    return provideEventVenueDao(module);
  }

  /**
   * A null DAO throws NullPointerException instead of being returned.
   */
  public static EventVenueDao provideEventVenueDao(AppComponent instance) {
    return Preconditions.checkNotNull(
        instance.eventVenueDao(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
