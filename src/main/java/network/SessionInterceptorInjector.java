/*
 * Passes the CoreApp and the UserStore to a SessionInterceptor through its setters; each method
 * sets one member, so they may be called in any order.
 */
package network;

/**
 * Sets the injected members of SessionInterceptor; the application component calls one method per member.
 */
public final class SessionInterceptorInjector {
  private SessionInterceptorInjector() {
  }

  public static void injectCoreApp(network.SessionInterceptor instance, net.zalrenia.core.CoreApp coreApp) {
    instance.setCoreApp(coreApp);
  }

  public static void injectUserInteractor(network.SessionInterceptor instance, storage.UserStore userInteractor) {
    instance.setUserInteractor(userInteractor);
  }
}
