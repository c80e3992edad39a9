/*
 * Names twelve string ids, each spelled as its R.string field, as ok for R.string.ok. Each is only
 * an id: Context.getString turns it into text for the current locale, and passing it to
 * TextView.setText shows that text. A file that also uses performers.StringRes must qualify one of
 * the two.
 */
package res;

import net.zalrenia.app.R;

/**
 * Resource ids (string) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class StringRes {

    public static final int error_message = R.string.error_message;
    public static final int follow = R.string.follow;
    public static final int following = R.string.following;
    public static final int info_message = R.string.info_message;
    public static final int liked_performers = R.string.liked_performers;
    public static final int ok = R.string.ok;
    public static final int performer = R.string.performer;
    public static final int quick_menu_action = R.string.quick_menu_action;
    public static final int request_reason = R.string.request_reason;
    public static final int translated_by_machine = R.string.translated_by_machine;
    public static final int unfollow_message = R.string.unfollow_message;
    public static final int unfollow_title = R.string.unfollow_title;
}
