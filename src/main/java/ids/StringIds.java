/*
 * A plain table of string resource ids in alphabetical order, each field named after its R.string
 * field. The values are ints to resolve through Resources, for example with Context.getString.
 * cancel and errorMessage hold the same ids as the ErrorKind fields of those names.
 */
package ids;

import net.zalrenia.app.R;

/**
 * Resource ids (string) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class StringIds {

    public static final int cancel = R.string.cancel;
    public static final int confirm = R.string.confirm;
    public static final int confirmMessage = R.string.confirmMessage;
    public static final int errorMessage = R.string.errorMessage;
    public static final int errorTitle = R.string.errorTitle;
    public static final int follow = R.string.follow;
    public static final int loginRequired = R.string.loginRequired;
    public static final int loginTitle = R.string.loginTitle;
    public static final int profileTitle = R.string.profileTitle;
    public static final int progressMessage = R.string.progressMessage;
    public static final int stateDislike = R.string.stateDislike;
    public static final int stateLike = R.string.stateLike;
    public static final int stateRequest = R.string.stateRequest;
    public static final int stateUnlike = R.string.stateUnlike;
    public static final int unfollowSuccess = R.string.unfollowSuccess;
}
