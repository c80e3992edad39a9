/*
 * Names one dialog theme id, apart from StyleRes, which holds two more.
 */
package res;

import net.zalrenia.app.R;

/**
 * Resource ids (style) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class Style {

    public static final int dialogTheme = R.style.dialogTheme;
}
