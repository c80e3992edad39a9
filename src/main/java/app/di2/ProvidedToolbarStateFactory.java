/*
 * Wraps DatabaseModule.getToolbarState() as a Provider. get() calls the static method, whose null
 * check turns a null result into NullPointerException.
 */
package app.di2;

import app.storage.ToolbarState;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies ToolbarState from DatabaseModule, asking again on each get() with nothing kept here.
 */
public final class ProvidedToolbarStateFactory implements Provider<ToolbarState> {
  private final DatabaseModule module;

  public ProvidedToolbarStateFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public ToolbarState get() {
    return provideToolbarState(module);
  }

  /**
   * A null module argument fails on the getter call itself.
   */
  public static ToolbarState provideToolbarState(DatabaseModule instance) {
    return Preconditions.checkNotNull(
        instance.getToolbarState(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
