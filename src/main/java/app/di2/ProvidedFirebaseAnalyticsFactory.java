/*
 * Obtains FirebaseAnalytics from ProvidersModule.provideFirebaseAnalytics, given a Context taken
 * from its provider at each get(). This class keeps no reference to the result, so any sharing of
 * one object comes from the module.
 */
package app.di2;

import android.content.Context;
import com.google.firebase.analytics.FirebaseAnalytics;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the process-wide FirebaseAnalytics (ProvidersModule.provideFirebaseAnalytics).
 */
public final class ProvidedFirebaseAnalyticsFactory implements Provider<FirebaseAnalytics> {
  private final ProvidersModule module;

  private final Provider<Context> contextProvider;

  public ProvidedFirebaseAnalyticsFactory(ProvidersModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FirebaseAnalytics get() {
    // Its output feeds ProvidedFirebaseAnalyticsTrackerFactory, which wraps it in a
    // FirebaseAnalyticsTracker.
    return provideFirebaseAnalytics(module, contextProvider.get());
  }

  public static ProvidedFirebaseAnalyticsFactory create(ProvidersModule module, Provider<Context> contextProvider) {
    return new ProvidedFirebaseAnalyticsFactory(module, contextProvider);
  }

  /**
   * A null from the module throws NullPointerException with the message below.
   */
  public static FirebaseAnalytics provideFirebaseAnalytics(ProvidersModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideFirebaseAnalytics(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
