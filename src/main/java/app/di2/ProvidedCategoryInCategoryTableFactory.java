package app.di2;

import app.storage.CategoryInCategoryTable;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies CategoryInCategoryTable from AppComponent, asking again on each get() with nothing kept
 * here.
 */
public final class ProvidedCategoryInCategoryTableFactory
    implements Provider<CategoryInCategoryTable> {
  private final AppComponent module;

  public ProvidedCategoryInCategoryTableFactory(AppComponent module) {
    this.module = module;
  }

  @Override
  public CategoryInCategoryTable get() {
    return provideCategoryInCategoryTable(module);
  }

  /**
   * Same as the constructor; it only keeps the module.
   */
  public static ProvidedCategoryInCategoryTableFactory create(AppComponent module) {
    return new ProvidedCategoryInCategoryTableFactory(module);
  }

  /**
   * A null from categoryInCategoryTable() throws NullPointerException instead of being returned.
   */
  public static CategoryInCategoryTable provideCategoryInCategoryTable(AppComponent instance) {
    return Preconditions.checkNotNull(
        instance.categoryInCategoryTable(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
