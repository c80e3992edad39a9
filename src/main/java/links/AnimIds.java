/*
 * Two animation ids, enter and exit, each named exactly like its R.anim field.
 */
package links;

import net.zalrenia.app.R;

/**
 * Resource ids (anim) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class AnimIds {

    public static final int enter = R.anim.enter;
    public static final int exit = R.anim.exit;
}
