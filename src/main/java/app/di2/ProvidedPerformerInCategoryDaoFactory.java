/*
 * Hands out the PerformerInCategoryDao from DatabaseModule.getPerformerInCategoryDao; each get
 * delegates to the module, and the factory keeps no other state.
 */
package app.di2;

import app.storage.PerformerInCategoryDao;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the PerformerInCategoryDao that DatabaseModule holds (one instance, also registered with its DaoManager).
 */
public final class ProvidedPerformerInCategoryDaoFactory implements Provider<PerformerInCategoryDao> {
  private final DatabaseModule module;

  public ProvidedPerformerInCategoryDaoFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public PerformerInCategoryDao get() {
    return providePerformerInCategoryDao(module);
  }

  public static PerformerInCategoryDao providePerformerInCategoryDao(DatabaseModule instance) {
    // A null from the module fails here with a NullPointerException and the message below instead
    // of being injected.
    return Preconditions.checkNotNull(
        instance.getPerformerInCategoryDao(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
