/*
 * Hands out whatever DatabaseModule.getAnimState returns, calling it again on each get() without
 * caching.
 */
package app.di2;

import app.storage.AnimState;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the AnimState that DatabaseModule holds (one instance, also registered with its DaoManager).
 */
public final class ProvidedAnimStateFactory implements Provider<AnimState> {
  private final DatabaseModule module;

  public ProvidedAnimStateFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public AnimState get() {
    return provideAnimState(module);
  }

  /**
   * A null from getAnimState raises NullPointerException with the message below instead of passing
   * null on.
   */
  public static AnimState provideAnimState(DatabaseModule instance) {
    return Preconditions.checkNotNull(
        instance.getAnimState(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
