/*
 * Makes a FollowersRepository by handing a GooutApi to
 * RepositoryModule.createSubscriptionRepository. Each get() fetches the GooutApi from apiProvider
 * and calls the module again; nothing is kept.
 */
package app.di2;

import api.GooutApi;
import app.core.FollowersRepository;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies FollowersRepository (RepositoryModule.createSubscriptionRepository).
 */
public final class ProvidedFollowersRepositoryFactory implements Provider<FollowersRepository> {
  private final RepositoryModule module;

  private final Provider<GooutApi> apiProvider;

  public ProvidedFollowersRepositoryFactory(RepositoryModule module, Provider<GooutApi> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  @Override
  public FollowersRepository get() {
    // Resolving the GooutApi may in turn resolve every input that its own provider needs.
    return provideFollowersRepository(module, apiProvider.get());
  }

  public static ProvidedFollowersRepositoryFactory create(RepositoryModule module, Provider<GooutApi> apiProvider) {
    return new ProvidedFollowersRepositoryFactory(module, apiProvider);
  }

  /**
   * A null from createSubscriptionRepository throws NullPointerException with the message below.
   */
  public static FollowersRepository provideFollowersRepository(RepositoryModule instance, GooutApi api) {
    return Preconditions.checkNotNull(
        instance.createSubscriptionRepository(api),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
