/*
 * Static helpers for text that may be null: isEmpty and isBlank test it, and join and joinItems
 * concatenate items with a delimiter.
 */
package app.text;

import java.util.Collection;
import java.util.List;

import app.util.DateFormatter;

/**
 * Null-safe string checks and joining.
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null or a zero-length text.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * True for null, empty, or text made only of whitespace.
     */
    public static boolean isBlank(CharSequence text) {
        if (text == null) {
            return true;
        }
        // Example: " \t" holds only whitespace and returns true, while " a" stops at 'a' and
        // returns false.
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Joins the items with the delimiter; null for a null or empty collection.
     */
    public static String join(String delimiter, Collection<?> items) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        boolean first = true;
        // The delimiter goes before every item but the first, so [a, b, c] with ", " gives "a, b,
        // c"; StringBuilder.append turns a null item into "null".
        for (Object item : items) {
            if (!first) {
                result.append(delimiter);
            }
            first = false;
            result.append(item);
        }
        return result.toString();
    }

    /**
     * Same as {@link DateFormatter#joinItems(String, List)}: null for a null or empty list.
     */
    public static String joinItems(String delimiter, List<?> items) {
        return DateFormatter.joinItems(delimiter, items);
    }
}
