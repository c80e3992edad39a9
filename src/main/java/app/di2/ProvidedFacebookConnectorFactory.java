package app.di2;

import api.GooutApi;
import api2.RemoteApi;
import app.core.FacebookConnector;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import storage.UserStore;

/**
 * Supplies the FacebookConnector built by RepositoryModule.createAccountRepository from UserStore,
 * GooutApi and RemoteApi.
 */
public final class ProvidedFacebookConnectorFactory implements Provider<FacebookConnector> {
  private final RepositoryModule module;

  private final Provider<UserStore> placeProvider;

  private final Provider<GooutApi> accountServiceProvider;

  private final Provider<RemoteApi> tokenProvider;

  public ProvidedFacebookConnectorFactory(
      RepositoryModule module,
      Provider<UserStore> placeProvider,
      Provider<GooutApi> accountServiceProvider,
      Provider<RemoteApi> tokenProvider) {
    this.module = module;
    this.placeProvider = placeProvider;
    this.accountServiceProvider = accountServiceProvider;
    this.tokenProvider = tokenProvider;
  }

  @Override
  public FacebookConnector get() {
    // Reads UserStore, then GooutApi, then RemoteApi. A throwing provider stops the later
    // ones, and the module is not reached.
    return provideFacebookConnector(
        module, placeProvider.get(), accountServiceProvider.get(), tokenProvider.get());
  }

  /**
   * Takes the providers in constructor order. placeProvider holds the UserStore and tokenProvider
   * the RemoteApi.
   */
  public static ProvidedFacebookConnectorFactory create(
      RepositoryModule module,
      Provider<UserStore> placeProvider,
      Provider<GooutApi> accountServiceProvider,
      Provider<RemoteApi> tokenProvider) {
    return new ProvidedFacebookConnectorFactory(
        module, placeProvider, accountServiceProvider, tokenProvider);
  }

  public static FacebookConnector provideFacebookConnector(
      RepositoryModule instance,
      UserStore placeRepository,
      GooutApi accountService,
      RemoteApi paymentApi) {
    return Preconditions.checkNotNull(
        instance.createAccountRepository(placeRepository, accountService, paymentApi),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
