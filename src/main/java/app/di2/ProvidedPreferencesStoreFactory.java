/*
 * Builds a CookieStore by reading a Context on each get() and passing it to
 * DatabaseModule.cookieStore(context). The static method does the work, so get() and direct
 * callers share its null check. That check throws NullPointerException when the module returns
 * null.
 */
package app.di2;

import android.content.Context;
import app.ticket.CookieStore;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies CookieStore from DatabaseModule.cookieStore. Unlike the other DatabaseModule-backed
 * providers here, it also needs a Context.
 */
public final class ProvidedPreferencesStoreFactory implements Provider<CookieStore> {
  private final DatabaseModule module;

  /**
   * Read first in get(), so an exception here skips cookieStore entirely.
   */
  private final Provider<Context> contextProvider;

  public ProvidedPreferencesStoreFactory(
      DatabaseModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public CookieStore get() {
    return providePreferencesStore(module, contextProvider.get());
  }

  public static ProvidedPreferencesStoreFactory create(
      DatabaseModule module, Provider<Context> contextProvider) {
    return new ProvidedPreferencesStoreFactory(module, contextProvider);
  }

  /**
   * The Context goes through unchecked; only the CookieStore result is checked.
   */
  public static CookieStore providePreferencesStore(DatabaseModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.cookieStore(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
