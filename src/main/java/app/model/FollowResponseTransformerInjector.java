/*
 * Writes the ApiService through setDb rather than a field, so FollowResponseTransformer must keep
 * that setter reachable from app.model.
 */
package app.model;

/**
 * Sets the injected members of FollowResponseTransformer; the application component calls one method per member.
 */
public final class FollowResponseTransformerInjector {
  private FollowResponseTransformerInjector() {
  }

  public static void injectDb(app.model.FollowResponseTransformer instance, app.config.ApiService db) {
    instance.setDb(db);
  }
}
