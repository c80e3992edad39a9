package app.di2;

import android.content.Context;
import api2.RemoteApi;
import app.core.PaymentOptionStore;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the PaymentOptionStore that RepositoryModule.createPaymentOptionRepository builds from
 * a Context and RemoteApi.
 */
public final class ProvidedDatabaseFactory implements Provider<PaymentOptionStore> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  private final Provider<RemoteApi> tokenProvider;

  public ProvidedDatabaseFactory(
      RepositoryModule module, Provider<Context> contextProvider, Provider<RemoteApi> tokenProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.tokenProvider = tokenProvider;
  }

  @Override
  public PaymentOptionStore get() {
    // contextProvider is read before tokenProvider, which holds the RemoteApi. If it throws, the
    // RemoteApi is never requested.
    return provideDatabase(module, contextProvider.get(), tokenProvider.get());
  }

  public static ProvidedDatabaseFactory create(
      RepositoryModule module, Provider<Context> contextProvider, Provider<RemoteApi> tokenProvider) {
    return new ProvidedDatabaseFactory(module, contextProvider, tokenProvider);
  }

  /**
   * The argument order is Context then RemoteApi, the reverse of ProvidedEventServiceFactory. A null
   * store throws NullPointerException.
   */
  public static PaymentOptionStore provideDatabase(
      RepositoryModule instance, Context context, RemoteApi paymentApi) {
    return Preconditions.checkNotNull(
        instance.createPaymentOptionRepository(context, paymentApi),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
