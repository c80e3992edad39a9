/*
 * Each constant is the id of a string resource, not the text itself; the link part comes from
 * Context.getString at run time, so a link changes by editing the resource. Names drop the
 * deep_link_ prefix and are upper case; for example, LOGIN_SUBTITLE is
 * R.string.deep_link_login_subtitle.
 */
package links;

import net.zalrenia.app.R;

/**
 * String resource ids of the deep links the app builds: the authority and path parts read by
 * DeepLinkBuilder, and the login subtitle shown when a link needs a signed-in user.
 */
public final class LinkStrings {

    /**
     * Suffixed names such as CONTENT_FILTERED, CUSTOM_ACTION and FEED_ACTION are separate
     * resources from CONTENT, CUSTOM and FEED, and each is read with its own getString.
     */
    public static final int CONTENT = R.string.deep_link_content;
    public static final int CONTENT_FILTERED = R.string.deep_link_content_filtered;
    public static final int CUSTOM = R.string.deep_link_custom;
    public static final int CUSTOM_ACTION = R.string.deep_link_custom_action;
    public static final int DATA = R.string.deep_link_data;
    public static final int FEATURED = R.string.deep_link_featured;
    public static final int FEED = R.string.deep_link_feed;
    public static final int FEED_ACTION = R.string.deep_link_feed_action;
    public static final int ITEM = R.string.deep_link_item;
    public static final int LINK = R.string.deep_link_link;
    public static final int LOCATION = R.string.deep_link_location;
    public static final int LOGIN = R.string.deep_link_login;
    public static final int LOGIN_SUBTITLE = R.string.deep_link_login_subtitle;
    public static final int MAIN_LIST = R.string.deep_link_main_list;
    public static final int ROOT = R.string.deep_link_root;
    public static final int SCHEDULE_VIEW = R.string.deep_link_schedule_view;
    public static final int SECONDARY = R.string.deep_link_secondary;
    public static final int SIDE_LIST = R.string.deep_link_side_list;
    public static final int TITLED_ITEM = R.string.deep_link_titled_item;
    public static final int USER = R.string.deep_link_user;
    public static final int VIEW = R.string.deep_link_view;
}
