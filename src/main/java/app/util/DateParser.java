package app.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateParser {

    private static final DateFormat dateOnlyFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Synchronized because both SimpleDateFormat instances are shared and not thread-safe. Returns
     * null for empty input or when neither pattern parses.
     */
    public static synchronized Date parse2(String dateTime, boolean dateOnly, String timezone) {
        if (TextUtils.isEmpty(dateTime)) {
            return null;
        }

        DateFormat df = dateOnly ? dateOnlyFormat : dateTimeFormat;

        // setTimeZone changes the shared formats permanently, so both are set on every call, to the
        // default zone when no timezone is given.
        TimeZone tz = TextUtils.isEmpty(timezone) ? TimeZone.getDefault() : TimeZone.getTimeZone(timezone);
        dateOnlyFormat.setTimeZone(tz);
        dateTimeFormat.setTimeZone(tz);

        try {
            return df.parse(dateTime);

        } catch (ParseException e) {
            try {
                e.printStackTrace();
                // Retries with the other pattern, which has been given this call's timezone as well.
                return (df == dateOnlyFormat ? dateTimeFormat : dateOnlyFormat).parse(dateTime);

            } catch (ParseException e1) {
                e1.printStackTrace();
                return null;
            }
        }
    }
}
