/*
 * Obtains the ApiService from NetworkModule2.createDatabaseInteractor on every get(), keeping no
 * reference to it. The static provideApiService makes the same call for callers that hold a
 * module.
 */
package app.di2;

import app.config.ApiService;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the local ApiService (NetworkModule2.createDatabaseInteractor).
 */
public final class ProvidedApiServiceFactory implements Provider<ApiService> {
  private final NetworkModule2 module;

  public ProvidedApiServiceFactory(NetworkModule2 module) {
    this.module = module;
  }

  @Override
  public ApiService get() {
    return provideApiService(module);
  }

  public static ProvidedApiServiceFactory create(NetworkModule2 module) {
    return new ProvidedApiServiceFactory(module);
  }

  /**
   * A null from createDatabaseInteractor throws NullPointerException with the message below.
   */
  public static ApiService provideApiService(NetworkModule2 instance) {
    return Preconditions.checkNotNull(
        instance.createDatabaseInteractor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
