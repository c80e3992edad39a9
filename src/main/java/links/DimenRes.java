/*
 * Dimension ids, not sizes: getDimensionPixelSize turns one into whole pixels for the current
 * screen density.
 */
package links;

import net.zalrenia.app.R;

/**
 * Resource ids (dimen) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class DimenRes {

    public static final int follower_head_size = R.dimen.follower_head_size;
    public static final int follower_head_text_size = R.dimen.follower_head_text_size;
    public static final int menu_button_progress_margin = R.dimen.menu_button_progress_margin;
}
