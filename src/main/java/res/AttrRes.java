/*
 * Holds a theme attribute id; its value has to be resolved against a theme before use.
 */
package res;

import net.zalrenia.app.R;

/**
 * Resource ids (attr) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class AttrRes {

    public static final int selectableItemBackgroundBorderless = R.attr.selectableItemBackgroundBorderless;
}
