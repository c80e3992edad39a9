/*
 * Hands out the PendingActionTable that DatabaseModule returns from getPendingActionTable; the
 * module is the only dependency, and every get goes back to it.
 */
package app.di2;

import app.storage.PendingActionTable;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the PendingActionTable that DatabaseModule holds (one instance, also registered with its DaoManager).
 */
public final class ProvidedPendingActionTableFactory implements Provider<PendingActionTable> {
  private final DatabaseModule module;

  public ProvidedPendingActionTableFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public PendingActionTable get() {
    return providePendingActionTable(module);
  }

  public static PendingActionTable providePendingActionTable(DatabaseModule instance) {
    // If getPendingActionTable returns null, this throws a NullPointerException with the message
    // below, so injected code never sees null.
    return Preconditions.checkNotNull(
        instance.getPendingActionTable(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
