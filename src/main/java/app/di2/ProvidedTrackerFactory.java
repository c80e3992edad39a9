/*
 * Builds a FiltrationCategoryRepository by reading four providers and handing the values to
 * RepositoryModule.createCategoryRepository. It has the same shape as
 * ProvidedCitiesRepositoryFactory: the same RemoteApi and DaoManager provider types come first,
 * then a pair of tables, here CategoryTable and CategoryInCategoryTable. Nothing is fetched at
 * construction. Each get() fetches all four again and calls the module again.
 */
package app.di2;

import api2.RemoteApi;
import app.core.FiltrationCategoryRepository;
import app.storage.CategoryInCategoryTable;
import app.storage.CategoryTable;
import dagger.internal.Preconditions;
import com.hannesdorfmann.sqlbrite.dao.DaoManager;
import javax.inject.Provider;

/**
 * Supplies the FiltrationCategoryRepository from RepositoryModule.createCategoryRepository. It
 * combines RemoteApi, DaoManager, CategoryTable and CategoryInCategoryTable.
 */
public final class ProvidedTrackerFactory implements Provider<FiltrationCategoryRepository> {
  private final RepositoryModule module;

  /**
   * Supplies the RemoteApi, the module's first argument.
   */
  private final Provider<RemoteApi> tokenProvider;

  /**
   * Supplies the DaoManager, passed second.
   */
  private final Provider<DaoManager> analyticsProvider;

  /**
   * Supplies the CategoryTable, passed third.
   */
  private final Provider<CategoryTable> firstProvider;

  /**
   * Supplies the CategoryInCategoryTable, passed fourth.
   */
  private final Provider<CategoryInCategoryTable> secondProvider;

  public ProvidedTrackerFactory(
      RepositoryModule module,
      Provider<RemoteApi> tokenProvider,
      Provider<DaoManager> analyticsProvider,
      Provider<CategoryTable> firstProvider,
      Provider<CategoryInCategoryTable> secondProvider) {
    this.module = module;
    this.tokenProvider = tokenProvider;
    this.analyticsProvider = analyticsProvider;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  @Override
  public FiltrationCategoryRepository get() {
    // The providers are read left to right: RemoteApi, DaoManager, CategoryTable, then
    // CategoryInCategoryTable. The first one that throws stops the rest, and the module is not
    // called.
    return provideTracker(
        module,
        tokenProvider.get(),
        analyticsProvider.get(),
        firstProvider.get(),
        secondProvider.get());
  }

  /**
   * Takes the providers in constructor order. The four types differ, so a swapped pair fails to
   * compile.
   */
  public static ProvidedTrackerFactory create(
      RepositoryModule module,
      Provider<RemoteApi> tokenProvider,
      Provider<DaoManager> analyticsProvider,
      Provider<CategoryTable> firstProvider,
      Provider<CategoryInCategoryTable> secondProvider) {
    return new ProvidedTrackerFactory(
        module, tokenProvider, analyticsProvider, firstProvider, secondProvider);
  }

  /**
   * Passes its arguments unchanged and in order to createCategoryRepository. They are not checked
   * for null here, but a null repository throws NullPointerException with the fixed message.
   */
  public static FiltrationCategoryRepository provideTracker(
      RepositoryModule instance,
      RemoteApi paymentApi,
      DaoManager trackerDao,
      CategoryTable categoryTable,
      CategoryInCategoryTable categoryInCategoryTable) {
    return Preconditions.checkNotNull(
        instance.createCategoryRepository(
            paymentApi, trackerDao, categoryTable, categoryInCategoryTable),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
