/*
 * Builds the EventRepository by handing five dependencies to
 * RepositoryModule.createEventRepository. The constructor and create() only store the module and
 * providers. Each get() fetches all five anew and calls the module again, so any reuse of
 * instances depends on the providers or the module. The static method holds the null check and can
 * be called directly with ready objects.
 */
package app.di2;

import analytics.AnalyticsTracker;
import api2.EventApi;
import api2.RemoteApi;
import app.core.EventRepository;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import net.zalrenia.core.domain.model.EventDaos;
import net.zalrenia.core.domain.model.Interactors;

/**
 * Supplies the EventRepository from RepositoryModule.createEventRepository. It combines
 * AnalyticsTracker, RemoteApi, EventApi, Interactors and EventDaos.
 */
public final class ProvidedSessionStoreFactory implements Provider<EventRepository> {
  private final RepositoryModule module;

  /**
   * Supplies the AnalyticsTracker, passed as the module's first argument.
   */
  private final Provider<AnalyticsTracker> sessionProvider;

  /**
   * Supplies the RemoteApi, passed second.
   */
  private final Provider<RemoteApi> tokenProvider;

  /**
   * Supplies the EventApi, passed third.
   */
  private final Provider<EventApi> secondProvider;

  /**
   * Supplies the Interactors, passed fourth.
   */
  private final Provider<Interactors> interactorsProvider;

  /**
   * Supplies the EventDaos, passed last.
   */
  private final Provider<EventDaos> daosProvider;

  public ProvidedSessionStoreFactory(
      RepositoryModule module,
      Provider<AnalyticsTracker> sessionProvider,
      Provider<RemoteApi> tokenProvider,
      Provider<EventApi> secondProvider,
      Provider<Interactors> interactorsProvider,
      Provider<EventDaos> daosProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
    this.tokenProvider = tokenProvider;
    this.secondProvider = secondProvider;
    this.interactorsProvider = interactorsProvider;
    this.daosProvider = daosProvider;
  }

  @Override
  public EventRepository get() {
    // Reads the providers in argument order: sessionProvider (AnalyticsTracker), tokenProvider
    // (RemoteApi), secondProvider (EventApi), interactorsProvider, then daosProvider. A throw stops
    // the rest before the module runs.
    return provideSessionStore(
        module,
        sessionProvider.get(),
        tokenProvider.get(),
        secondProvider.get(),
        interactorsProvider.get(),
        daosProvider.get());
  }

  /**
   * Takes the providers in constructor order. All five types differ, so a swapped pair will not
   * compile.
   */
  public static ProvidedSessionStoreFactory create(
      RepositoryModule module,
      Provider<AnalyticsTracker> sessionProvider,
      Provider<RemoteApi> tokenProvider,
      Provider<EventApi> secondProvider,
      Provider<Interactors> interactorsProvider,
      Provider<EventDaos> daosProvider) {
    return new ProvidedSessionStoreFactory(
        module, sessionProvider, tokenProvider, secondProvider, interactorsProvider, daosProvider);
  }

  /**
   * Forwards all five arguments unchanged and in order to createEventRepository. The arguments are
   * not null-checked here; only the result is, and a null repository throws NullPointerException.
   */
  public static EventRepository provideSessionStore(
      RepositoryModule instance,
      AnalyticsTracker userInfo,
      RemoteApi placeApi,
      EventApi eventApi,
      Interactors eventInteractorsDb,
      EventDaos daos) {
    return Preconditions.checkNotNull(
        instance.createEventRepository(userInfo, placeApi, eventApi, eventInteractorsDb, daos),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
