/*
 * Adapts DatabaseModule.getSearchItemDao() to Provider. create() is a static shortcut for the
 * constructor. get() reaches the module only through the static method, so the null check applies
 * there too.
 */
package app.di2;

import app.storage.SearchItemDao;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies SearchItemDao from DatabaseModule, asking again on each get() with nothing kept here.
 */
public final class ProvidedSearchItemDaoFactory implements Provider<SearchItemDao> {
  private final DatabaseModule module;

  public ProvidedSearchItemDaoFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public SearchItemDao get() {
    return provideSearchItemDao(module);
  }

  public static ProvidedSearchItemDaoFactory create(DatabaseModule module) {
    return new ProvidedSearchItemDaoFactory(module);
  }

  /**
   * Throws NullPointerException with the fixed message if the module returns null.
   */
  public static SearchItemDao provideSearchItemDao(DatabaseModule instance) {
    return Preconditions.checkNotNull(
        instance.getSearchItemDao(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
