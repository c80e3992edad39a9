package app.ids;

public final class StyleIds {

    /**
     * Literal constant copied into readers by javac; editing it means recompiling them too.
     */
    public static final int styleId =
            2131755012;

}
