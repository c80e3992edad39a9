/*
 * Builds the SalesApi on each get() by passing a Retrofit to NetworkModule.provideSalesApi. It
 * mirrors ProvidedEventRepositoryFactory, which takes the same Retrofit provider type but calls
 * provideEventApi.
 */
package app.di2;

import api2.SalesApi;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class ProvidedSearchFactory implements Provider<SalesApi> {
  private final NetworkModule module;

  /**
   * Supplies the Retrofit. It is read before the module call, so a throw here stops that call.
   */
  private final Provider<Retrofit> eventApiProvider;

  public ProvidedSearchFactory(NetworkModule module, Provider<Retrofit> eventApiProvider) {
    this.module = module;
    this.eventApiProvider = eventApiProvider;
  }

  @Override
  public SalesApi get() {
    return provideSearch(module, eventApiProvider.get());
  }

  public static ProvidedSearchFactory create(
      NetworkModule module, Provider<Retrofit> eventApiProvider) {
    return new ProvidedSearchFactory(module, eventApiProvider);
  }

  /**
   * A null SalesApi raises NullPointerException. The Retrofit is passed on unchecked.
   */
  public static SalesApi provideSearch(NetworkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.provideSalesApi(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
