/*
 * Exposes R.id.snackbar_text under the camel-case name snackbarText, the only view id this class
 * carries.
 */
package app.resources;

import net.zalrenia.app.R;

/**
 * Resource ids (id) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class ResIds {

    public static final int snackbarText = R.id.snackbar_text;
}
