/*
 * Exposes DatabaseModule.eventDaos() as a Provider<EventDaos>. ProvidedSessionStoreFactory takes a
 * Provider of this type as its last dependency. get() forwards to the static method and its null
 * check.
 */
package app.di2;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import net.zalrenia.core.domain.model.EventDaos;

/**
 * Supplies EventDaos from DatabaseModule, asking again on each get() with nothing kept here.
 */
public final class ProvidedEventDaosFactory implements Provider<EventDaos> {
  private final DatabaseModule module;

  public ProvidedEventDaosFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public EventDaos get() {
    return provideEventDaos(module);
  }

  public static ProvidedEventDaosFactory create(DatabaseModule module) {
    return new ProvidedEventDaosFactory(module);
  }

  /**
   * Throws NullPointerException with the fixed message when eventDaos() yields null.
   */
  public static EventDaos provideEventDaos(DatabaseModule instance) {
    return Preconditions.checkNotNull(
        instance.eventDaos(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
