/*
 * Wraps a FirebaseAnalytics instance in a FirebaseAnalyticsTracker through
 * ProvidersModule.provideFirebaseProvider. The chain runs from Context to FirebaseAnalytics to
 * this tracker, and then into the combined AnalyticsTracker. Each get() pulls a FirebaseAnalytics
 * from its provider and calls the module again.
 */
package app.di2;

import analytics.FirebaseAnalyticsTracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the Firebase tracker (ProvidersModule.provideFirebaseProvider).
 */
public final class ProvidedFirebaseAnalyticsTrackerFactory implements Provider<FirebaseAnalyticsTracker> {
  private final ProvidersModule module;

  /**
   * Held as a provider, so the FirebaseAnalytics is resolved only when get() runs, not when the
   * factory is built.
   */
  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  public ProvidedFirebaseAnalyticsTrackerFactory(ProvidersModule module, Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
    this.module = module;
    this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
  }

  @Override
  public FirebaseAnalyticsTracker get() {
    return provideFirebaseAnalyticsTracker(module, firebaseAnalyticsProvider.get());
  }

  public static ProvidedFirebaseAnalyticsTrackerFactory create(ProvidersModule module, Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
    return new ProvidedFirebaseAnalyticsTrackerFactory(module, firebaseAnalyticsProvider);
  }

  /**
   * Returns the module's tracker unchanged. A null result throws NullPointerException with the
   * message below.
   */
  public static FirebaseAnalyticsTracker provideFirebaseAnalyticsTracker(ProvidersModule instance, FirebaseAnalytics firebaseAnalytics) {
    return Preconditions.checkNotNull(
        instance.provideFirebaseProvider(firebaseAnalytics),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
