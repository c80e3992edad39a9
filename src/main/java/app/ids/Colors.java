/*
 * Holds drawable resource ids, not colors, despite the class name, under Java field names for
 * callers that do not import R. Each field copies one R.drawable id when the class initializes.
 */
package app.ids;

import net.zalrenia.app.R;

/**
 * Resource ids (drawable) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class Colors {

    /**
     * aapt assigns ids per build, so keep resource names, not these ints, in anything that
     * outlives the build. Renaming a drawable resource removes its R.drawable field, and this
     * class then stops compiling until it is updated.
     */
    public static final int accountIcon = R.drawable.account_icon;
    public static final int arrowIcon = R.drawable.arrow_icon;
    public static final int billingIcon = R.drawable.billing_icon;
    public static final int defaultPaymentIcon = R.drawable.default_payment_icon;
    public static final int deleteAccountIcon = R.drawable.delete_account_icon;
    /**
     * drawableK through drawableZ follow the same pattern as the rest: each field name is the
     * resource name in camel case, as it stands.
     */
    public static final int drawableK = R.drawable.drawable_k;
    public static final int drawableO = R.drawable.drawable_o;
    public static final int drawableP = R.drawable.drawable_p;
    public static final int drawableQ = R.drawable.drawable_q;
    public static final int drawableR = R.drawable.drawable_r;
    public static final int drawableS = R.drawable.drawable_s;
    public static final int drawableT = R.drawable.drawable_t;
    public static final int drawableU = R.drawable.drawable_u;
    public static final int drawableV = R.drawable.drawable_v;
    public static final int drawableW = R.drawable.drawable_w;
    public static final int drawableX = R.drawable.drawable_x;
    public static final int drawableY = R.drawable.drawable_y;
    public static final int drawableZ = R.drawable.drawable_z;
    /**
     * Fields are in alphabetical order of resource name, which helps a new entry find its place.
     */
    public static final int editProfileIcon = R.drawable.edit_profile_icon;
    public static final int helpCenterIcon = R.drawable.help_center_icon;
    public static final int icChevron = R.drawable.ic_chevron;
    public static final int icEventsCurrent = R.drawable.ic_events_current;
    public static final int icEventsPast = R.drawable.ic_events_past;
    public static final int icFollow = R.drawable.ic_follow;
    public static final int icPerformers = R.drawable.ic_performers;
    /**
     * ic_relation_primary and ic_relation_secondary come in a pair, and each keeps its own id.
     */
    public static final int icRelationPrimary = R.drawable.ic_relation_primary;
    public static final int icRelationSecondary = R.drawable.ic_relation_secondary;
    /**
     * The four ic_state_* drawables each have their own id. Choosing among them is left to the
     * callers.
     */
    public static final int icStateDislike = R.drawable.ic_state_dislike;
    public static final int icStateLike = R.drawable.ic_state_like;
    public static final int icStateRequest = R.drawable.ic_state_request;
    public static final int icStateUnlike = R.drawable.ic_state_unlike;
    public static final int icUsers = R.drawable.ic_users;
    public static final int icVenues = R.drawable.ic_venues;
    public static final int iconClear = R.drawable.icon_clear;
    public static final int iconRes = R.drawable.icon_res;
    public static final int logoutIcon = R.drawable.logout_icon;
    public static final int notificationsIcon = R.drawable.notifications_icon;
    /**
     * performer_badge, user_badge and venue_badge keep the snake_case resource spelling as field
     * names, so search for both spellings when renaming.
     */
    public static final int performer_badge = R.drawable.performer_badge;
    public static final int searchBackground = R.drawable.search_background;
    /**
     * seenColor and unseenColor are drawables read through R.drawable, like every field in this
     * class.
     */
    public static final int seenColor = R.drawable.seen_color;
    public static final int supportIcon = R.drawable.support_icon;
    public static final int termsIcon = R.drawable.terms_icon;
    public static final int unseenColor = R.drawable.unseen_color;
    public static final int user_badge = R.drawable.user_badge;
    public static final int venue_badge = R.drawable.venue_badge;
}
