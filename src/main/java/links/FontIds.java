/*
 * Two font ids; regular holds the same id as FontRes.regular, both taken from R.font.regular.
 */
package links;

import net.zalrenia.app.R;

/**
 * Resource ids (font) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class FontIds {

    public static final int regular = R.font.regular;
    public static final int semiBold = R.font.semi_bold;
}
