/*
 * Asks ProvidersModule for an AnalyticsTracker2 on every get() and keeps no copy. Whether callers
 * share one tracker therefore depends on what provideGoogleProvider returns.
 */
package app.di2;

import analytics.AnalyticsTracker2;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the Google tracker (ProvidersModule.provideGoogleProvider).
 */
public final class ProvidedAnalyticsTracker2Factory implements Provider<AnalyticsTracker2> {
  private final ProvidersModule module;

  public ProvidedAnalyticsTracker2Factory(ProvidersModule module) {
    this.module = module;
  }

  @Override
  public AnalyticsTracker2 get() {
    return provideAnalyticsTracker2(module);
  }

  public static ProvidedAnalyticsTracker2Factory create(ProvidersModule module) {
    return new ProvidedAnalyticsTracker2Factory(module);
  }

  /**
   * Can be called without a factory instance. A null from the module becomes a
   * NullPointerException carrying the message below, so no null tracker is passed on.
   */
  public static AnalyticsTracker2 provideAnalyticsTracker2(ProvidersModule instance) {
    return Preconditions.checkNotNull(
        instance.provideGoogleProvider(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
