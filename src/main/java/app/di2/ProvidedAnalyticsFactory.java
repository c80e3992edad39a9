/*
 * Exposes the module's DaoManager through Provider. get() calls the static provide method on the
 * stored module, and its null check throws NullPointerException if getDaoManager() returns null.
 */
package app.di2;

import dagger.internal.Preconditions;
import com.hannesdorfmann.sqlbrite.dao.DaoManager;
import javax.inject.Provider;

/**
 * Supplies the DaoManager from DatabaseModule.daoManager(), asking again on each get() with nothing
 * kept here.
 */
public final class ProvidedAnalyticsFactory implements Provider<DaoManager> {
  private final DatabaseModule module;

  public ProvidedAnalyticsFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public DaoManager get() {
    return provideAnalytics(module);
  }

  /**
   * Static shortcut for the constructor. It does not check the module, so a null one fails only at
   * the first get().
   */
  public static ProvidedAnalyticsFactory create(DatabaseModule module) {
    return new ProvidedAnalyticsFactory(module);
  }

  public static DaoManager provideAnalytics(DatabaseModule instance) {
    return Preconditions.checkNotNull(
        instance.getDaoManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
