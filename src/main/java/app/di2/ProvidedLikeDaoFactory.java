/*
 * Returns whatever DatabaseModule.getLikeDao gives on each get(), without caching. create and the
 * constructor give the same result.
 */
package app.di2;

import app.storage.LikeDao;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the LikeDao that DatabaseModule holds (one instance, also registered with its DaoManager).
 */
public final class ProvidedLikeDaoFactory implements Provider<LikeDao> {
  private final DatabaseModule module;

  public ProvidedLikeDaoFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public LikeDao get() {
    return provideLikeDao(module);
  }

  public static ProvidedLikeDaoFactory create(DatabaseModule module) {
    return new ProvidedLikeDaoFactory(module);
  }

  /**
   * A null from getLikeDao raises NullPointerException with the message below rather than passing
   * null on.
   */
  public static LikeDao provideLikeDao(DatabaseModule instance) {
    return Preconditions.checkNotNull(
        instance.getLikeDao(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
