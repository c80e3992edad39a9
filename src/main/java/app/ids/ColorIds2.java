/*
 * Exposes five color resource ids as plain Java fields so callers need not import R. Each value is
 * read once, when the class initializes.
 */
package app.ids;

import net.zalrenia.app.R;

/**
 * Resource ids (color) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class ColorIds2 {

    public static final int cardDeleteText = R.color.cardDeleteText;
    public static final int divider = R.color.divider;
    public static final int dividerColor = R.color.dividerColor;
    public static final int paymentOptionDeleteText = R.color.paymentOptionDeleteText;
    /**
     * status_bar keeps the resource's snake_case spelling, unlike the other fields.
     */
    public static final int status_bar = R.color.status_bar;
}
