/*
 * Names two style ids, one for alert dialogs and one for body text.
 */
package res;

import net.zalrenia.app.R;

/**
 * Resource ids (style) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class StyleRes {

    public static final int alert_dialog = R.style.alert_dialog;
    public static final int text_body_large = R.style.text_body_large;
}
