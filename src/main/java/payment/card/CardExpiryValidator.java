/*
 * Keeps a month and year from setExpiry, and isValid asks ExpiryService to parse them. It accepts
 * only a successful parse whose date is after clock.now() and whose year is at most 20 above the
 * current year. setExpiry must come before isValid.
 */
package payment.card;

import helpers.Preconditions;
import helpers.Result;
import helpers.Strings;

import time.Clock;
import expiry.ExpiryService;

import java.util.Calendar;

public class CardExpiryValidator {

    private ExpiryService expiryService;
    private String month;
    private String year;
    private Clock clock;

    public CardExpiryValidator(ExpiryService expiryService, Clock clock) {
        this.expiryService = expiryService;
        this.clock = clock;
    }

    private boolean isPlausibleExpiry(Calendar expiry) {
        Calendar now = clock.now();
        return now.before(expiry) && isWithinTwentyYears(now, expiry);
    }

    /**
     * Compares year fields only: with current year N, expiry year N + 20 passes and N + 21 fails.
     */
    private boolean isWithinTwentyYears(Calendar now, Calendar expiry) {
        return now.get(Calendar.YEAR) + 20 >= expiry.get(Calendar.YEAR);
    }

    public void setExpiry(String month, String year) {
        this.year = year;
        this.month = month;
    }

    public boolean isValid() {
        // A null month or year throws, while a blank one returns false without calling the parser.
        Preconditions.checkNotNull(month, "Month is not set");
        Preconditions.checkNotNull(year, "Year is not set");
        if (Strings.isBlank(month) || Strings.isBlank(year)) return false;

        Result<Calendar> parseResult = expiryService.parse(month, year);
        return parseResult.isSuccess() && isPlausibleExpiry(parseResult.getValue());
    }
}
