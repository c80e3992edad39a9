/*
 * Hands four dependencies to a PushNotificationService, each through its own setter, so the calls
 * may come in any order and a repeated call just replaces that member.
 */
package net.zalrenia.core.service;

/**
 * Sets the injected members of PushNotificationService; the application component calls one method per member.
 */
public final class PushNotificationServiceInjector {
  private PushNotificationServiceInjector() {
  }

  public static void injectAnalytics(net.zalrenia.core.service.PushNotificationService instance, analytics.AnalyticsTracker analytics) {
    instance.setAnalytics(analytics);
  }

  public static void injectApi(net.zalrenia.core.service.PushNotificationService instance, api.GooutApi api) {
    instance.setApi(api);
  }

  /**
   * The member named db takes an app.config.ApiService, and the one named userInteractor below
   * takes a storage.UserStore.
   */
  public static void injectDb(net.zalrenia.core.service.PushNotificationService instance, app.config.ApiService db) {
    instance.setDb(db);
  }

  public static void injectUserInteractor(net.zalrenia.core.service.PushNotificationService instance, storage.UserStore userInteractor) {
    instance.setUserInteractor(userInteractor);
  }
}
