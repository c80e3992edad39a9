package app.di2;

import app.ticket.BarcodeEncoder;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the BarcodeEncoder from AppComponent.barcodeEncoder(), asked anew on every get().
 */
public final class ProvidedAppComponentFactory implements Provider<BarcodeEncoder> {
  private final AppComponent module;

  public ProvidedAppComponentFactory(AppComponent module) {
    this.module = module;
  }

  @Override
  public BarcodeEncoder get() {
    return provideAppComponent(module);
  }

  /**
   * Same as the constructor; it only keeps the module.
   */
  public static ProvidedAppComponentFactory create(AppComponent module) {
    return new ProvidedAppComponentFactory(module);
  }

  public static BarcodeEncoder provideAppComponent(AppComponent instance) {
    return Preconditions.checkNotNull(
        instance.barcodeEncoder(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
