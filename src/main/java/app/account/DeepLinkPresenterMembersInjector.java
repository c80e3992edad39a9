/*
 * Writes six members straight into DeepLinkPresenter's fields, matched by type rather than by
 * setter name: UserStore to userInteractor, ApiService to databaseInteractor, GooutApi to
 * resourceHelper, a Context to context, the tracker to analytics, and an OkHttpClient to
 * okHttpClient. The assignments are plain with no null check, so a null argument is stored as it
 * is.
 */
package app.account;

/**
 * Sets the injected members of DeepLinkPresenter; the component calls one method per member.
 */
public final class DeepLinkPresenterMembersInjector {
  private DeepLinkPresenterMembersInjector() {
  }

  public static void injectUserSession(app.account.DeepLinkPresenter instance, storage.UserStore userInteractor) {
    instance.userInteractor = userInteractor;
  }

  public static void injectApiService(app.account.DeepLinkPresenter instance, app.config.ApiService databaseInteractor) {
    instance.databaseInteractor = databaseInteractor;
  }

  public static void injectBackendApi(app.account.DeepLinkPresenter instance, api.GooutApi resourceHelper) {
    instance.resourceHelper = resourceHelper;
  }

  public static void injectPreferences(app.account.DeepLinkPresenter instance, android.content.Context context) {
    instance.context = context;
  }

  public static void injectAnalytics(app.account.DeepLinkPresenter instance, analytics.AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }

  public static void injectDeepLinkParser(app.account.DeepLinkPresenter instance, okhttp3.OkHttpClient okHttpClient) {
    instance.okHttpClient = okHttpClient;
  }
}
