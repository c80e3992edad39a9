/*
 * Republishes four string ids from R.string (all, foreign, local, performing) under the same
 * names; each constant holds exactly its R value.
 */
package app.resources;

import net.zalrenia.app.R;

/**
 * Resource ids (string) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class StringRes {

    public static final int all = R.string.all;
    public static final int foreign = R.string.foreign;
    public static final int local = R.string.local;
    public static final int performing = R.string.performing;
}
