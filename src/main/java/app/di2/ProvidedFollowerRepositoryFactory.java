/*
 * Builds a FollowerRepository from five dependencies: the combined AnalyticsTracker, UserStore,
 * RemoteApi, the local ApiService and FollowerTable. These go to
 * RepositoryModule.createFollowRepository. Each get() asks every provider again and calls the
 * module again, so this class shares no repository between calls. The static
 * provideFollowerRepository takes the five values directly.
 */
package app.di2;

import analytics.AnalyticsTracker;
import api2.RemoteApi;
import app.config.ApiService;
import app.core.FollowerRepository;
import app.storage.FollowerTable;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import storage.UserStore;

/**
 * Supplies FollowerRepository (RepositoryModule.createFollowRepository).
 */
public final class ProvidedFollowerRepositoryFactory implements Provider<FollowerRepository> {
  private final RepositoryModule module;

  private final Provider<AnalyticsTracker> analyticsProvider;

  private final Provider<UserStore> userInteractorProvider;

  /**
   * Held as apiProvider, though its value is a RemoteApi rather than the GooutApi that other
   * providers here call api.
   */
  private final Provider<RemoteApi> apiProvider;

  private final Provider<ApiService> dbProvider;

  private final Provider<FollowerTable> followerDaoProvider;

  public ProvidedFollowerRepositoryFactory(RepositoryModule module, Provider<AnalyticsTracker> analyticsProvider, Provider<UserStore> userInteractorProvider, Provider<RemoteApi> apiProvider, Provider<ApiService> dbProvider, Provider<FollowerTable> followerDaoProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
    this.userInteractorProvider = userInteractorProvider;
    this.apiProvider = apiProvider;
    this.dbProvider = dbProvider;
    this.followerDaoProvider = followerDaoProvider;
  }

  @Override
  public FollowerRepository get() {
    // Providers are asked in parameter order. If one throws, the later ones are not asked and no
    // repository is made.
    return provideFollowerRepository(module, analyticsProvider.get(), userInteractorProvider.get(), apiProvider.get(), dbProvider.get(), followerDaoProvider.get());
  }

  public static ProvidedFollowerRepositoryFactory create(RepositoryModule module, Provider<AnalyticsTracker> analyticsProvider, Provider<UserStore> userInteractorProvider, Provider<RemoteApi> apiProvider, Provider<ApiService> dbProvider, Provider<FollowerTable> followerDaoProvider) {
    return new ProvidedFollowerRepositoryFactory(module, analyticsProvider, userInteractorProvider, apiProvider, dbProvider, followerDaoProvider);
  }

  /**
   * Returns createFollowRepository's result unchanged, or throws NullPointerException with the
   * message below if it is null.
   */
  public static FollowerRepository provideFollowerRepository(RepositoryModule instance, AnalyticsTracker analytics, UserStore userInteractor, RemoteApi api, ApiService db, FollowerTable followerDao) {
    return Preconditions.checkNotNull(
        instance.createFollowRepository(analytics, userInteractor, api, db, followerDao),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
