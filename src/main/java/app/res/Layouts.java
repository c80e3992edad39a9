/*
 * Republishes two layout ids, R.layout.layout and R.layout.text, under the upper-case constant
 * names LAYOUT and TEXT.
 */
package app.res;

import net.zalrenia.app.R;

/**
 * Resource ids (layout) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class Layouts {

    public static final int LAYOUT = R.layout.layout;
    public static final int TEXT = R.layout.text;
}
