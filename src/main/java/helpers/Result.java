/*
 * An immutable holder, created only through its three factories. success() and success(null) both
 * make getValue() return null, so isSuccess(), not a null check on the value, tells the outcome.
 * failure(null) gives a failure whose message is null as well.
 */
package helpers;

/**
 * Outcome of a check or a parse: a success, optionally with a value, or a failure with a message.
 */
public final class Result<T> {

    private final boolean success;
    private final T value;
    private final String message;

    private Result(boolean success, T value, String message) {
        this.success = success;
        this.value = value;
        this.message = message;
    }

    public static <T> Result<T> success() {
        return new Result<>(true, null, null);
    }

    public static <T> Result<T> success(T value) {
        return new Result<>(true, value, null);
    }

    public static <T> Result<T> failure(String message) {
        return new Result<>(false, null, message);
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * The value of a success; null for a failure or a success without a value.
     */
    public T getValue() {
        return value;
    }

    /**
     * The message of a failure; null for a success.
     */
    public String getMessage() {
        return message;
    }
}
