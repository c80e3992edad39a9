package app.ids;

import net.zalrenia.app.R;

public final class StyleIds {

    /**
     * Literal constant copied into readers by javac; editing it means recompiling them too.
     */
    public static final int styleId =
            2131755012;

    // Resource ids the app reads by name (values come from the generated R).
    public static final int customFieldHeader = R.styleable.CustomFieldView_customFieldHeader;
    public static final int customFieldHint = R.styleable.CustomFieldView_customFieldHint;
    public static final int[] customFieldView = R.styleable.CustomFieldView;
    public static final int progressDialog = R.style.progressDialog;
    public static final int progressDialogTheme = R.style.progressDialogTheme;
}
