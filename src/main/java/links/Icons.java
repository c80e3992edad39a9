/*
 * Drawable ids for payment and entity icons; mastercard and visa name the same two card networks
 * that GooglePayHelper allows, and genericCard is a separate resource from both.
 */
package links;

import net.zalrenia.app.R;

/**
 * Resource ids (drawable) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class Icons {

    public static final int genericCard = R.drawable.generic_card;
    public static final int googlePay = R.drawable.google_pay;
    public static final int mastercard = R.drawable.mastercard;
    public static final int performer = R.drawable.performer;
    public static final int user = R.drawable.user;
    public static final int venue = R.drawable.venue;
    public static final int visa = R.drawable.visa;
}
