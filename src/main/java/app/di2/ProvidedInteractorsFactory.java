/*
 * Gathers a GooutApi, a UserStore and the local ApiService into an Interactors object through
 * DatabaseModule.interactors. Each get() resolves all three providers and calls the module again,
 * holding no result. The static provideInteractors does the same with values the caller supplies.
 */
package app.di2;

import api.GooutApi;
import app.config.ApiService;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import net.zalrenia.core.domain.model.Interactors;
import storage.UserStore;

/**
 * Supplies Interactors (DatabaseModule.interactors).
 */
public final class ProvidedInteractorsFactory implements Provider<Interactors> {
  private final DatabaseModule module;

  /**
   * Named apiInteractor but typed GooutApi, the type that ProvidedBackendApiFactory produces.
   */
  private final Provider<GooutApi> apiInteractorProvider;

  private final Provider<UserStore> userInteractorProvider;

  private final Provider<ApiService> databaseInteractorProvider;

  public ProvidedInteractorsFactory(DatabaseModule module, Provider<GooutApi> apiInteractorProvider, Provider<UserStore> userInteractorProvider, Provider<ApiService> databaseInteractorProvider) {
    this.module = module;
    this.apiInteractorProvider = apiInteractorProvider;
    this.userInteractorProvider = userInteractorProvider;
    this.databaseInteractorProvider = databaseInteractorProvider;
  }

  @Override
  public Interactors get() {
    // Providers run left to right, so a failure in one stops the later ones and the module call.
    return provideInteractors(module, apiInteractorProvider.get(), userInteractorProvider.get(), databaseInteractorProvider.get());
  }

  public static ProvidedInteractorsFactory create(DatabaseModule module, Provider<GooutApi> apiInteractorProvider, Provider<UserStore> userInteractorProvider, Provider<ApiService> databaseInteractorProvider) {
    return new ProvidedInteractorsFactory(module, apiInteractorProvider, userInteractorProvider, databaseInteractorProvider);
  }

  /**
   * A null from interactors throws NullPointerException with the message below.
   */
  public static Interactors provideInteractors(DatabaseModule instance, GooutApi apiInteractor, UserStore userInteractor, ApiService databaseInteractor) {
    return Preconditions.checkNotNull(
        instance.interactors(apiInteractor, userInteractor, databaseInteractor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
