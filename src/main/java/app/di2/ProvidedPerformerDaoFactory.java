/*
 * Hands out the PerformerDao from DatabaseModule.getPerformerDao; each get delegates to the module
 * with no other inputs.
 */
package app.di2;

import app.storage.PerformerDao;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the PerformerDao that DatabaseModule holds (one instance, also registered with its DaoManager).
 */
public final class ProvidedPerformerDaoFactory implements Provider<PerformerDao> {
  private final DatabaseModule module;

  public ProvidedPerformerDaoFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public PerformerDao get() {
    return providePerformerDao(module);
  }

  public static PerformerDao providePerformerDao(DatabaseModule instance) {
    // A null DAO from the module is turned into a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        instance.getPerformerDao(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
