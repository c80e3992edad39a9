/*
 * Adapts DatabaseModule.getCountryDao() to Provider. ProvidedCitiesRepositoryFactory accepts a
 * Provider<CountryDao> as its fourth dependency. get() routes through the static method, so the
 * null check runs on every get().
 */
package app.di2;

import app.storage.CountryDao;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies CountryDao from DatabaseModule, asking again on each get() with nothing kept here.
 */
public final class ProvidedCountryDaoFactory implements Provider<CountryDao> {
  private final DatabaseModule module;

  public ProvidedCountryDaoFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public CountryDao get() {
    return provideCountryDao(module);
  }

  public static ProvidedCountryDaoFactory create(DatabaseModule module) {
    return new ProvidedCountryDaoFactory(module);
  }

  /**
   * A null DAO from the module raises NullPointerException with the fixed message.
   */
  public static CountryDao provideCountryDao(DatabaseModule instance) {
    return Preconditions.checkNotNull(
        instance.getCountryDao(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
