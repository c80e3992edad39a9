/*
 * Hands out the PerformerFollowerDao from DatabaseModule.getPerformerFollowerDao; the module is
 * the only state kept, and every get calls it again.
 */
package app.di2;

import app.storage.PerformerFollowerDao;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the PerformerFollowerDao that DatabaseModule holds (one instance, also registered with its DaoManager).
 */
public final class ProvidedPerformerFollowerDaoFactory implements Provider<PerformerFollowerDao> {
  private final DatabaseModule module;

  public ProvidedPerformerFollowerDaoFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public PerformerFollowerDao get() {
    return providePerformerFollowerDao(module);
  }

  public static PerformerFollowerDao providePerformerFollowerDao(DatabaseModule instance) {
    // A null result throws a NullPointerException carrying the message below rather than being
    // passed on to the injected class.
    return Preconditions.checkNotNull(
        instance.getPerformerFollowerDao(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
