/*
 * Produces SharedPreferences from NetworkModule.provideCookiesPreferences, giving it a Context
 * read from its provider on each get(). A null result raises NullPointerException with the fixed
 * message.
 */
package app.di2;

import android.content.Context;
import android.content.SharedPreferences;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvidedSharedPreferencesFactory implements Provider<SharedPreferences> {
  private final NetworkModule module;

  /**
   * Supplies the Context. It is read before the module call, so if it throws the preferences are
   * never requested.
   */
  private final Provider<Context> contextProvider;

  public ProvidedSharedPreferencesFactory(
      NetworkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideSharedPreferences(module, contextProvider.get());
  }

  public static ProvidedSharedPreferencesFactory create(
      NetworkModule module, Provider<Context> contextProvider) {
    return new ProvidedSharedPreferencesFactory(module, contextProvider);
  }

  /**
   * The Context is passed on unchecked; only the returned SharedPreferences is checked.
   */
  public static SharedPreferences provideSharedPreferences(
      NetworkModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideCookiesPreferences(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
