/*
 * Sets the userInteractor field of LikedEventsFragment to the injected UserStore.
 */
package app.filter;

/**
 * Sets the injected members of LikedEventsFragment; the component calls one method per member.
 */
public final class LikedEventsFragmentMembersInjector {
  private LikedEventsFragmentMembersInjector() {
  }

  public static void injectUser(app.filter.LikedEventsFragment instance, storage.UserStore userInteractor) {
    // The method is injectUser, but the field it writes is userInteractor.
    instance.userInteractor = userInteractor;
  }
}
