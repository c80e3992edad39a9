/*
 * Creates the UserStore by passing the bound Context to NetworkModule2.createUserInteractor on
 * each get; the factory itself caches nothing.
 */
package app.di2;

import android.content.Context;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import storage.UserStore;

/**
 * Supplies the stored user (NetworkModule2.createUserInteractor).
 */
public final class ProvidedUserStoreFactory implements Provider<UserStore> {
  private final NetworkModule2 module;

  private final Provider<Context> contextProvider;

  public ProvidedUserStoreFactory(NetworkModule2 module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public UserStore get() {
    // The Context provider is read on every call and its result handed straight to the module.
    return provideUserStore(module, contextProvider.get());
  }

  public static ProvidedUserStoreFactory create(NetworkModule2 module, Provider<Context> contextProvider) {
    return new ProvidedUserStoreFactory(module, contextProvider);
  }

  public static UserStore provideUserStore(NetworkModule2 instance, Context context) {
    // A null from createUserInteractor throws a NullPointerException with this message rather than
    // being injected.
    return Preconditions.checkNotNull(
        instance.createUserInteractor(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
