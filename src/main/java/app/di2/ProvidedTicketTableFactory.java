/*
 * Adapts DatabaseModule.getTicketTable() to Provider. get() forwards to the static method, which
 * throws NullPointerException with the fixed message on a null table.
 */
package app.di2;

import app.storage.TicketTable;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies TicketTable from DatabaseModule, asking again on each get() with nothing kept here.
 */
public final class ProvidedTicketTableFactory implements Provider<TicketTable> {
  private final DatabaseModule module;

  public ProvidedTicketTableFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public TicketTable get() {
    return provideTicketTable(module);
  }

  /**
   * Usable directly with a module, without building a factory.
   */
  public static TicketTable provideTicketTable(DatabaseModule instance) {
    return Preconditions.checkNotNull(
        instance.getTicketTable(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
