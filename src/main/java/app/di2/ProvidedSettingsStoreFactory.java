/*
 * Creates the SettingsStore by passing the bound Context to
 * NetworkModule2.createSettingsInteractor on every get; the factory keeps only the module and the
 * Context provider.
 */
package app.di2;

import android.content.Context;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import storage.SettingsStore;

/**
 * Supplies the app settings (NetworkModule2.createSettingsInteractor).
 */
public final class ProvidedSettingsStoreFactory implements Provider<SettingsStore> {
  private final NetworkModule2 module;

  private final Provider<Context> contextProvider;

  public ProvidedSettingsStoreFactory(NetworkModule2 module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SettingsStore get() {
    // The Context is fetched anew on each call and handed straight to the module.
    return provideSettingsStore(module, contextProvider.get());
  }

  public static ProvidedSettingsStoreFactory create(NetworkModule2 module, Provider<Context> contextProvider) {
    return new ProvidedSettingsStoreFactory(module, contextProvider);
  }

  public static SettingsStore provideSettingsStore(NetworkModule2 instance, Context context) {
    // A null store from the module throws a NullPointerException with this message, so get never
    // returns null.
    return Preconditions.checkNotNull(
        instance.createSettingsInteractor(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
