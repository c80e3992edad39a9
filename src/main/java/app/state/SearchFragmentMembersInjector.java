/*
 * Writes three values straight into SearchFragment's lateinit fields. Parameter and field names
 * differ: backendApi lands in analytics, userSession in userInteractor and searchHistory in
 * repository.
 */
package app.state;

/**
 * Sets the injected members of SearchFragment; the component calls one method per member.
 */
public final class SearchFragmentMembersInjector {
  private SearchFragmentMembersInjector() {
  }

  public static void injectBackendApi(app.state.SearchFragment instance, api.GooutApi backendApi) {
    instance.analytics = backendApi;
  }

  public static void injectUserSession(app.state.SearchFragment instance, storage.UserStore userSession) {
    instance.userInteractor = userSession;
  }

  public static void injectSearchHistory(app.state.SearchFragment instance, app.core.SearchRepository searchHistory) {
    instance.repository = searchHistory;
  }
}
