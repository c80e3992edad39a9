package app.di2;

import dagger.internal.Preconditions;
import com.hannesdorfmann.sqlbrite.dao.DaoManager;
import javax.inject.Provider;

/**
 * Supplies the DaoManager from AppComponent.daoManager(), asking again on each get() with nothing
 * kept here.
 */
public final class ProvidedAnalyticsFactory implements Provider<DaoManager> {
  private final AppComponent module;

  public ProvidedAnalyticsFactory(AppComponent module) {
    this.module = module;
  }

  @Override
  public DaoManager get() {
    return provideAnalytics(module);
  }

  /**
   * Same as the constructor; it only keeps the module.
   */
  public static ProvidedAnalyticsFactory create(AppComponent module) {
    return new ProvidedAnalyticsFactory(module);
  }

  /**
   * A null DaoManager throws NullPointerException.
   */
  public static DaoManager provideAnalytics(AppComponent instance) {
    return Preconditions.checkNotNull(
        instance.daoManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
