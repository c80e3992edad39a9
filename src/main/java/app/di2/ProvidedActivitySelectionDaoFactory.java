package app.di2;

import app.storage.ActivitySelectionDao;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies ActivitySelectionDao from AppComponent, asking again on each get() with nothing kept
 * here.
 */
public final class ProvidedActivitySelectionDaoFactory implements Provider<ActivitySelectionDao> {
  private final AppComponent module;

  public ProvidedActivitySelectionDaoFactory(AppComponent module) {
    this.module = module;
  }

  @Override
  public ActivitySelectionDao get() {
    return provideActivitySelectionDao(module);
  }

  /**
   * A null DAO throws NullPointerException instead of being returned.
   */
  public static ActivitySelectionDao provideActivitySelectionDao(AppComponent instance) {
    return Preconditions.checkNotNull(
        instance.activitySelectionDao(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
