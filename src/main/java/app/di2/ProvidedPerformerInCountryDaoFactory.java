/*
 * Hands out the PerformerInCountryDao from DatabaseModule.getPerformerInCountryDao; each get
 * delegates to the module, and the factory holds nothing else.
 */
package app.di2;

import app.storage.PerformerInCountryDao;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the PerformerInCountryDao that DatabaseModule holds (one instance, also registered with its DaoManager).
 */
public final class ProvidedPerformerInCountryDaoFactory implements Provider<PerformerInCountryDao> {
  private final DatabaseModule module;

  public ProvidedPerformerInCountryDaoFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public PerformerInCountryDao get() {
    return providePerformerInCountryDao(module);
  }

  public static PerformerInCountryDao providePerformerInCountryDao(DatabaseModule instance) {
    // A null from the module fails here with a NullPointerException and the message below instead
    // of being injected.
    return Preconditions.checkNotNull(
        instance.getPerformerInCountryDao(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
