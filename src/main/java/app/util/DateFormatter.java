/*
 * Builds user-facing text for event dates and elapsed time, plus small string helpers for joining
 * ids, stripping accents and prefixing. The four shared static formats are used only by
 * formatDateRange, which is synchronized because SimpleDateFormat instances are not thread-safe.
 * The private Calendar helpers supply its branch choices. formatTimeAgoMillis and the string
 * helpers hold no shared state.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import resources.R;

public class DateFormatter {

    private static final SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEE", Locale.getDefault());

    private static final SimpleDateFormat dateFormat = (SimpleDateFormat)
            DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
    private static final DateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());

    /**
     * The static block rewrites this short time style to a 24-hour clock and trims the space left
     * by the dropped marker, so a pattern like "h:mm a" ends as "H:mm".
     */
    private static final DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
    static {
        // Switch to a 24-hour clock: "h" becomes "H" and "a" (AM/PM) is removed.
        String timePattern = ((SimpleDateFormat) timeFormat).toPattern()
                .replace("h", "H")
                .replace("a", "");

        ((SimpleDateFormat) timeFormat).applyPattern(timePattern.trim());
    }

    /**
     * Online events return only the localized online label, and the dates are never read.
     * Otherwise a multi-day range prints both medium dates. A single day prints one date, prefixed
     * with the weekday when it falls this year or before a month from now, plus the 24-hour time
     * unless dateOnly is set.
     */
    public static synchronized String formatDateRange(Context context, boolean online, Date startDateTime,
                                                      Date endDateTime, boolean dateOnly, boolean capitalize) {
        StringBuilder result = new StringBuilder();

        if (online) {
            result.append(context.getString(R.string.value_online));
            if (capitalize) {
                result.setCharAt(0, Character.toUpperCase(result.charAt(0)));
            }

            return result.toString();
        }

        try {
            boolean thisYear = isThisYear(startDateTime);
            // A null end, or an end on the same calendar day as the start, takes the single-date
            // branch.
            if (endDateTime != null && !isSameDay(endDateTime, startDateTime)) {
                result.append(dateFormat.format(startDateTime))
                        .append(" - ")
                        .append(dateFormat.format(endDateTime));

            } else {
                if (thisYear || isWithinNextMonth(startDateTime)) {
                    String weekDay = weekdayFormat.format(startDateTime);
                    // The builder is still empty here, so the two inserts put the weekday and a
                    // space ahead of the date appended next.
                    result.insert(0, weekDay);
                    result.insert(weekDay.length(), ' ');
                }

                result.append(dateFormat.format(startDateTime));
                if (!dateOnly) result.append(" ").append(timeFormat.format(startDateTime));
            }

            if (capitalize) {
                result.setCharAt(0, Character.toUpperCase(result.charAt(0)));
            }

            // The current year's text is removed only when an end date exists in the start's year;
            // removeSubstring also drops every comma, so "Mar 5, Y - Mar 9, Y" in year Y becomes
            // "Mar 5 - Mar 9". If the shared year is not the current one, only the commas go.
            if (isSameYear(startDateTime, endDateTime)) {
                String currentYear = yearFormat.format(new Date());

                return removeSubstring(result.toString(), currentYear).toString();
            } else {
                return result.toString();
            }
        } catch (NullPointerException e) {
            return null;
        }
    }

    private static boolean isSameField(Calendar c1, Calendar c2, int calendarField) {
        return c1.get(calendarField) == c2.get(calendarField);
    }

    private static boolean isThisYear(Date date) {
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);

        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int year = c.get(Calendar.YEAR);

        return thisYear == year;
    }

    /**
     * Skips null and non-positive values, so [3, null, 0, 7] with "," gives "3,7". A null or empty
     * collection gives null, but one with no positive value gives an empty string.
     */
    public static String joinLongs(String delimiter, Collection<Long> longs) {
        if (CollectionUtils.isEmpty(longs)) {
            return null;
        }

        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Long l : longs) {
            if (l != null && l > 0) {
                if (!first) {
                    result.append(delimiter);
                }

                first = false;
                result.append(l);
            }
        }

        return result.toString();
    }

    /**
     * Null elements are appended as the text "null", and every element is kept.
     */
    public static String joinItems(String delimiter, List<?> items) {
        if (CollectionUtils.isEmpty(items)) {
            return null;
        }

        StringBuilder result = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                result.append(delimiter);
            }

            result.append(items.get(i));
        }

        return result.toString();
    }

    /**
     * True for any date before one month from now, including every past date.
     */
    private static boolean isWithinNextMonth(Date d) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, 1);

        return c.getTime().after(d);
    }

    /**
     * NFD decomposition splits accented letters into a base letter plus combining marks, which the
     * regex then deletes.
     */
    public static String removeAccents(String input) {
        if (input == null) {
            return null;
        }

        return Normalizer.normalize(input, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    public static String prefixWith(String text, String prefix) {
        return TextUtils.isEmpty(prefix) ? text : prefix + text;
    }

    /**
     * Drops every comma in the whole string, not only those around the removed substring.
     */
    public static CharSequence removeSubstring(String s, String substring) {
        return s.replace(substring, "")
                .trim()
                .replaceAll(",", "");
    }

    private static boolean isSameDay(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);

        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);

        return isSameField(c1, c2, Calendar.YEAR)
                && isSameField(c1, c2, Calendar.DAY_OF_YEAR);
    }

    private static boolean isSameYear(Date date1, Date date2) {
        if(date2 == null) return false;

        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);

        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);

        return isSameField(c1, c2, Calendar.YEAR);
    }

    /**
     * Picks the largest unit below its threshold and floors by integer division, so 90,000 ms
     * gives 1 minute. A future timestamp makes millis negative and lands in the seconds branch.
     */
    public static CharSequence formatTimeAgoMillis(Context context, long timestamp) {
        String timeText;
        long millis = System.currentTimeMillis() - timestamp;
        if (millis < 60000L) {
            long seconds = millis / 1000L;
            timeText = context.getString(R.string.label_time_seconds_ago, seconds);

        } else if (millis < 3600000L) {
            long minutes = millis / 60000L;
            timeText = context.getString(R.string.label_time_minutes_ago, minutes);

        } else if (millis < 86400000L) {
            long hours = millis / 3600000L;
            timeText = context.getString(R.string.label_time_hours_ago, hours);

        } else if (millis < 604800000L) {
            long days = millis / 86400000L;
            timeText = context.getString(R.string.label_time_days_ago, days);

        } else {
            long weeks = millis / 604800000L;
            timeText = context.getString(R.string.label_time_weeks_ago, weeks);
        }

        return timeText;
    }

    /**
     * A null date throws NullPointerException here, unlike formatDateRange, which catches it.
     */
    public static CharSequence formatTimeAgo(Context context, Date date) {
        return formatTimeAgoMillis(context, date.getTime());
    }
}
