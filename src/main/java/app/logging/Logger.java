/*
 * Lazily creates one shared Logger under a class lock; its four lifecycle callbacks take an
 * activity name and have empty bodies.
 */
package app.logging;

class Logger {

  private static Logger instance;

  public static synchronized Logger getInstance() {
    if (instance == null) {
      instance = new Logger();
    }
    return instance;
  }

  private Logger() {}

  void onStart(String activityName) {

  }

  void onStop(String activityName) {
  }

  void onPause(String activityName) {
  }

  void onResume(String activityName) {
  }
}
