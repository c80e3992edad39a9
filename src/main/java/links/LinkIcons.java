/*
 * One drawable id, R.drawable.icon, kept under the same name.
 */
package links;

import net.zalrenia.app.R;

/**
 * Resource ids (drawable) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class LinkIcons {

    public static final int icon = R.drawable.icon;
}
