package tracking

/**
 * Common base of the analytics listeners (Firebase, Facebook, Google Analytics trackers) that
 * ListenerBroadcaster fans events out to. A listener receives only the calls of the tracker
 * interfaces it implements.
 */
abstract class BaseAnalytics
