/*
 * Names eight drawable ids, each spelled as in R.drawable, so a resource and its constant go by
 * the same name. Passing one to ContextCompat.getDrawable or setImageResource loads the image.
 */
package res;

import net.zalrenia.app.R;

/**
 * Resource ids (drawable) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class DrawableRes {

    public static final int ic_arrow_right = R.drawable.ic_arrow_right;
    public static final int ic_countries = R.drawable.ic_countries;
    public static final int ic_events = R.drawable.ic_events;
    public static final int ic_follow = R.drawable.ic_follow;
    public static final int ic_link = R.drawable.ic_link;
    public static final int ic_quick_menu_action = R.drawable.ic_quick_menu_action;
    public static final int ic_tags = R.drawable.ic_tags;
    public static final int ic_video_placeholder = R.drawable.ic_video_placeholder;
}
