/*
 * Holds the app's enter and exit animation resource ids as plain int constants.
 */
package resources;

import net.zalrenia.app.R;

/**
 * Resource ids (anim) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class AnimationIds {

    public static final int enterAnim = R.anim.enter_anim;
    public static final int exitAnim = R.anim.exit_anim;
}
