/*
 * Layout ids to inflate, sorted in ASCII order, which puts the upper-case BUTTON_ITEM,
 * JOINED_ITEM_VIEW and PROGRESS_ITEM first. Each field matches its R field by name, with camelCase
 * mapped to snake_case where the two differ.
 */
package links;

import net.zalrenia.app.R;

/**
 * Resource ids (integer, layout) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class LayoutIds {

    public static final int BUTTON_ITEM = R.layout.button_item;
    public static final int JOINED_ITEM_VIEW = R.layout.joined_item_view;
    public static final int PROGRESS_ITEM = R.layout.progress_item;
    public static final int activityFragment = R.layout.activity_fragment;
    public static final int activityGallery = R.layout.activity_gallery;
    public static final int activityWebView = R.layout.activity_web_view;
    public static final int bottom_bar_tab = R.layout.bottom_bar_tab;
    public static final int buttons = R.layout.buttons;
    public static final int fragmentImage = R.layout.fragment_image;
    public static final int item_follower_arrow = R.layout.item_follower_arrow;
    public static final int item_follower_count = R.layout.item_follower_count;
    public static final int item_follower_head = R.layout.item_follower_head;
    public static final int simple = R.layout.simple;
    /**
     * stringRes is R.layout.string_res, a layout id like its neighbours.
     */
    public static final int stringRes = R.layout.string_res;
    /**
     * The one non-layout entry is an R.integer id, read with Resources.getInteger rather than
     * passed to an inflater.
     */
    public static final int videoTitleMaxLines = R.integer.videoTitleMaxLines;
    public static final int view_followers_count = R.layout.view_followers_count;
    public static final int view_inner_search = R.layout.view_inner_search;
}
