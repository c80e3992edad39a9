/*
 * Copies the app's plural resource ids from net.zalrenia.app.R.plurals into constants of the same
 * names, so code in any package can read them as PluralResIds fields. Such an id goes to
 * Resources.getQuantityString together with a count, and the platform picks the text for that
 * count's plural category. Each _alt entry is a resource of its own, with its own id.
 */
package links;

import net.zalrenia.app.R;

/**
 * Resource ids (plurals) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class PluralResIds {

    public static final int common_friends_public = R.plurals.common_friends_public;
    public static final int common_friends_public_alt = R.plurals.common_friends_public_alt;
    public static final int followers = R.plurals.followers;
    public static final int followers_alt = R.plurals.followers_alt;
    public static final int recent_schedules = R.plurals.recent_schedules;
    public static final int recent_schedules_alt = R.plurals.recent_schedules_alt;
    public static final int scheduleCount = R.plurals.scheduleCount;
    public static final int schedules = R.plurals.schedules;
    public static final int schedules_alt = R.plurals.schedules_alt;
    public static final int upcoming_schedules = R.plurals.upcoming_schedules;
    public static final int upcoming_schedules_alt = R.plurals.upcoming_schedules_alt;
    public static final int userEvents = R.plurals.userEvents;
    public static final int venueCount = R.plurals.venueCount;
}
