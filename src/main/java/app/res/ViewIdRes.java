/*
 * Republishes the view ids btn_like, img_main and txt_name from R.id under the same names; each
 * constant equals its R.id field.
 */
package app.res;

import net.zalrenia.app.R;

/**
 * Resource ids (id) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class ViewIdRes {

    public static final int btn_like = R.id.btn_like;
    public static final int img_main = R.id.img_main;
    public static final int txt_name = R.id.txt_name;
}
