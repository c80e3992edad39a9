package app.ids;

import net.zalrenia.app.R;

public final class AnimIds {

    /**
     * animIdB is exactly one above animIdA. Both are inlined into callers at compile time.
     */
    public static final int animIdA =
            2131558404;
    
    public static final int animIdB =
            2131558405;

    // Resource ids the app reads by name (values come from the generated R).
    public static final int screenEnter = R.anim.screen_enter;
    public static final int screenExit = R.anim.screen_exit;
}
