/*
 * One drawable id, the sale button's background, named in camelCase for
 * R.drawable.sale_button_background.
 */
package links;

import net.zalrenia.app.R;

/**
 * Resource ids (drawable) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class DrawableKind {

    public static final int saleButtonBackground = R.drawable.sale_button_background;
}
