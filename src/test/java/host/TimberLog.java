package host;

import timber.log.Timber;

/** What the app logs through Timber (the analytics stand-ins log their events there) while an action runs, a line each. */
public final class TimberLog {
    private TimberLog() {
    }

    public static String during(Runnable action) {
        StringBuffer logged = new StringBuffer();
        Timber.Tree tree = new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                logged.append(message).append('\n');
            }
        };
        Timber.plant(tree);
        try {
            action.run();
        } finally {
            Timber.uproot(tree);
        }
        return logged.toString();
    }
}
