package app.di2;

import android.content.Context;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the Android Context from AppComponent; the other factories here take it through a
 * Provider<Context>.
 */
public final class ProvidedContextFactory implements Provider<Context> {
  private final AppComponent module;

  public ProvidedContextFactory(AppComponent module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  /**
   * Same as the constructor; it only keeps the module.
   */
  public static ProvidedContextFactory create(AppComponent module) {
    return new ProvidedContextFactory(module);
  }

  /**
   * A null Context throws NullPointerException.
   */
  public static Context provideContext(AppComponent instance) {
    return Preconditions.checkNotNull(
        instance.context(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
