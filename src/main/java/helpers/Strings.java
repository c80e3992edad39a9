/*
 * isBlank uses String.trim, which strips only characters up to U+0020, so a no-break space counts
 * as content.
 */
package helpers;

public final class Strings {

    private Strings() {
    }

    /**
     * True for null, empty, or text made only of whitespace.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
