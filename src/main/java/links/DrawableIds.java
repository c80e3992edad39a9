/*
 * Drawable ids named like their R.drawable fields, except notificationIcon, which is
 * R.drawable.notification_icon. The list and star icons each come in two variants held as separate
 * resources.
 */
package links;

import net.zalrenia.app.R;

/**
 * Resource ids (drawable) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class DrawableIds {

    public static final int background_item = R.drawable.background_item;
    public static final int ic_ambassador = R.drawable.ic_ambassador;
    public static final int ic_star_border_white_24dp = R.drawable.ic_star_border_white_24dp;
    public static final int ic_star_white_24dp = R.drawable.ic_star_white_24dp;
    public static final int ic_view_list_black_24dp = R.drawable.ic_view_list_black_24dp;
    public static final int ic_view_list_white_24dp = R.drawable.ic_view_list_white_24dp;
    public static final int notificationIcon = R.drawable.notification_icon;
}
