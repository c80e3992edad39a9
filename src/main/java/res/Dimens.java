/*
 * Names one dimension id, separate from DimenRes; resolve it through Resources before use.
 */
package res;

import net.zalrenia.app.R;

/**
 * Resource ids (dimen) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class Dimens {

    public static final int tooltipMargin = R.dimen.tooltipMargin;
}
