/*
 * Holds string resource ids for venue, calendar, category and filter labels, a login prompt and a
 * filter tip. login_required here and StringIds.loginRequired point at two different resources,
 * R.string.login_required and R.string.loginRequired.
 */
package resources;

import net.zalrenia.app.R;

/**
 * Resource ids (string) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class Strings {

    public static final int all_venues = R.string.all_venues;
    public static final int calendar = R.string.calendar;
    public static final int category_all = R.string.category_all;
    public static final int filter_apply = R.string.filter_apply;
    public static final int filter_reset = R.string.filter_reset;
    public static final int filter_title = R.string.filter_title;
    public static final int login_required = R.string.login_required;
    public static final int tip_event_filter_change = R.string.tip_event_filter_change;
}
