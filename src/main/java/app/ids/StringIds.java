/*
 * Holds string resource ids as int fields. Four of them are literal values fixed in source, and
 * the rest are a sorted block copied from R.string. The literals are compile-time constants, and
 * javac inlines them into any code that uses them. The copied fields take whatever values R has
 * when this class is compiled.
 */
package app.ids;

import net.zalrenia.app.R;

public final class StringIds {

    /**
     * stringIdA, at 2131099727, and stringIdB, at 2131099730, differ by 3. stringIdC and stringIdD
     * sit higher, at 2131100050 and 2131100081.
     */
    public static final int stringIdA =
            2131099727;

    public static final int stringIdB =
            2131099730;

    public static final int stringIdC =
            2131100050;

    public static final int stringIdD =
            2131100081;

    // Resource ids the app reads by name (values come from the generated R).
    public static final int common_error = R.string.common_error;
    /**
     * The named fields are kept in ASCII order. Each one equals the R.string entry of the same
     * name, so a new entry goes in its sorted place and must be spelled exactly as in R.
     */
    public static final int default_state_title = R.string.default_state_title;
    public static final int earlierHeader = R.string.earlierHeader;
    public static final int editProfile = R.string.editProfile;
    public static final int empty_title = R.string.empty_title;
    /**
     * error and common_error copy two distinct R.string names into two separate fields.
     */
    public static final int error = R.string.error;
    public static final int errorFieldEmpty = R.string.errorFieldEmpty;
    public static final int errorFieldGeneric = R.string.errorFieldGeneric;
    public static final int errorFieldInvalid = R.string.errorFieldInvalid;
    public static final int errorInvalidPhone = R.string.errorInvalidPhone;
    public static final int error_no_camera = R.string.error_no_camera;
    public static final int error_request_title = R.string.error_request_title;
    /**
     * file_provider_authority holds a resource id, which is an int, not the authority text. The
     * text comes from resolving this id through the app's resources.
     */
    public static final int file_provider_authority = R.string.file_provider_authority;
    public static final int friendRequestKind = R.string.friendRequestKind;
    public static final int newHeader = R.string.newHeader;
    public static final int no_internet_connection = R.string.no_internet_connection;
    public static final int notifications_title = R.string.notifications_title;
    public static final int ok = R.string.ok;
    public static final int payment_aborted = R.string.payment_aborted;
    public static final int payment_cancelled = R.string.payment_cancelled;
    public static final int payment_failed = R.string.payment_failed;
    public static final int payment_refused = R.string.payment_refused;
    public static final int payment_timeout_message = R.string.payment_timeout_message;
    public static final int payment_timeout_title = R.string.payment_timeout_title;
    /**
     * profileSaveFailed sorts before profileSaved because upper-case 'F' comes before lower-case
     * 'd'.
     */
    public static final int profileSaveFailed = R.string.profileSaveFailed;
    public static final int profileSaved = R.string.profileSaved;
    public static final int save = R.string.save;
    public static final int savingProfile = R.string.savingProfile;
    public static final int settings_title = R.string.settings_title;
    public static final int summaryMany = R.string.summaryMany;
    public static final int summaryTwo = R.string.summaryTwo;
}
