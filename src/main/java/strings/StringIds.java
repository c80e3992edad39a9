/*
 * Holds the noVenues string resource id as an int constant, apart from resources.StringIds.
 */
package strings;

import net.zalrenia.app.R;

/**
 * Resource ids (string) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class StringIds {

    public static final int noVenues = R.string.noVenues;
}
