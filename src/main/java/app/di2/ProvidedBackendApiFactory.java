/*
 * Assembles the GooutApi from six dependencies: a RemoteApi, the combined AnalyticsTracker,
 * UserStore, the local ApiService, an OkHttpClient and SettingsStore. These are passed to
 * NetworkModule2.createApiInteractor. Every get() resolves all six providers again and calls the
 * module again, with nothing kept between calls. The static provideBackendApi performs the same
 * call with ready values and rejects a null result.
 */
package app.di2;

import analytics.AnalyticsTracker;
import api.GooutApi;
import api2.RemoteApi;
import app.config.ApiService;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import storage.SettingsStore;
import storage.UserStore;

/**
 * Supplies the api.GooutApi interactor (NetworkModule2.createApiInteractor).
 */
public final class ProvidedBackendApiFactory implements Provider<GooutApi> {
  private final NetworkModule2 module;

  /**
   * Holds the RemoteApi provider. Its value reaches createApiInteractor as the description
   * argument.
   */
  private final Provider<RemoteApi> descriptionProvider;

  private final Provider<AnalyticsTracker> analyticsProvider;

  private final Provider<UserStore> userInteractorProvider;

  private final Provider<ApiService> dbProvider;

  /**
   * The OkHttpClient is fetched afresh from its provider on each get(), like every other input
   * here.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<SettingsStore> settingsInteractorProvider;

  public ProvidedBackendApiFactory(NetworkModule2 module, Provider<RemoteApi> descriptionProvider, Provider<AnalyticsTracker> analyticsProvider, Provider<UserStore> userInteractorProvider, Provider<ApiService> dbProvider, Provider<OkHttpClient> okHttpClientProvider, Provider<SettingsStore> settingsInteractorProvider) {
    this.module = module;
    this.descriptionProvider = descriptionProvider;
    this.analyticsProvider = analyticsProvider;
    this.userInteractorProvider = userInteractorProvider;
    this.dbProvider = dbProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.settingsInteractorProvider = settingsInteractorProvider;
  }

  @Override
  public GooutApi get() {
    // The arguments must follow provideBackendApi's parameter order. All six types differ, so
    // swapping two of them fails to compile. Java evaluates them left to right, so a throwing
    // provider stops the later ones from being asked.
    return provideBackendApi(module, descriptionProvider.get(), analyticsProvider.get(), userInteractorProvider.get(), dbProvider.get(), okHttpClientProvider.get(), settingsInteractorProvider.get());
  }

  public static ProvidedBackendApiFactory create(NetworkModule2 module, Provider<RemoteApi> descriptionProvider, Provider<AnalyticsTracker> analyticsProvider, Provider<UserStore> userInteractorProvider, Provider<ApiService> dbProvider, Provider<OkHttpClient> okHttpClientProvider, Provider<SettingsStore> settingsInteractorProvider) {
    return new ProvidedBackendApiFactory(module, descriptionProvider, analyticsProvider, userInteractorProvider, dbProvider, okHttpClientProvider, settingsInteractorProvider);
  }

  /**
   * Returns the module's interactor unchanged. A null result throws NullPointerException with the
   * message below.
   */
  public static GooutApi provideBackendApi(NetworkModule2 instance, RemoteApi description, AnalyticsTracker analytics, UserStore userInteractor, ApiService db, OkHttpClient okHttpClient, SettingsStore settingsInteractor) {
    return Preconditions.checkNotNull(
        instance.createApiInteractor(description, analytics, userInteractor, db, okHttpClient, settingsInteractor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
