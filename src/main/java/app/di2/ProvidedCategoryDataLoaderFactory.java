/*
 * Produces a CategoryDataLoader by passing an ObjectMapper, the local ApiService and a
 * FiltrationCategoryRepository to NetworkModule2.createCategoryCache. Each get() asks all three
 * providers again and calls the module anew, keeping no result of its own. The static
 * provideCategoryDataLoader runs the same module call with values the caller supplies.
 */
package app.di2;

import app.config.ApiService;
import app.core.FiltrationCategoryRepository;
import app.ticket.CategoryDataLoader;
import com.fasterxml.jackson.databind.ObjectMapper;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies CategoryDataLoader (NetworkModule2.createCategoryCache).
 */
public final class ProvidedCategoryDataLoaderFactory implements Provider<CategoryDataLoader> {
  private final NetworkModule2 module;

  private final Provider<ObjectMapper> objectMapperProvider;

  /**
   * Named databaseInteractor but typed ApiService, the same type that ProvidedApiServiceFactory
   * supplies.
   */
  private final Provider<ApiService> databaseInteractorProvider;

  private final Provider<FiltrationCategoryRepository> categoryRepositoryProvider;

  public ProvidedCategoryDataLoaderFactory(NetworkModule2 module, Provider<ObjectMapper> objectMapperProvider, Provider<ApiService> databaseInteractorProvider, Provider<FiltrationCategoryRepository> categoryRepositoryProvider) {
    this.module = module;
    this.objectMapperProvider = objectMapperProvider;
    this.databaseInteractorProvider = databaseInteractorProvider;
    this.categoryRepositoryProvider = categoryRepositoryProvider;
  }

  @Override
  public CategoryDataLoader get() {
    // The providers are asked left to right. If one throws, the later ones are not asked and no
    // loader is made.
    return provideCategoryDataLoader(module, objectMapperProvider.get(), databaseInteractorProvider.get(), categoryRepositoryProvider.get());
  }

  public static ProvidedCategoryDataLoaderFactory create(NetworkModule2 module, Provider<ObjectMapper> objectMapperProvider, Provider<ApiService> databaseInteractorProvider, Provider<FiltrationCategoryRepository> categoryRepositoryProvider) {
    return new ProvidedCategoryDataLoaderFactory(module, objectMapperProvider, databaseInteractorProvider, categoryRepositoryProvider);
  }

  /**
   * Returns createCategoryCache's result unchanged, or throws NullPointerException with the
   * message below if it is null.
   */
  public static CategoryDataLoader provideCategoryDataLoader(NetworkModule2 instance, ObjectMapper objectMapper, ApiService databaseInteractor, FiltrationCategoryRepository categoryRepository) {
    return Preconditions.checkNotNull(
        instance.createCategoryCache(objectMapper, databaseInteractor, categoryRepository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
