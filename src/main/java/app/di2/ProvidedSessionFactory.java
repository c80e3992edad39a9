/*
 * Builds the OkHttpClient on each get() by reading an AuthHeaderInterceptor and a Cache from
 * providers and passing both to NetworkModule.provideOkHttpClient. ProvidedPlaceRepositoryFactory
 * and ProvidedContextClientFactory produce those two types, and ProvidedUserFactory takes an
 * OkHttpClient provider. A null client raises NullPointerException.
 */
package app.di2;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import network.AuthHeaderInterceptor;
import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class ProvidedSessionFactory implements Provider<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<AuthHeaderInterceptor> authProvider;

  /**
   * Supplies the okhttp3 Cache, which is passed as the second argument.
   */
  private final Provider<Cache> tokenProvider;

  public ProvidedSessionFactory(
      NetworkModule module,
      Provider<AuthHeaderInterceptor> authProvider,
      Provider<Cache> tokenProvider) {
    this.module = module;
    this.authProvider = authProvider;
    this.tokenProvider = tokenProvider;
  }

  @Override
  public OkHttpClient get() {
    // The interceptor is read before the Cache. If the interceptor's provider throws, the Cache
    // provider is not called.
    return provideSession(module, authProvider.get(), tokenProvider.get());
  }

  public static ProvidedSessionFactory create(
      NetworkModule module,
      Provider<AuthHeaderInterceptor> authProvider,
      Provider<Cache> tokenProvider) {
    return new ProvidedSessionFactory(module, authProvider, tokenProvider);
  }

  /**
   * Both arguments reach provideOkHttpClient unchecked and in the same order.
   */
  public static OkHttpClient provideSession(
      NetworkModule instance, AuthHeaderInterceptor authInterceptor, Cache tokenStore) {
    return Preconditions.checkNotNull(
        instance.provideOkHttpClient(authInterceptor, tokenStore),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
