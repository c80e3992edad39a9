/*
 * Font ids for ResourcesCompat.getFont; defaultFont and boldItalic come from the snake_case
 * R.font.default_font and R.font.bold_italic.
 */
package links;

import net.zalrenia.app.R;

/**
 * Resource ids (font) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class FontRes {

    public static final int bold = R.font.bold;
    public static final int boldItalic = R.font.bold_italic;
    public static final int defaultFont = R.font.default_font;
    public static final int italic = R.font.italic;
    public static final int regular = R.font.regular;
}
