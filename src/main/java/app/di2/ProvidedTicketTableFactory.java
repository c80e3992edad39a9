package app.di2;

import app.storage.TicketTable;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies TicketTable from AppComponent, asking again on each get() with nothing kept here.
 */
public final class ProvidedTicketTableFactory implements Provider<TicketTable> {
  private final AppComponent module;

  public ProvidedTicketTableFactory(AppComponent module) {
    this.module = module;
  }

  @Override
  public TicketTable get() {
    return provideTicketTable(module);
  }

  /**
   * A null table throws NullPointerException.
   */
  public static TicketTable provideTicketTable(AppComponent instance) {
    return Preconditions.checkNotNull(
        instance.ticketTable(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
