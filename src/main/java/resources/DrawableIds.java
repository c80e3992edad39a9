/*
 * Holds drawable resource ids as int constants: the city arrow, one icon per main-screen tab
 * (feed, notifications, profile, tickets) and the tab selection drawable.
 */
package resources;

import net.zalrenia.app.R;

/**
 * Resource ids (drawable) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class DrawableIds {

    public static final int cityArrow = R.drawable.city_arrow;
    public static final int tabFeed = R.drawable.tab_feed;
    public static final int tabNotifications = R.drawable.tab_notifications;
    public static final int tabProfile = R.drawable.tab_profile;
    public static final int tabSelection = R.drawable.tab_selection;
    public static final int tabTickets = R.drawable.tab_tickets;
}
