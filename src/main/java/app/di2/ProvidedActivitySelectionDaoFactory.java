/*
 * Adapts DatabaseModule.getActivitySelectionDao() to Provider. get() delegates to the static
 * provide method, and a null DAO from the module becomes a NullPointerException instead of
 * reaching callers.
 */
package app.di2;

import app.storage.ActivitySelectionDao;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies ActivitySelectionDao from DatabaseModule, asking again on each get() with nothing kept
 * here.
 */
public final class ProvidedActivitySelectionDaoFactory implements Provider<ActivitySelectionDao> {
  private final DatabaseModule module;

  public ProvidedActivitySelectionDaoFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public ActivitySelectionDao get() {
    return provideActivitySelectionDao(module);
  }

  /**
   * Callable without a factory instance. A null module argument fails on the getter call itself.
   */
  public static ActivitySelectionDao provideActivitySelectionDao(DatabaseModule instance) {
    return Preconditions.checkNotNull(
        instance.getActivitySelectionDao(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
