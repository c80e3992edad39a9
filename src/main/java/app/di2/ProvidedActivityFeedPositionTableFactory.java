package app.di2;

import app.storage.ActivityFeedPositionTable;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies ActivityFeedPositionTable from AppComponent, asking again on each get() with nothing
 * kept here.
 */
public final class ProvidedActivityFeedPositionTableFactory
    implements Provider<ActivityFeedPositionTable> {
  private final AppComponent module;

  public ProvidedActivityFeedPositionTableFactory(AppComponent module) {
    this.module = module;
  }

  @Override
  public ActivityFeedPositionTable get() {
    return provideActivityFeedPositionTable(module);
  }

  /**
   * A null table throws NullPointerException instead of being handed to the caller.
   */
  public static ActivityFeedPositionTable provideActivityFeedPositionTable(AppComponent instance) {
    return Preconditions.checkNotNull(
        instance.activityFeedPositionTable(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
