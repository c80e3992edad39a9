/*
 * Builds the combined AnalyticsTracker. It resolves a FacebookAnalyticsTracker, an
 * AnalyticsTracker2 and a FirebaseAnalyticsTracker from their providers and passes them to
 * ProvidersModule.provideAuthProvider. Nothing is cached: every get() asks all three providers
 * again and calls the module again. The static provideAnalyticsTracker runs the same module call
 * with trackers the caller already holds.
 */
package app.di2;

import analytics.AnalyticsTracker;
import analytics.AnalyticsTracker2;
import analytics.FacebookAnalyticsTracker;
import analytics.FirebaseAnalyticsTracker;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the combined tracker (ProvidersModule.provideAuthProvider).
 */
public final class ProvidedAnalyticsTrackerFactory implements Provider<AnalyticsTracker> {
  private final ProvidersModule module;

  /**
   * Inputs are held as providers rather than values, so each tracker is fetched only when get()
   * runs.
   */
  private final Provider<FacebookAnalyticsTracker> fbProviderProvider;

  private final Provider<AnalyticsTracker2> googleProviderProvider;

  private final Provider<FirebaseAnalyticsTracker> firebaseProviderProvider;

  public ProvidedAnalyticsTrackerFactory(ProvidersModule module, Provider<FacebookAnalyticsTracker> fbProviderProvider, Provider<AnalyticsTracker2> googleProviderProvider, Provider<FirebaseAnalyticsTracker> firebaseProviderProvider) {
    this.module = module;
    this.fbProviderProvider = fbProviderProvider;
    this.googleProviderProvider = googleProviderProvider;
    this.firebaseProviderProvider = firebaseProviderProvider;
  }

  @Override
  public AnalyticsTracker get() {
    // Java evaluates these arguments left to right. If one provider throws, the later providers
    // are not asked and the module is not called.
    return provideAnalyticsTracker(module, fbProviderProvider.get(), googleProviderProvider.get(), firebaseProviderProvider.get());
  }

  public static ProvidedAnalyticsTrackerFactory create(ProvidersModule module, Provider<FacebookAnalyticsTracker> fbProviderProvider, Provider<AnalyticsTracker2> googleProviderProvider, Provider<FirebaseAnalyticsTracker> firebaseProviderProvider) {
    return new ProvidedAnalyticsTrackerFactory(module, fbProviderProvider, googleProviderProvider, firebaseProviderProvider);
  }

  /**
   * Returns the module's result unchanged. A null result throws NullPointerException with the
   * message below, so callers never receive a null tracker.
   */
  public static AnalyticsTracker provideAnalyticsTracker(ProvidersModule instance, FacebookAnalyticsTracker fbProvider, AnalyticsTracker2 googleProvider, FirebaseAnalyticsTracker firebaseProvider) {
    return Preconditions.checkNotNull(
        instance.provideAuthProvider(fbProvider, googleProvider, firebaseProvider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
