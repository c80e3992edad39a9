/*
 * Gives code short names for four layouts, and a name need not match its file:
 * currentUserPerformerItem is R.layout.current_user_performer_item.
 */
package performers;

import net.zalrenia.app.R;

/**
 * Resource ids (layout) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class LayoutRes {

    public static final int currentUserPerformerItem = R.layout.current_user_performer_item;
    public static final int otherUserPerformerItem = R.layout.other_user_performer_item;
    public static final int performerItem = R.layout.performer_item;
    public static final int performerList = R.layout.performer_list;
}
