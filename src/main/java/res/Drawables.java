/*
 * Names three drawable ids in camel case, as tooltipArrowTop for R.drawable.tooltip_arrow_top,
 * separate from DrawableRes.
 */
package res;

import net.zalrenia.app.R;

/**
 * Resource ids (drawable) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class Drawables {

    public static final int tooltipArrow = R.drawable.tooltip_arrow;
    public static final int tooltipArrowBottom = R.drawable.tooltip_arrow_bottom;
    public static final int tooltipArrowTop = R.drawable.tooltip_arrow_top;
}
