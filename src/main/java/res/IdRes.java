/*
 * Names one view id; findViewById with it returns null where no such view exists.
 */
package res;

import net.zalrenia.app.R;

/**
 * Resource ids (id) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class IdRes {

    public static final int counter = R.id.counter;
}
