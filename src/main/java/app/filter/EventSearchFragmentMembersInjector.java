/*
 * Sets the context and user fields of EventSearchFragment; each method writes one field directly.
 */
package app.filter;

/**
 * Sets the injected members of EventSearchFragment; the component calls one method per member.
 */
public final class EventSearchFragmentMembersInjector {
  private EventSearchFragmentMembersInjector() {
  }

  public static void injectContext(app.filter.EventSearchFragment instance, android.content.Context context) {
    // The fragment keeps whichever Context the component binds, not necessarily its own host.
    instance.context = context;
  }

  public static void injectUser(app.filter.EventSearchFragment instance, storage.UserStore user) {
    instance.user = user;
  }
}
