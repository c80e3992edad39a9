/*
 * Hands out the NotificationTable that DatabaseModule returns from getNotificationTable; the
 * factory needs nothing but the module, and each get asks the module again.
 */
package app.di2;

import app.storage.NotificationTable;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the NotificationTable that DatabaseModule holds (one instance, also registered with its DaoManager).
 */
public final class ProvidedNotificationTableFactory implements Provider<NotificationTable> {
  private final DatabaseModule module;

  public ProvidedNotificationTableFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public NotificationTable get() {
    return provideNotificationTable(module);
  }

  public static NotificationTable provideNotificationTable(DatabaseModule instance) {
    // A null table fails here with a NullPointerException carrying the message below instead of
    // reaching the class being injected.
    return Preconditions.checkNotNull(
        instance.getNotificationTable(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
