/*
 * Holds the sale button's text colour id, which is an id to resolve, not a colour.
 */
package links;

import net.zalrenia.app.R;

/**
 * Resource ids (color) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class ColorKind {

    public static final int saleButtonText = R.color.saleButtonText;
}
