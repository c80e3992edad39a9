/*
 * Builds the AuthHeaderInterceptor on each get() by reading a UserStore from its provider and
 * passing it to NetworkModule.provideAuthHeaderInterceptor. ProvidedSessionFactory takes this
 * interceptor type as its first dependency. A null result becomes NullPointerException.
 */
package app.di2;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import network.AuthHeaderInterceptor;
import storage.UserStore;

public final class ProvidedPlaceRepositoryFactory implements Provider<AuthHeaderInterceptor> {
  private final NetworkModule module;

  /**
   * Supplies the UserStore. If its get() throws, the module is not called.
   */
  private final Provider<UserStore> placeProvider;

  public ProvidedPlaceRepositoryFactory(
      NetworkModule module, Provider<UserStore> placeProvider) {
    this.module = module;
    this.placeProvider = placeProvider;
  }

  @Override
  public AuthHeaderInterceptor get() {
    return providePlaceRepository(module, placeProvider.get());
  }

  public static ProvidedPlaceRepositoryFactory create(
      NetworkModule module, Provider<UserStore> placeProvider) {
    return new ProvidedPlaceRepositoryFactory(module, placeProvider);
  }

  /**
   * The UserStore argument is passed on unchecked; only the returned interceptor is checked.
   */
  public static AuthHeaderInterceptor providePlaceRepository(
      NetworkModule instance, UserStore placeRepository) {
    return Preconditions.checkNotNull(
        instance.provideAuthHeaderInterceptor(placeRepository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
