package app.di2;

import android.content.Context;
import api2.RemoteApi;
import app.core.ActivityFeedRepository;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the ActivityFeedRepository that RepositoryModule.createShareRepository builds from
 * RemoteApi and a Context.
 */
public final class ProvidedEventServiceFactory implements Provider<ActivityFeedRepository> {
  private final RepositoryModule module;

  private final Provider<RemoteApi> tokenProvider;

  private final Provider<Context> contextProvider;

  public ProvidedEventServiceFactory(
      RepositoryModule module, Provider<RemoteApi> tokenProvider, Provider<Context> contextProvider) {
    this.module = module;
    this.tokenProvider = tokenProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ActivityFeedRepository get() {
    // tokenProvider, which holds the RemoteApi, is read before contextProvider. If it throws, the
    // Context is never requested.
    return provideEventService(module, tokenProvider.get(), contextProvider.get());
  }

  public static ProvidedEventServiceFactory create(
      RepositoryModule module, Provider<RemoteApi> tokenProvider, Provider<Context> contextProvider) {
    return new ProvidedEventServiceFactory(module, tokenProvider, contextProvider);
  }

  /**
   * The argument order is RemoteApi then Context. ProvidedDatabaseFactory uses the reverse order,
   * and mixed-up types will not compile. A null result throws NullPointerException.
   */
  public static ActivityFeedRepository provideEventService(
      RepositoryModule instance, RemoteApi paymentApi, Context context) {
    return Preconditions.checkNotNull(
        instance.createShareRepository(paymentApi, context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
