package app.di2;

import app.storage.CityTable;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies CityTable from AppComponent, asking again on each get() with nothing kept here.
 */
public final class ProvidedCityTableFactory implements Provider<CityTable> {
  private final AppComponent module;

  public ProvidedCityTableFactory(AppComponent module) {
    this.module = module;
  }

  @Override
  public CityTable get() {
    return provideCityTable(module);
  }

  /**
   * Same as the constructor; it only keeps the module.
   */
  public static ProvidedCityTableFactory create(AppComponent module) {
    return new ProvidedCityTableFactory(module);
  }

  /**
   * A null table throws NullPointerException.
   */
  public static CityTable provideCityTable(AppComponent instance) {
    return Preconditions.checkNotNull(
        instance.cityTable(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
