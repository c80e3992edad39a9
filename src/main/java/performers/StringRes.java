/*
 * Names seven string ids, each spelled as in R.string. Each is only an id, so getString turns it
 * into text for the current locale. A file that also uses res.StringRes must qualify one of the
 * two.
 */
package performers;

import net.zalrenia.app.R;

/**
 * Resource ids (string) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class StringRes {

    public static final int dialogButton = R.string.dialogButton;
    public static final int favoritePerformersTitle = R.string.favoritePerformersTitle;
    public static final int followDialogMessage = R.string.followDialogMessage;
    public static final int followDialogTitle = R.string.followDialogTitle;
    public static final int listQuery = R.string.listQuery;
    public static final int performerDialogMessage = R.string.performerDialogMessage;
    public static final int performerUpdateTitle = R.string.performerUpdateTitle;
}
