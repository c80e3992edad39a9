/*
 * Names four dimension ids. Each is an id and not a size, so getDimensionPixelSize is needed to
 * turn day_cell_height into pixels for the current screen.
 */
package res;

import net.zalrenia.app.R;

/**
 * Resource ids (dimen) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class DimenRes {

    public static final int day_cell_height = R.dimen.day_cell_height;
    public static final int day_cell_min_width = R.dimen.day_cell_min_width;
    public static final int day_cell_top_margin = R.dimen.day_cell_top_margin;
    public static final int divider_height = R.dimen.divider_height;
}
