/*
 * Maps each string resource to a constant with exactly the same name, whatever its style, so the
 * constant for R.string.x is StringIds2.x. The fields are in ASCII order of their names, which
 * puts a snake_case name after camelCase names that share its prefix; for example, confirmTitle
 * comes before confirm_password_not_equal. Several groups share a stem and differ only by a suffix
 * such as Title, Message or Confirm. Each is still a separate resource with its own id.
 */
package app.ids;

import net.zalrenia.app.R;

/**
 * Resource ids (string) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class StringIds2 {

    /**
     * These ids share the addCard prefix and map one to one to string resources of the same names.
     * Each holds a distinct id, even where the texts might match.
     */
    public static final int addCardConfirm = R.string.addCardConfirm;
    public static final int addCardProgress = R.string.addCardProgress;
    public static final int addCardTitle = R.string.addCardTitle;
    public static final int alertBuyTitle = R.string.alertBuyTitle;
    public static final int calendarClipLabel = R.string.calendarClipLabel;
    public static final int calendarLinkCopied = R.string.calendarLinkCopied;
    public static final int calendarSettingsTitle = R.string.calendarSettingsTitle;
    /**
     * cancel and cancelButton are two separate resources, so their ids differ. Code that compares
     * ids must use the same one the screen set.
     */
    public static final int cancel = R.string.cancel;
    public static final int cancelButton = R.string.cancelButton;
    public static final int cardFormNotice = R.string.cardFormNotice;
    public static final int cardSavedNotice = R.string.cardSavedNotice;
    public static final int change_payment_methods = R.string.change_payment_methods;
    public static final int confirmButton = R.string.confirmButton;
    public static final int confirmMessage = R.string.confirmMessage;
    public static final int confirmTitle = R.string.confirmTitle;
    public static final int confirm_password_not_equal = R.string.confirm_password_not_equal;
    public static final int connectedMessage = R.string.connectedMessage;
    public static final int copyCalendarLink = R.string.copyCalendarLink;
    public static final int deleteCardFailed = R.string.deleteCardFailed;
    public static final int deleteCardMessage = R.string.deleteCardMessage;
    public static final int deleteCardProgress = R.string.deleteCardProgress;
    /**
     * The title, message and confirm label of one dialog, kept as three separate ids. The
     * logout_dialog triple further down follows the same pattern.
     */
    public static final int delete_account_dialog_confirm = R.string.delete_account_dialog_confirm;
    public static final int delete_account_dialog_message = R.string.delete_account_dialog_message;
    public static final int delete_account_dialog_title = R.string.delete_account_dialog_title;
    /**
     * Three separate ids whose names differ only by Followers, Following and MyFollowing.
     */
    public static final int emptyFollowers = R.string.emptyFollowers;
    public static final int emptyFollowing = R.string.emptyFollowing;
    public static final int emptyMyFollowing = R.string.emptyMyFollowing;
    public static final int errorMessage = R.string.errorMessage;
    public static final int errorTitle = R.string.errorTitle;
    public static final int facebookConnectError = R.string.facebookConnectError;
    public static final int facebookLoginMessage = R.string.facebookLoginMessage;
    public static final int filter_search_hint_simple = R.string.filter_search_hint_simple;
    public static final int genericError = R.string.genericError;
    /**
     * Two pairs, likeLabel/likedLabel and likeScheduleLabel/likedScheduleLabel, whose names differ
     * only by like versus liked. All four are distinct resources.
     */
    public static final int likeLabel = R.string.likeLabel;
    public static final int likeScheduleLabel = R.string.likeScheduleLabel;
    public static final int likedLabel = R.string.likedLabel;
    public static final int likedScheduleLabel = R.string.likedScheduleLabel;
    public static final int loading = R.string.loading;
    public static final int loginTitle = R.string.loginTitle;
    public static final int logout_dialog_confirm = R.string.logout_dialog_confirm;
    public static final int logout_dialog_message = R.string.logout_dialog_message;
    public static final int logout_dialog_title = R.string.logout_dialog_title;
    public static final int noCalendarApp = R.string.noCalendarApp;
    /**
     * This is a string id. LayoutIds.notifications is a layout with the same name and a different
     * id.
     */
    public static final int notifications = R.string.notifications;
    public static final int notificationsHeader = R.string.notificationsHeader;
    public static final int numberDelete = R.string.numberDelete;
    /**
     * Three ids sharing the passcode prefix, each its own resource.
     */
    public static final int passcodeInvalid = R.string.passcodeInvalid;
    public static final int passcodeSubmit = R.string.passcodeSubmit;
    public static final int passcodeVerifying = R.string.passcodeVerifying;
    public static final int paymentOptionName = R.string.paymentOptionName;
    public static final int paymentOptionsNotice = R.string.paymentOptionsNotice;
    public static final int paymentOptionsTitle = R.string.paymentOptionsTitle;
    public static final int paymentVerifying = R.string.paymentVerifying;
    public static final int paymentWaiting = R.string.paymentWaiting;
    public static final int payment_error = R.string.payment_error;
    public static final int payment_progress_message = R.string.payment_progress_message;
    public static final int profile_settings = R.string.profile_settings;
    /**
     * progressNotice and progress_message differ only in naming style. They are still two
     * resources with two ids.
     */
    public static final int progressNotice = R.string.progressNotice;
    public static final int progress_message = R.string.progress_message;
    public static final int request_error = R.string.request_error;
    public static final int reset_password_title = R.string.reset_password_title;
    public static final int retryMessage = R.string.retryMessage;
    public static final int search_events = R.string.search_events;
    public static final int search_performers = R.string.search_performers;
    public static final int search_venues = R.string.search_venues;
    public static final int seat_block_row_index = R.string.seat_block_row_index;
    public static final int seat_row_index = R.string.seat_row_index;
    public static final int settingsTitle = R.string.settingsTitle;
    /**
     * These four settings_ ids are separate from settingsTitle above, which is camelCase and sorts
     * before them.
     */
    public static final int settings_content = R.string.settings_content;
    public static final int settings_empty = R.string.settings_empty;
    public static final int settings_loading = R.string.settings_loading;
    public static final int settings_update_failed = R.string.settings_update_failed;
    public static final int spinnerPlaceholder = R.string.spinnerPlaceholder;
    /**
     * Five ids sharing the status prefix, one per resource.
     */
    public static final int statusCancelled = R.string.statusCancelled;
    public static final int statusFree = R.string.statusFree;
    public static final int statusHot = R.string.statusHot;
    public static final int statusPostponed = R.string.statusPostponed;
    public static final int statusSoldOut = R.string.statusSoldOut;
    public static final int ticketsSentToEmail = R.string.ticketsSentToEmail;
}
