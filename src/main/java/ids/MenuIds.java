/*
 * Holds a single menu id so code can reach it through this class.
 */
package ids;

import net.zalrenia.app.R;

/**
 * Resource ids (menu) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class MenuIds {

    public static final int userProfile = R.menu.user_profile;
}
