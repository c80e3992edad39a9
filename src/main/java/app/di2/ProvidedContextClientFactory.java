/*
 * Produces the okhttp3 Cache from NetworkModule.provideHttpCache. On each get() it fetches a
 * Context from its provider and passes it in. A null Cache from the module becomes a
 * NullPointerException.
 */
package app.di2;

import android.content.Context;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Cache;

public final class ProvidedContextClientFactory implements Provider<Cache> {
  private final NetworkModule module;

  /**
   * Read once per get(), before the module is called. If it throws, provideHttpCache is never
   * reached.
   */
  private final Provider<Context> contextProvider;

  public ProvidedContextClientFactory(
      NetworkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Cache get() {
    return provideClient(module, contextProvider.get());
  }

  public static ProvidedContextClientFactory create(
      NetworkModule module, Provider<Context> contextProvider) {
    return new ProvidedContextClientFactory(module, contextProvider);
  }

  /**
   * The Context is passed on without a null check; only the returned Cache is checked.
   */
  public static Cache provideClient(NetworkModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideHttpCache(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
