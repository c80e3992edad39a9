/*
 * Adapts DatabaseModule.getCategoryTable() to Provider, and ProvidedTrackerFactory accepts a
 * Provider<CategoryTable> as its third dependency. get() goes through the static method, so its
 * null check applies on both paths.
 */
package app.di2;

import app.storage.CategoryTable;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies CategoryTable from DatabaseModule, asking again on each get() with nothing kept here.
 */
public final class ProvidedCategoryTableFactory implements Provider<CategoryTable> {
  private final DatabaseModule module;

  public ProvidedCategoryTableFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public CategoryTable get() {
    return provideCategoryTable(module);
  }

  public static ProvidedCategoryTableFactory create(DatabaseModule module) {
    return new ProvidedCategoryTableFactory(module);
  }

  /**
   * Throws NullPointerException with the fixed message when the module yields null.
   */
  public static CategoryTable provideCategoryTable(DatabaseModule instance) {
    return Preconditions.checkNotNull(
        instance.getCategoryTable(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
