/*
 * View ids for findViewById, each named exactly like its R.id field and kept in alphabetical
 * order. If an id such as container or title is reused across layouts, findViewById returns the
 * first matching view in the hierarchy it searches.
 */
package links;

import net.zalrenia.app.R;

/**
 * Resource ids (id) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class IdRes {

    public static final int actionButton = R.id.actionButton;
    public static final int arrowImage = R.id.arrowImage;
    public static final int btn_search_clear = R.id.btn_search_clear;
    public static final int btn_search_done = R.id.btn_search_done;
    public static final int closeButton = R.id.closeButton;
    public static final int container = R.id.container;
    public static final int edit_search_input = R.id.edit_search_input;
    public static final int headLayout = R.id.headLayout;
    public static final int imageButton = R.id.imageButton;
    public static final int pager = R.id.pager;
    public static final int photo = R.id.photo;
    public static final int text = R.id.text;
    public static final int title = R.id.title;
    public static final int toolbar = R.id.toolbar;
    public static final int view_linear = R.id.view_linear;
    public static final int view_overlay = R.id.view_overlay;
    public static final int webView = R.id.webView;
}
