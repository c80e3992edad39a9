/*
 * Adapts DatabaseModule.getPurchaseTable() to Provider. get() forwards to the static method, which
 * raises NullPointerException with the fixed message on a null table.
 */
package app.di2;

import app.storage.PurchaseTable;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies PurchaseTable from DatabaseModule, asking again on each get() with nothing kept here.
 */
public final class ProvidedPurchaseTableFactory implements Provider<PurchaseTable> {
  private final DatabaseModule module;

  public ProvidedPurchaseTableFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public PurchaseTable get() {
    return providePurchaseTable(module);
  }

  /**
   * Callable directly with a module, without a factory.
   */
  public static PurchaseTable providePurchaseTable(DatabaseModule instance) {
    return Preconditions.checkNotNull(
        instance.getPurchaseTable(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
