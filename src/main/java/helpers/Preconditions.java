/*
 * checkNotNull returns its argument, so it can sit inline in an assignment or a return while
 * rejecting null.
 */
package helpers;

/**
 * Argument checks that fail fast with a NullPointerException carrying the given message.
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
