package app.ids;

public final class AnimIds {

    /**
     * animIdB is exactly one above animIdA. Both are inlined into callers at compile time.
     */
    public static final int animIdA =
            2131558404;
    
    public static final int animIdB =
            2131558405;

}
