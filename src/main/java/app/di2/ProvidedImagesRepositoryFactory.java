/*
 * Combines the event, performer and venue image DAOs into an ImagesRepository through
 * RepositoryModule.createImagesRepository. Every get() resolves each DAO provider and calls the
 * module again, caching nothing here. The static provideImagesRepository performs the same call
 * with DAOs the caller already holds.
 */
package app.di2;

import app.core.ImagesRepository;
import app.storage.EventImageDao;
import app.storage.PerformerImageDao;
import app.storage.VenueImageDao;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies ImagesRepository (RepositoryModule.createImagesRepository).
 */
public final class ProvidedImagesRepositoryFactory implements Provider<ImagesRepository> {
  private final RepositoryModule module;

  private final Provider<EventImageDao> eventImagesDaoProvider;

  private final Provider<PerformerImageDao> performerImagesDaoProvider;

  private final Provider<VenueImageDao> venueImagesDaoProvider;

  public ProvidedImagesRepositoryFactory(RepositoryModule module, Provider<EventImageDao> eventImagesDaoProvider, Provider<PerformerImageDao> performerImagesDaoProvider, Provider<VenueImageDao> venueImagesDaoProvider) {
    this.module = module;
    this.eventImagesDaoProvider = eventImagesDaoProvider;
    this.performerImagesDaoProvider = performerImagesDaoProvider;
    this.venueImagesDaoProvider = venueImagesDaoProvider;
  }

  @Override
  public ImagesRepository get() {
    // The DAOs are passed in event, performer, venue order to match the module's parameters. Each
    // has its own type, so a swap would not compile.
    return provideImagesRepository(module, eventImagesDaoProvider.get(), performerImagesDaoProvider.get(), venueImagesDaoProvider.get());
  }

  public static ProvidedImagesRepositoryFactory create(RepositoryModule module, Provider<EventImageDao> eventImagesDaoProvider, Provider<PerformerImageDao> performerImagesDaoProvider, Provider<VenueImageDao> venueImagesDaoProvider) {
    return new ProvidedImagesRepositoryFactory(module, eventImagesDaoProvider, performerImagesDaoProvider, venueImagesDaoProvider);
  }

  /**
   * Returns the module's repository unchanged. A null result throws NullPointerException with the
   * message below.
   */
  public static ImagesRepository provideImagesRepository(RepositoryModule instance, EventImageDao eventImagesDao, PerformerImageDao performerImagesDao, VenueImageDao venueImagesDao) {
    return Preconditions.checkNotNull(
        instance.createImagesRepository(eventImagesDao, performerImagesDao, venueImagesDao),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
