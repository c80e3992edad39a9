/*
 * Holds one style id, progressDialog, which has the same value as R.style.progressDialog.
 */
package links;

import net.zalrenia.app.R;

/**
 * Resource ids (style) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class StyleIds {

    public static final int progressDialog = R.style.progressDialog;
}
