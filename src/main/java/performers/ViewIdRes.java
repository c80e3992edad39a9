/*
 * Names three view ids; an id finds its view in whatever layout is inflated, or gives null.
 */
package performers;

import net.zalrenia.app.R;

/**
 * Resource ids (id) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class ViewIdRes {

    public static final int actionButton = R.id.actionButton;
    public static final int recyclerView = R.id.recyclerView;
    public static final int swipeRefreshLayout = R.id.swipeRefreshLayout;
}
