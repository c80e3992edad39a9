/*
 * Writes dependencies straight into the EventSchedulePresenter fields repository, settings and
 * followRepository. Each static method sets one field and the methods can be called in any order.
 * Direct assignment needs those fields to be non-private and non-final.
 */
package app.event.schedule;

/**
 * Sets the injected members of EventSchedulePresenter; the component calls one method per member.
 */
public final class EventSchedulePresenterMembersInjector {
  /**
   * No instances are made; the class only carries static methods.
   */
  private EventSchedulePresenterMembersInjector() {
  }

  public static void injectRepository(app.event.schedule.EventSchedulePresenter instance, app.core.EventRepository repository) {
    instance.repository = repository;
  }

  public static void injectSettings(app.event.schedule.EventSchedulePresenter instance, storage.SettingsStore settings) {
    instance.settings = settings;
  }

  public static void injectFollowRepository(app.event.schedule.EventSchedulePresenter instance, app.core.LikeService followRepository) {
    instance.followRepository = followRepository;
  }
}
