/*
 * An attribute id, not a colour: resolve it against the current theme.
 */
package links;

import net.zalrenia.app.R;

/**
 * Resource ids (attr) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class ColorRes {

    public static final int followers_background = R.attr.followers_background;
}
