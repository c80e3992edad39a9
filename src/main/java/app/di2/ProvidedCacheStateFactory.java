package app.di2;

import app.storage.CacheState;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies CacheState by asking DatabaseModule on every get(); this class keeps no instance of its
 * own.
 */
public final class ProvidedCacheStateFactory implements Provider<CacheState> {
  private final DatabaseModule module;

  public ProvidedCacheStateFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public CacheState get() {
    return provideCacheState(module);
  }

  /**
   * A null from cacheState() throws NullPointerException rather than reaching the caller.
   */
  public static CacheState provideCacheState(DatabaseModule instance) {
    return Preconditions.checkNotNull(
        instance.getCacheState(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
