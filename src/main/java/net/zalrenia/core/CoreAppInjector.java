/*
 * Each static method passes one object to the Kotlin setter of a CoreApp lateinit property. The
 * setter's parameter is non-null, so Kotlin's parameter check makes a null argument throw instead
 * of being stored. The calls are independent, but until a given one has run, reading its property
 * throws UninitializedPropertyAccessException. All of them must finish before clearSession runs,
 * because it reads userStore, facebookLoginHelper, sharedPreferences, cookieStore, httpClient and
 * settingsStore.
 */
package net.zalrenia.core;

/**
 * Sets the injected members of CoreApp; the application component calls one method per member.
 */
public final class CoreAppInjector {
  private CoreAppInjector() {
  }

  public static void injectSettingsStore(net.zalrenia.core.CoreApp instance, storage.SettingsStore settingsStore) {
    instance.setSettingsStore(settingsStore);
  }

  public static void injectUserStore(net.zalrenia.core.CoreApp instance, storage.UserStore userStore) {
    instance.setUserStore(userStore);
  }

  public static void injectSharedPreferences(net.zalrenia.core.CoreApp instance, android.content.SharedPreferences sharedPreferences) {
    instance.setSharedPreferences(sharedPreferences);
  }

  public static void injectCookieStore(net.zalrenia.core.CoreApp instance, app.ticket.CookieStore cookieStore) {
    instance.setCookieStore(cookieStore);
  }

  public static void injectCategoryDataLoader(net.zalrenia.core.CoreApp instance, app.ticket.CategoryDataLoader categoryDataLoader) {
    instance.setCategoryDataLoader(categoryDataLoader);
  }

  public static void injectHttpClient(net.zalrenia.core.CoreApp instance, okhttp3.OkHttpClient httpClient) {
    instance.setHttpClient(httpClient);
  }

  public static void injectCitiesRepository(net.zalrenia.core.CoreApp instance, app.core.CitiesRepository citiesRepository) {
    instance.setCitiesRepository(citiesRepository);
  }

  public static void injectFacebookLoginHelper(net.zalrenia.core.CoreApp instance, app.ticket.FacebookLoginHelper facebookLoginHelper) {
    instance.setFacebookLoginHelper(facebookLoginHelper);
  }

  public static void injectDaoManager(net.zalrenia.core.CoreApp instance, com.hannesdorfmann.sqlbrite.dao.DaoManager daoManager) {
    instance.setDaoManager(daoManager);
  }
}
