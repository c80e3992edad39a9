/*
 * Wraps DatabaseModule.getCoreApp() as a Provider<CoreApp>. create() and the constructor only
 * store the module, and the getter runs on get() through the static method. That method's null
 * check throws NullPointerException.
 */
package app.di2;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import net.zalrenia.core.CoreApp;

/**
 * Supplies CoreApp from DatabaseModule.coreApp(), asking again on each get() with nothing kept here.
 */
public final class ProvidedCoreAppFactory implements Provider<CoreApp> {
  private final DatabaseModule module;

  public ProvidedCoreAppFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public CoreApp get() {
    return provideCoreApp(module);
  }

  public static ProvidedCoreAppFactory create(DatabaseModule module) {
    return new ProvidedCoreAppFactory(module);
  }

  /**
   * Usable directly with a module instance, and applies the same null check as get().
   */
  public static CoreApp provideCoreApp(DatabaseModule instance) {
    return Preconditions.checkNotNull(
        instance.getCoreApp(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
