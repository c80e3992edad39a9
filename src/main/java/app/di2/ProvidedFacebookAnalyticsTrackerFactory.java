/*
 * Turns an Android Context into a FacebookAnalyticsTracker through
 * ProvidersModule.provideFacebookProvider. The Context is fetched from its provider on every
 * get(), and the module is called each time; nothing is cached here.
 */
package app.di2;

import analytics.FacebookAnalyticsTracker;
import android.content.Context;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the Facebook tracker (ProvidersModule.provideFacebookProvider).
 */
public final class ProvidedFacebookAnalyticsTrackerFactory implements Provider<FacebookAnalyticsTracker> {
  private final ProvidersModule module;

  private final Provider<Context> contextProvider;

  public ProvidedFacebookAnalyticsTrackerFactory(ProvidersModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FacebookAnalyticsTracker get() {
    // This tracker becomes one of the three inputs that ProvidedAnalyticsTrackerFactory combines.
    return provideFacebookAnalyticsTracker(module, contextProvider.get());
  }

  public static ProvidedFacebookAnalyticsTrackerFactory create(ProvidersModule module, Provider<Context> contextProvider) {
    return new ProvidedFacebookAnalyticsTrackerFactory(module, contextProvider);
  }

  /**
   * A null from provideFacebookProvider throws NullPointerException with the message below.
   */
  public static FacebookAnalyticsTracker provideFacebookAnalyticsTracker(ProvidersModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideFacebookProvider(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
