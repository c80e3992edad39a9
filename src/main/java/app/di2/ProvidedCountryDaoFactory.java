package app.di2;

import app.storage.CountryDao;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies CountryDao from AppComponent, asking again on each get() with nothing kept here.
 */
public final class ProvidedCountryDaoFactory implements Provider<CountryDao> {
  private final AppComponent module;

  public ProvidedCountryDaoFactory(AppComponent module) {
    this.module = module;
  }

  @Override
  public CountryDao get() {
    return provideCountryDao(module);
  }

  /**
   * Same as the constructor; it only keeps the module.
   */
  public static ProvidedCountryDaoFactory create(AppComponent module) {
    return new ProvidedCountryDaoFactory(module);
  }

  /**
   * A null DAO throws NullPointerException.
   */
  public static CountryDao provideCountryDao(AppComponent instance) {
    return Preconditions.checkNotNull(
        instance.countryDao(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
