package app.ids;

/**
 * Four distinct values that ascend from A to D. As literal constants they are copied into callers.
 */
public final class StringIds {

    public static final int stringIdA =
            2131099727;

    public static final int stringIdB =
            2131099730;

    public static final int stringIdC =
            2131100050;

    public static final int stringIdD =
            2131100081;

}
