/*
 * Builds the EventApi on each get() by taking a Retrofit from its provider and passing it to
 * NetworkModule.provideEventApi. Retrofit is the type ProvidedUserFactory produces, and
 * ProvidedSessionStoreFactory takes an EventApi provider.
 */
package app.di2;

import api2.EventApi;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class ProvidedEventRepositoryFactory implements Provider<EventApi> {
  private final NetworkModule module;

  /**
   * Supplies the Retrofit instance, which is read before the module call.
   */
  private final Provider<Retrofit> eventApiProvider;

  public ProvidedEventRepositoryFactory(
      NetworkModule module, Provider<Retrofit> eventApiProvider) {
    this.module = module;
    this.eventApiProvider = eventApiProvider;
  }

  @Override
  public EventApi get() {
    return provideEventRepository(module, eventApiProvider.get());
  }

  public static ProvidedEventRepositoryFactory create(
      NetworkModule module, Provider<Retrofit> eventApiProvider) {
    return new ProvidedEventRepositoryFactory(module, eventApiProvider);
  }

  /**
   * A null EventApi from the module becomes NullPointerException. The Retrofit argument is not
   * checked.
   */
  public static EventApi provideEventRepository(NetworkModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.provideEventApi(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
