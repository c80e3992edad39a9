package app.di2;

import app.storage.SearchItemDao;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies SearchItemDao from AppComponent, asking again on each get() with nothing kept here.
 */
public final class ProvidedSearchItemDaoFactory implements Provider<SearchItemDao> {
  private final AppComponent module;

  public ProvidedSearchItemDaoFactory(AppComponent module) {
    this.module = module;
  }

  @Override
  public SearchItemDao get() {
    return provideSearchItemDao(module);
  }

  /**
   * Same as the constructor; it only keeps the module.
   */
  public static ProvidedSearchItemDaoFactory create(AppComponent module) {
    return new ProvidedSearchItemDaoFactory(module);
  }

  /**
   * A null DAO throws NullPointerException.
   */
  public static SearchItemDao provideSearchItemDao(AppComponent instance) {
    return Preconditions.checkNotNull(
        instance.searchItemDao(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
