/*
 * Turns the month and year printed on a card into the moment the card stops being valid. Text that
 * cannot be parsed, or a value out of range, gives a failure result.
 */
package expiry;

import java.util.Calendar;

import helpers.Result;

/**
 * Reads a card expiry given as month ("1".."12") and year ("25" or "2025").
 */
public class ExpiryService {

    /**
     * A card is valid through the whole expiry month, so the result is the first moment of the
     * following month. Text that is not a month and year gives a failure.
     */
    public Result<Calendar> parse(String month, String year) {
        int monthValue;
        int yearValue;
        try {
            monthValue = Integer.parseInt(month.trim());
            yearValue = Integer.parseInt(year.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return Result.failure("Invalid expiry date");
        }
        if (monthValue < 1 || monthValue > 12 || yearValue < 0) {
            return Result.failure("Invalid expiry date");
        }
        // One- or two-digit years count from 2000: "7" is 2007 and "25" is 2025.
        if (year.trim().length() <= 2) {
            yearValue += 2000;
        }

        Calendar expiry = Calendar.getInstance();
        expiry.clear();
        expiry.set(yearValue, monthValue - 1, 1);
        // Example: month "12" with year "25" is set to the first of December 2025, then moved to
        // the first of January 2026 at 00:00 local time.
        expiry.add(Calendar.MONTH, 1);
        return Result.success(expiry);
    }
}
