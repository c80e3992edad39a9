/*
 * Holds four int literal ids and five ids copied from the generated R class. The copied ids
 * include both R.dimen and R.style entries, not only dimensions. The literals are compile-time
 * constants, so javac copies their values into the code that uses them.
 */
package app.ids;

import net.zalrenia.app.R;

public final class DimenIds {

    public static final int dimenIdA =
            2131886092;
    
    public static final int dimenIdB =
            2131886339;
    
    public static final int dimenIdC =
            2131886367;
    
    public static final int dimenIdD =
            2131886405;

    // Resource ids the app reads by name (values come from the generated R).
    public static final int dialogTheme = R.style.dialogTheme;
    /**
     * The field divider copies R.dimen.divider_height, so its name differs from the resource name.
     * It and itemOffset are the only R.dimen ids here; the other copied ids are styles.
     */
    public static final int divider = R.dimen.divider_height;
    public static final int itemOffset = R.dimen.itemOffset;
    public static final int progress_dialog_theme = R.style.progress_dialog_theme;
    public static final int timeTextAppearance = R.style.timeTextAppearance;
}
