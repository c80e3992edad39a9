/*
 * Builds a LikeService on each get from six dependencies, each fetched from its own provider, and
 * hands them to RepositoryModule.createLikeRepository. The providers are stored at construction
 * and read only inside get, so nothing is resolved until a LikeService is actually asked for.
 * provideLikeService holds the module call and the null check and can be used directly when the
 * dependencies are already in hand. create does exactly what the constructor does.
 */
package app.di2;

import analytics.AnalyticsTracker;
import api2.RemoteApi;
import app.config.ApiService;
import app.core.LikeService;
import app.storage.LikeDao;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import storage.SettingsStore;
import storage.UserStore;

/**
 * Supplies LikeService (RepositoryModule.createLikeRepository).
 */
public final class ProvidedLikeServiceFactory implements Provider<LikeService> {
  private final RepositoryModule module;

  private final Provider<RemoteApi> apiProvider;

  private final Provider<ApiService> dbProvider;

  private final Provider<UserStore> userInteractorProvider;

  private final Provider<SettingsStore> settingsProvider;

  private final Provider<LikeDao> likeDaoProvider;

  private final Provider<AnalyticsTracker> analyticsProvider;

  public ProvidedLikeServiceFactory(RepositoryModule module, Provider<RemoteApi> apiProvider, Provider<ApiService> dbProvider, Provider<UserStore> userInteractorProvider, Provider<SettingsStore> settingsProvider, Provider<LikeDao> likeDaoProvider, Provider<AnalyticsTracker> analyticsProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.dbProvider = dbProvider;
    this.userInteractorProvider = userInteractorProvider;
    this.settingsProvider = settingsProvider;
    this.likeDaoProvider = likeDaoProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public LikeService get() {
    // Providers are called left to right in argument order: api, db, user store, settings, like
    // DAO, analytics. A provider that throws stops the build before the module is reached, and the
    // later providers are not called.
    return provideLikeService(module, apiProvider.get(), dbProvider.get(), userInteractorProvider.get(), settingsProvider.get(), likeDaoProvider.get(), analyticsProvider.get());
  }

  public static ProvidedLikeServiceFactory create(RepositoryModule module, Provider<RemoteApi> apiProvider, Provider<ApiService> dbProvider, Provider<UserStore> userInteractorProvider, Provider<SettingsStore> settingsProvider, Provider<LikeDao> likeDaoProvider, Provider<AnalyticsTracker> analyticsProvider) {
    return new ProvidedLikeServiceFactory(module, apiProvider, dbProvider, userInteractorProvider, settingsProvider, likeDaoProvider, analyticsProvider);
  }

  public static LikeService provideLikeService(RepositoryModule instance, RemoteApi api, ApiService db, UserStore userInteractor, SettingsStore settings, LikeDao likeDao, AnalyticsTracker analytics) {
    // A null from the module becomes a NullPointerException with this message rather than a null
    // LikeService reaching an injected field.
    return Preconditions.checkNotNull(
        instance.createLikeRepository(api, db, userInteractor, settings, likeDao, analytics),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
