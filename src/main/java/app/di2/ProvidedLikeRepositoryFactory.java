/*
 * Builds a LikeRepository on each get by fetching a RemoteApi from its provider and passing it to
 * RepositoryModule.createPerformerRepository; nothing is cached here, so every call reaches the
 * module again.
 */
package app.di2;

import api2.RemoteApi;
import app.core.LikeRepository;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies LikeRepository (RepositoryModule.createPerformerRepository).
 */
public final class ProvidedLikeRepositoryFactory implements Provider<LikeRepository> {
  private final RepositoryModule module;

  private final Provider<RemoteApi> apiProvider;

  public ProvidedLikeRepositoryFactory(RepositoryModule module, Provider<RemoteApi> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  @Override
  public LikeRepository get() {
    // The RemoteApi provider is asked on every call, so reuse of one RemoteApi depends entirely on
    // the provider passed in.
    return provideLikeRepository(module, apiProvider.get());
  }

  public static ProvidedLikeRepositoryFactory create(RepositoryModule module, Provider<RemoteApi> apiProvider) {
    return new ProvidedLikeRepositoryFactory(module, apiProvider);
  }

  public static LikeRepository provideLikeRepository(RepositoryModule instance, RemoteApi api) {
    // checkNotNull throws a NullPointerException carrying this message when the module returns
    // null, so get never hands out null.
    return Preconditions.checkNotNull(
        instance.createPerformerRepository(api),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
