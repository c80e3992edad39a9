/*
 * Exposes DatabaseModule.barcodeEncoder() as a Provider<BarcodeEncoder>. create() builds the
 * factory, get() forwards to the static method, and a null encoder raises NullPointerException
 * with the fixed message.
 */
package app.di2;

import app.ticket.BarcodeEncoder;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the BarcodeEncoder from DatabaseModule.barcodeEncoder(), asked anew on every get().
 */
public final class ProvidedAppComponentFactory implements Provider<BarcodeEncoder> {
  private final DatabaseModule module;

  public ProvidedAppComponentFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public BarcodeEncoder get() {
    return provideAppComponent(module);
  }

  public static ProvidedAppComponentFactory create(DatabaseModule module) {
    return new ProvidedAppComponentFactory(module);
  }

  /**
   * Each call reaches barcodeEncoder() once. Whether a fresh or a shared encoder comes back
   * depends on the module, since nothing is cached here.
   */
  public static BarcodeEncoder provideAppComponent(DatabaseModule instance) {
    return Preconditions.checkNotNull(
        instance.barcodeEncoder(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
