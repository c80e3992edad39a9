/*
 * Builds a CitiesRepository by pulling four dependencies from providers and handing them to
 * RepositoryModule.createLocationRepository. The constructor only stores the providers, and
 * nothing is fetched until get(). Each get() fetches all four again and calls the module again.
 * The static provide method holds the null check, so both get() and direct callers get a
 * NullPointerException when the module returns null.
 */
package app.di2;

import api2.RemoteApi;
import app.core.CitiesRepository;
import app.storage.CityTable;
import app.storage.CountryDao;
import dagger.internal.Preconditions;
import com.hannesdorfmann.sqlbrite.dao.DaoManager;
import javax.inject.Provider;

/**
 * Supplies CitiesRepository from RepositoryModule.createLocationRepository. It combines RemoteApi,
 * DaoManager, CityTable and CountryDao.
 */
public final class ProvidedCitiesRepositoryFactory implements Provider<CitiesRepository> {
  private final RepositoryModule module;

  /**
   * Supplies the RemoteApi that is passed as the module's first argument.
   */
  private final Provider<RemoteApi> tokenProvider;

  /**
   * Supplies the DaoManager, passed second.
   */
  private final Provider<DaoManager> analyticsProvider;

  /**
   * Supplies the CityTable, passed third.
   */
  private final Provider<CityTable> firstProvider;

  /**
   * Supplies the CountryDao, passed fourth.
   */
  private final Provider<CountryDao> secondProvider;

  public ProvidedCitiesRepositoryFactory(
      RepositoryModule module,
      Provider<RemoteApi> tokenProvider,
      Provider<DaoManager> analyticsProvider,
      Provider<CityTable> firstProvider,
      Provider<CountryDao> secondProvider) {
    this.module = module;
    this.tokenProvider = tokenProvider;
    this.analyticsProvider = analyticsProvider;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  @Override
  public CitiesRepository get() {
    // The providers are read left to right: RemoteApi, DaoManager, CityTable, then CountryDao. The
    // first one that throws stops the rest, and the module is not called.
    return provideCitiesRepository(
        module,
        tokenProvider.get(),
        analyticsProvider.get(),
        firstProvider.get(),
        secondProvider.get());
  }

  /**
   * Takes the providers in constructor order. All four types differ, so a swapped pair fails to
   * compile.
   */
  public static ProvidedCitiesRepositoryFactory create(
      RepositoryModule module,
      Provider<RemoteApi> tokenProvider,
      Provider<DaoManager> analyticsProvider,
      Provider<CityTable> firstProvider,
      Provider<CountryDao> secondProvider) {
    return new ProvidedCitiesRepositoryFactory(
        module, tokenProvider, analyticsProvider, firstProvider, secondProvider);
  }

  /**
   * Passes its four arguments to createLocationRepository unchanged and in the same order. The
   * arguments are not null-checked here; only the returned repository is, and a null one throws
   * NullPointerException.
   */
  public static CitiesRepository provideCitiesRepository(
      RepositoryModule instance,
      RemoteApi paymentApi,
      DaoManager trackerDao,
      CityTable cityTable,
      CountryDao countryDao) {
    return Preconditions.checkNotNull(
        instance.createLocationRepository(paymentApi, trackerDao, cityTable, countryDao),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
