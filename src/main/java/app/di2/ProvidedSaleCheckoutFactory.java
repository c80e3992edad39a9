/*
 * Builds a SaleCheckout on each get from six dependencies, two request interfaces from api2
 * (SalesApi, EventApi) beside RemoteApi, plus ApiService, UserStore and PaymentOptionStore, and
 * hands them to RepositoryModule.createTicketRepository. Each dependency comes from its own
 * provider and is read only when get runs, so none of them is built while the factory is
 * constructed. provideSaleCheckout holds the module call and the null check for callers that
 * already have the dependencies.
 */
package app.di2;

import api2.EventApi;
import api2.RemoteApi;
import api2.SalesApi;
import app.config.ApiService;
import app.core.PaymentOptionStore;
import app.core.SaleCheckout;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import storage.UserStore;

/**
 * Supplies SaleCheckout (RepositoryModule.createTicketRepository).
 */
public final class ProvidedSaleCheckoutFactory implements Provider<SaleCheckout> {
  private final RepositoryModule module;

  /**
   * SalesApi and EventApi arrive through separate providers from RemoteApi, so each can be bound
   * independently in the component.
   */
  private final Provider<SalesApi> salesApiProvider;

  private final Provider<RemoteApi> apiProvider;

  private final Provider<ApiService> dbProvider;

  private final Provider<UserStore> userProvider;

  private final Provider<EventApi> eventApiProvider;

  private final Provider<PaymentOptionStore> paymentOptionRepositoryProvider;

  public ProvidedSaleCheckoutFactory(RepositoryModule module, Provider<SalesApi> salesApiProvider, Provider<RemoteApi> apiProvider, Provider<ApiService> dbProvider, Provider<UserStore> userProvider, Provider<EventApi> eventApiProvider, Provider<PaymentOptionStore> paymentOptionRepositoryProvider) {
    this.module = module;
    this.salesApiProvider = salesApiProvider;
    this.apiProvider = apiProvider;
    this.dbProvider = dbProvider;
    this.userProvider = userProvider;
    this.eventApiProvider = eventApiProvider;
    this.paymentOptionRepositoryProvider = paymentOptionRepositoryProvider;
  }

  @Override
  public SaleCheckout get() {
    // Providers are called in argument order: salesApi, api, db, user, eventApi, payment options.
    // An exception from any of them aborts the build before the module runs, and the later
    // providers are not called.
    return provideSaleCheckout(module, salesApiProvider.get(), apiProvider.get(), dbProvider.get(), userProvider.get(), eventApiProvider.get(), paymentOptionRepositoryProvider.get());
  }

  public static ProvidedSaleCheckoutFactory create(RepositoryModule module, Provider<SalesApi> salesApiProvider, Provider<RemoteApi> apiProvider, Provider<ApiService> dbProvider, Provider<UserStore> userProvider, Provider<EventApi> eventApiProvider, Provider<PaymentOptionStore> paymentOptionRepositoryProvider) {
    return new ProvidedSaleCheckoutFactory(module, salesApiProvider, apiProvider, dbProvider, userProvider, eventApiProvider, paymentOptionRepositoryProvider);
  }

  public static SaleCheckout provideSaleCheckout(RepositoryModule instance, SalesApi salesApi, RemoteApi api, ApiService db, UserStore user, EventApi eventApi, PaymentOptionStore paymentOptionRepository) {
    // The module method is createTicketRepository even though the result is a SaleCheckout; a null
    // from it becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.createTicketRepository(salesApi, api, db, user, eventApi, paymentOptionRepository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
