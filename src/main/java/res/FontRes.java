/*
 * Names one font id; ResourcesCompat.getFont loads the Typeface from it.
 */
package res;

import net.zalrenia.app.R;

/**
 * Resource ids (font) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class FontRes {

    public static final int title_font = R.font.title_font;
}
