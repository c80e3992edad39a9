/*
 * Turns DatabaseModule.getCategoryInCategoryTable() into a Provider. ProvidedTrackerFactory takes
 * a Provider of this same type as its fourth dependency.
 */
package app.di2;

import app.storage.CategoryInCategoryTable;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies CategoryInCategoryTable from DatabaseModule, asking again on each get() with nothing kept
 * here.
 */
public final class ProvidedCategoryInCategoryTableFactory
    implements Provider<CategoryInCategoryTable> {
  private final DatabaseModule module;

  public ProvidedCategoryInCategoryTableFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public CategoryInCategoryTable get() {
    return provideCategoryInCategoryTable(module);
  }

  /**
   * The module is stored without a check, so a null one surfaces as NullPointerException on the
   * first get().
   */
  public static ProvidedCategoryInCategoryTableFactory create(DatabaseModule module) {
    return new ProvidedCategoryInCategoryTableFactory(module);
  }

  /**
   * A null table from the module is rejected with NullPointerException rather than returned.
   */
  public static CategoryInCategoryTable provideCategoryInCategoryTable(DatabaseModule instance) {
    return Preconditions.checkNotNull(
        instance.getCategoryInCategoryTable(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
