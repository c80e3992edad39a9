/*
 * Groups ids of two resource types in one holder: a divider color and a tab background drawable.
 */
package resources;

import net.zalrenia.app.R;

/**
 * Resource ids (color, drawable) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class Drawables {

    public static final int divider_color = R.color.divider_color;
    public static final int tab_background = R.drawable.tab_background;
}
