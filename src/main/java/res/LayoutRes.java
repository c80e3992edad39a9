/*
 * Names five layout ids to inflate. emptyState and tabWithBadge drop the underscores of
 * empty_state and tab_with_badge, while the activity layouts keep them.
 */
package res;

import net.zalrenia.app.R;

/**
 * Resource ids (layout) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class LayoutRes {

    public static final int activity_liked_performers = R.layout.activity_liked_performers;
    public static final int activity_performer_detail = R.layout.activity_performer_detail;
    public static final int emptyState = R.layout.empty_state;
    public static final int tab = R.layout.tab;
    public static final int tabWithBadge = R.layout.tab_with_badge;
}
