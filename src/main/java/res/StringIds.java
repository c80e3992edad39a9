/*
 * Names five string ids from the same R class as StringRes; getString on any of them returns the
 * text for the current locale.
 */
package res;

import net.zalrenia.app.R;

/**
 * Resource ids (string) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class StringIds {

    public static final int defaultTitle = R.string.defaultTitle;
    public static final int followersTitle = R.string.followersTitle;
    public static final int followingTitle = R.string.followingTitle;
    public static final int myFollowersTitle = R.string.myFollowersTitle;
    public static final int myFollowingTitle = R.string.myFollowingTitle;
}
