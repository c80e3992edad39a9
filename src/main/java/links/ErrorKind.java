/*
 * String ids used across screens, kept in alphabetical order and named exactly like their R.string
 * fields, so a new id goes where its name sorts. cancel and errorMessage are the same ids as
 * StringIds.cancel and StringIds.errorMessage, so either class can be used for them.
 */
package links;

import net.zalrenia.app.R;

/**
 * Resource ids (string) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class ErrorKind {

    /**
     * cancel and cancelButton are two separate resources, so editing one text leaves the other as
     * it is.
     */
    public static final int cancel = R.string.cancel;
    public static final int cancelButton = R.string.cancelButton;
    public static final int contentMessage = R.string.contentMessage;
    public static final int discoverAll = R.string.discoverAll;
    public static final int errorMessage = R.string.errorMessage;
    public static final int forMe = R.string.forMe;
    public static final int loading = R.string.loading;
    public static final int newlyAnnounced = R.string.newlyAnnounced;
    public static final int nextMonth = R.string.nextMonth;
    public static final int nextWeek = R.string.nextWeek;
    public static final int ok = R.string.ok;
    public static final int popular = R.string.popular;
    public static final int ratingMessage = R.string.ratingMessage;
    /**
     * The three rating ids are distinct strings; nothing here ties one to a rating value, so the
     * caller picks which to show.
     */
    public static final int ratingNegative = R.string.ratingNegative;
    public static final int ratingNeutral = R.string.ratingNeutral;
    public static final int ratingPositive = R.string.ratingPositive;
    public static final int recommended = R.string.recommended;
    public static final int retryMessage = R.string.retryMessage;
    public static final int saleCancelled = R.string.saleCancelled;
    public static final int saleDefault = R.string.saleDefault;
    public static final int saleEnded = R.string.saleEnded;
    public static final int saleFree = R.string.saleFree;
    public static final int saleNone = R.string.saleNone;
    public static final int saleOnVenue = R.string.saleOnVenue;
    public static final int saleSoldOut = R.string.saleSoldOut;
    /**
     * The schedule ids are their own resources: scheduleToday and today, scheduleTomorrow and
     * tomorrow, and scheduleNextWeek and nextWeek are pairs of separate strings that change
     * independently.
     */
    public static final int scheduleAllTime = R.string.scheduleAllTime;
    public static final int scheduleCalendar = R.string.scheduleCalendar;
    public static final int scheduleNextWeek = R.string.scheduleNextWeek;
    public static final int scheduleToday = R.string.scheduleToday;
    public static final int scheduleTomorrow = R.string.scheduleTomorrow;
    public static final int scheduleWeek = R.string.scheduleWeek;
    public static final int scheduleWeekend = R.string.scheduleWeekend;
    public static final int thisMonth = R.string.thisMonth;
    public static final int thisWeek = R.string.thisWeek;
    public static final int today = R.string.today;
    public static final int tomorrow = R.string.tomorrow;
    public static final int unfollowButton = R.string.unfollowButton;
    public static final int unfollowDialogMessage = R.string.unfollowDialogMessage;
    public static final int upcoming = R.string.upcoming;
    public static final int weekend = R.string.weekend;
}
