/*
 * Builds the Retrofit instance on each get() by reading an OkHttpClient and an ObjectMapper from
 * providers and passing both to NetworkModule.provideRetrofit. ProvidedSessionFactory and
 * ProvidedObjectMapperFactory produce those two types, and ProvidedEventRepositoryFactory and
 * ProvidedSearchFactory take Retrofit providers. A null Retrofit raises NullPointerException.
 */
package app.di2;

import com.fasterxml.jackson.databind.ObjectMapper;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class ProvidedUserFactory implements Provider<Retrofit> {
  private final NetworkModule module;

  /**
   * Supplies the OkHttpClient, which is read first.
   */
  private final Provider<OkHttpClient> sessionProvider;

  private final Provider<ObjectMapper> mapperProvider;

  public ProvidedUserFactory(
      NetworkModule module,
      Provider<OkHttpClient> sessionProvider,
      Provider<ObjectMapper> mapperProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public Retrofit get() {
    // The client is fetched before the mapper. If the client's provider throws, the mapper
    // provider is not called.
    return provideUser(module, sessionProvider.get(), mapperProvider.get());
  }

  public static ProvidedUserFactory create(
      NetworkModule module,
      Provider<OkHttpClient> sessionProvider,
      Provider<ObjectMapper> mapperProvider) {
    return new ProvidedUserFactory(module, sessionProvider, mapperProvider);
  }

  /**
   * Both arguments go to provideRetrofit unchecked; only the returned Retrofit is checked.
   */
  public static Retrofit provideUser(
      NetworkModule instance, OkHttpClient okHttpClient, ObjectMapper objectMapper) {
    return Preconditions.checkNotNull(
        instance.provideRetrofit(okHttpClient, objectMapper),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
