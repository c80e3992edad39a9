/*
 * Hands out the PerformerImageDao from DatabaseModule.getPerformerImageDao on every get. create
 * builds the factory just as the constructor does, and providePerformerImageDao can be called
 * directly by code that already holds the module.
 */
package app.di2;

import app.storage.PerformerImageDao;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the PerformerImageDao that DatabaseModule holds (one instance, also registered with its DaoManager).
 */
public final class ProvidedPerformerImageDaoFactory implements Provider<PerformerImageDao> {
  private final DatabaseModule module;

  public ProvidedPerformerImageDaoFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public PerformerImageDao get() {
    return providePerformerImageDao(module);
  }

  public static ProvidedPerformerImageDaoFactory create(DatabaseModule module) {
    return new ProvidedPerformerImageDaoFactory(module);
  }

  public static PerformerImageDao providePerformerImageDao(DatabaseModule instance) {
    // A null DAO causes a NullPointerException carrying the message below, so get never returns
    // null.
    return Preconditions.checkNotNull(
        instance.getPerformerImageDao(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
