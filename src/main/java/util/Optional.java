/*
 * Holds one value, which may be null, behind a private constructor, so instances come only from
 * the static factory b.
 */
package util;

/**
 * A value that may be absent. b(value) wraps a possibly-null value; a null gives an empty
 * Optional.
 */
public final class Optional<T> {

    private final T value;

    private Optional(T value) {
        this.value = value;
    }

    public static <T> Optional<T> b(T value) {
        return new Optional<>(value);
    }
}
