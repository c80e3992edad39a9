/*
 * Returns whatever DatabaseModule.getFollowerTable gives on each get(), without caching. The same
 * FollowerTable type is what FollowerRepository and the repository injectors receive.
 */
package app.di2;

import app.storage.FollowerTable;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the FollowerTable that DatabaseModule holds (one instance, also registered with its DaoManager).
 */
public final class ProvidedFollowerTableFactory implements Provider<FollowerTable> {
  private final DatabaseModule module;

  public ProvidedFollowerTableFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public FollowerTable get() {
    return provideFollowerTable(module);
  }

  public static ProvidedFollowerTableFactory create(DatabaseModule module) {
    return new ProvidedFollowerTableFactory(module);
  }

  /**
   * A null from getFollowerTable raises NullPointerException with the message below.
   */
  public static FollowerTable provideFollowerTable(DatabaseModule instance) {
    return Preconditions.checkNotNull(
        instance.getFollowerTable(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
