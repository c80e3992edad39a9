/*
 * Wraps DatabaseModule.getActivityFeedPositionTable() as a Provider. get() forwards to the static
 * provide method, which turns a null result into a NullPointerException carrying the fixed
 * message.
 */
package app.di2;

import app.storage.ActivityFeedPositionTable;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies ActivityFeedPositionTable from DatabaseModule, asking again on each get() with nothing
 * kept here.
 */
public final class ProvidedActivityFeedPositionTableFactory
    implements Provider<ActivityFeedPositionTable> {
  private final DatabaseModule module;

  public ProvidedActivityFeedPositionTableFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public ActivityFeedPositionTable get() {
    return provideActivityFeedPositionTable(module);
  }

  /**
   * Static, so code holding a module can get the table without building a factory. A null module
   * argument fails on the getter call itself.
   */
  public static ActivityFeedPositionTable provideActivityFeedPositionTable(DatabaseModule instance) {
    return Preconditions.checkNotNull(
        instance.getActivityFeedPositionTable(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
