/*
 * Returns the current time as a new Calendar; a subclass can override now().
 */
package time;

import java.util.Calendar;

/**
 * Source of the current time, so that checks against "now" can be given a fixed time.
 */
public class Clock {

    public Calendar now() {
        return Calendar.getInstance();
    }
}
