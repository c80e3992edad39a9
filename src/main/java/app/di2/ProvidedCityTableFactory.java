/*
 * Adapts DatabaseModule.getCityTable() to Provider. ProvidedCitiesRepositoryFactory takes a
 * Provider<CityTable> as its third dependency.
 */
package app.di2;

import app.storage.CityTable;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies CityTable from DatabaseModule, asking again on each get() with nothing kept here.
 */
public final class ProvidedCityTableFactory implements Provider<CityTable> {
  private final DatabaseModule module;

  public ProvidedCityTableFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public CityTable get() {
    return provideCityTable(module);
  }

  public static ProvidedCityTableFactory create(DatabaseModule module) {
    return new ProvidedCityTableFactory(module);
  }

  /**
   * A null table from the module ends in NullPointerException with the fixed message.
   */
  public static CityTable provideCityTable(DatabaseModule instance) {
    return Preconditions.checkNotNull(
        instance.getCityTable(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
