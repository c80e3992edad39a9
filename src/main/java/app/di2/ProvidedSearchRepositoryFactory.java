/*
 * Builds a SearchRepository on each get from an Android Context, a RemoteApi, a SearchItemDao and
 * a UserStore, passing them to RepositoryModule.createSearchRepository. All four are read from
 * their providers only inside get. provideSearchRepository carries the module call and the null
 * check for direct use.
 */
package app.di2;

import android.content.Context;
import api2.RemoteApi;
import app.core.SearchRepository;
import app.storage.SearchItemDao;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import storage.UserStore;

/**
 * Supplies SearchRepository (RepositoryModule.createSearchRepository).
 */
public final class ProvidedSearchRepositoryFactory implements Provider<SearchRepository> {
  private final RepositoryModule module;

  /**
   * Whichever Context the component binds is passed straight through, so the repository holds that
   * Context for as long as it lives.
   */
  private final Provider<Context> contextProvider;

  private final Provider<RemoteApi> apiProvider;

  private final Provider<SearchItemDao> searchItemDaoProvider;

  private final Provider<UserStore> userInteractorProvider;

  public ProvidedSearchRepositoryFactory(RepositoryModule module, Provider<Context> contextProvider, Provider<RemoteApi> apiProvider, Provider<SearchItemDao> searchItemDaoProvider, Provider<UserStore> userInteractorProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
    this.searchItemDaoProvider = searchItemDaoProvider;
    this.userInteractorProvider = userInteractorProvider;
  }

  @Override
  public SearchRepository get() {
    // Providers are called in argument order, context first and user store last; an exception from
    // any of them stops the build before the module is reached.
    return provideSearchRepository(module, contextProvider.get(), apiProvider.get(), searchItemDaoProvider.get(), userInteractorProvider.get());
  }

  public static ProvidedSearchRepositoryFactory create(RepositoryModule module, Provider<Context> contextProvider, Provider<RemoteApi> apiProvider, Provider<SearchItemDao> searchItemDaoProvider, Provider<UserStore> userInteractorProvider) {
    return new ProvidedSearchRepositoryFactory(module, contextProvider, apiProvider, searchItemDaoProvider, userInteractorProvider);
  }

  public static SearchRepository provideSearchRepository(RepositoryModule instance, Context context, RemoteApi api, SearchItemDao searchItemDao, UserStore userInteractor) {
    // A null repository from the module throws a NullPointerException carrying this message rather
    // than being injected.
    return Preconditions.checkNotNull(
        instance.createSearchRepository(context, api, searchItemDao, userInteractor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
