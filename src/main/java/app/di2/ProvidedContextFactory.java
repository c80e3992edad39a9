/*
 * Hands out the module's Context through Provider. get() calls the static method, which rejects a
 * null Context with NullPointerException.
 */
package app.di2;

import android.content.Context;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the Android Context from DatabaseModule; the other factories here take it through a
 * Provider<Context>.
 */
public final class ProvidedContextFactory implements Provider<Context> {
  private final DatabaseModule module;

  public ProvidedContextFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static ProvidedContextFactory create(DatabaseModule module) {
    return new ProvidedContextFactory(module);
  }

  /**
   * Reads context() once per call. Nothing is cached, so repeated calls return whatever the module
   * returns each time.
   */
  public static Context provideContext(DatabaseModule instance) {
    return Preconditions.checkNotNull(
        instance.context(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
