/*
 * Writes an EventRepository straight into the repository field of an InnerEventListFragment
 * without a setter. For that reason the field must stay visible to this package.
 */
package app.schedule;

/**
 * Sets the injected members of InnerEventListFragment; the component calls one method per member.
 */
public final class InnerEventListFragmentMembersInjector {
  private InnerEventListFragmentMembersInjector() {
  }

  public static void injectRepository(app.schedule.InnerEventListFragment instance, app.core.EventRepository repository) {
    instance.repository = repository;
  }
}
