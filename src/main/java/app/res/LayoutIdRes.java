/*
 * Gives one constant, item_performer_like, equal to its R.layout id, for callers that read ids
 * from this class instead of R.
 */
package app.res;

import net.zalrenia.app.R;

/**
 * Resource ids (layout) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class LayoutIdRes {

    public static final int item_performer_like = R.layout.item_performer_like;
}
