/*
 * These are colour resource ids, not ARGB values: resolve one with ContextCompat.getColor before
 * drawing. base_text and the bottom bar tints keep R's snake_case names.
 */
package links;

import net.zalrenia.app.R;

/**
 * Resource ids (color) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class ColorIds {

    public static final int base_text = R.color.base_text;
    public static final int bottom_bar_active_tint = R.color.bottom_bar_active_tint;
    public static final int bottom_bar_inactive_tint = R.color.bottom_bar_inactive_tint;
    public static final int notification = R.color.notification;
    public static final int statusBar = R.color.statusBar;
}
