package app.di2;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import net.zalrenia.core.domain.model.EventDaos;

/**
 * Supplies EventDaos from AppComponent, asking again on each get() with nothing kept here.
 */
public final class ProvidedEventDaosFactory implements Provider<EventDaos> {
  private final AppComponent module;

  public ProvidedEventDaosFactory(AppComponent module) {
    this.module = module;
  }

  @Override
  public EventDaos get() {
    return provideEventDaos(module);
  }

  /**
   * Same as the constructor; it only keeps the module.
   */
  public static ProvidedEventDaosFactory create(AppComponent module) {
    return new ProvidedEventDaosFactory(module);
  }

  /**
   * A null EventDaos throws NullPointerException.
   */
  public static EventDaos provideEventDaos(AppComponent instance) {
    return Preconditions.checkNotNull(
        instance.eventDaos(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
