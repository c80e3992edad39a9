/*
 * Turns the Retrofit instance from its provider into a RemoteApi by calling
 * NetworkModule.provideApi on every get. Nothing here caches the result, so each call returns
 * whatever provideApi yields for the Retrofit it receives.
 */
package app.di2;

import api2.RemoteApi;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Supplies the api2 description that NetworkModule.provideApi creates from Retrofit.
 */
public final class ProvidedRemoteApiFactory implements Provider<RemoteApi> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ProvidedRemoteApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public RemoteApi get() {
    // Retrofit is fetched before provideApi runs, so a failure while building it surfaces from
    // this get.
    return provideRemoteApi(module, retrofitProvider.get());
  }

  public static ProvidedRemoteApiFactory create(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new ProvidedRemoteApiFactory(module, retrofitProvider);
  }

  public static RemoteApi provideRemoteApi(NetworkModule instance, Retrofit retrofit) {
    // A null RemoteApi from the module throws a NullPointerException with this message rather than
    // reaching the repositories that take a RemoteApi.
    return Preconditions.checkNotNull(
        instance.provideApi(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
