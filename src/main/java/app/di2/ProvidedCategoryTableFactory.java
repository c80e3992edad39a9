package app.di2;

import app.storage.CategoryTable;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies CategoryTable from AppComponent, asking again on each get() with nothing kept here.
 */
public final class ProvidedCategoryTableFactory implements Provider<CategoryTable> {
  private final AppComponent module;

  public ProvidedCategoryTableFactory(AppComponent module) {
    this.module = module;
  }

  @Override
  public CategoryTable get() {
    return provideCategoryTable(module);
  }

  /**
   * Same as the constructor; it only keeps the module.
   */
  public static ProvidedCategoryTableFactory create(AppComponent module) {
    return new ProvidedCategoryTableFactory(module);
  }

  /**
   * A null table throws NullPointerException.
   */
  public static CategoryTable provideCategoryTable(AppComponent instance) {
    return Preconditions.checkNotNull(
        instance.categoryTable(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
