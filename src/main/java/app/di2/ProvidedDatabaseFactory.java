package app.di2;

import android.content.Context;
import api2.MainApi;
import app.core.PaymentOptionStore;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the PaymentOptionStore that RepositoryModule.createPaymentOptionRepository builds from
 * a Context and MainApi.
 */
public final class ProvidedDatabaseFactory implements Provider<PaymentOptionStore> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  private final Provider<MainApi> tokenProvider;

  public ProvidedDatabaseFactory(
      RepositoryModule module, Provider<Context> contextProvider, Provider<MainApi> tokenProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.tokenProvider = tokenProvider;
  }

  @Override
  public PaymentOptionStore get() {
    // contextProvider is read before tokenProvider, which holds the MainApi. If it throws, the
    // MainApi is never requested.
    return provideDatabase(module, contextProvider.get(), tokenProvider.get());
  }

  public static ProvidedDatabaseFactory create(
      RepositoryModule module, Provider<Context> contextProvider, Provider<MainApi> tokenProvider) {
    return new ProvidedDatabaseFactory(module, contextProvider, tokenProvider);
  }

  /**
   * The argument order is Context then MainApi, the reverse of ProvidedEventServiceFactory. A null
   * store throws NullPointerException.
   */
  public static PaymentOptionStore provideDatabase(
      RepositoryModule instance, Context context, MainApi paymentApi) {
    return Preconditions.checkNotNull(
        instance.createPaymentOptionRepository(context, paymentApi),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
