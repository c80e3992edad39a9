package app.di2;

import app.storage.ToolbarState;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies ToolbarState from AppComponent, asking again on each get() with nothing kept here.
 */
public final class ProvidedToolbarStateFactory implements Provider<ToolbarState> {
  private final AppComponent module;

  public ProvidedToolbarStateFactory(AppComponent module) {
    this.module = module;
  }

  @Override
  public ToolbarState get() {
    return provideToolbarState(module);
  }

  /**
   * A null from toolbarState() throws NullPointerException.
   */
  public static ToolbarState provideToolbarState(AppComponent instance) {
    return Preconditions.checkNotNull(
        instance.toolbarState(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
