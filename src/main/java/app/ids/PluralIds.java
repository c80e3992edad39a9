/*
 * Holds one plurals id; read it with getQuantityString and a count, not getString.
 */
package app.ids;

import net.zalrenia.app.R;

/**
 * Resource ids (plurals) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class PluralIds {

    public static final int followers = R.plurals.followers;
}
